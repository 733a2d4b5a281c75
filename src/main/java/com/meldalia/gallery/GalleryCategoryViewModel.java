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

public class GalleryCategoryViewModel extends ViewModel {

    private MutableLiveData<List<GalleryCategory>> categories;

    /**
     * Loads only on the first call; later calls return the same holder without refetching.
     */
    public LiveData<List<GalleryCategory>> getCategories() {
        if (categories == null) {
            categories = new MutableLiveData<>();
            loadCategories();
        }
        return categories;
    }

    /**
     * Writes into categories, so getCategories must have run first. A non-2xx reply delivers a
     * null body; a failed call delivers null too.
     */
    public void loadCategories(){
        // Do an asynchronous operation to fetch gallery categories.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<List<GalleryCategory>> call = apiInterface.getGalleryCatData();

        call.enqueue(new Callback<List<GalleryCategory>>() {
            @Override
            public void onResponse(Call<List<GalleryCategory>> call, Response<List<GalleryCategory>> response) {
                categories.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<GalleryCategory>> call, Throwable t) {
                categories.setValue(null);
            }
        });
    }

}
