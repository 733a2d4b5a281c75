package com.meldalia.gallery;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryItemViewModel extends ViewModel {

    private MutableLiveData<List<GalleryItem>> items;

    /**
     * Writes into items, so getItems must have run first. A non-2xx reply delivers a null body; a
     * failed call delivers null too.
     */
    public void loadItems(int catId, Integer page){
        // Do an asynchronous operation to fetch gallery items.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<List<GalleryItem>> call = apiInterface.getGalleryData(catId, page);

        call.enqueue(new Callback<List<GalleryItem>>() {
            @Override
            public void onResponse(Call<List<GalleryItem>> call, Response<List<GalleryItem>> response) {
                items.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<GalleryItem>> call, Throwable t) {
                items.setValue(null);
            }
        });
    }

    /**
     * Only the first call fetches; its catId and page stick, and later calls return the same
     * holder whatever their arguments.
     */
    public LiveData<List<GalleryItem>> getItems(int catId, Integer page) {
        if (items == null) {
            items = new MutableLiveData<>();
            loadItems(catId, page);
        }
        return items;
    }
}
