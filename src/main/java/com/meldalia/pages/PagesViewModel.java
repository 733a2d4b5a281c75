package com.meldalia.pages;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the page list for one request; the LiveData is created once and reused for the life of
 * this ViewModel.
 */
public class PagesViewModel extends ViewModel {
    private MutableLiveData<List<PageItem>> pagesModelMutableLiveData;

    /**
     * Method to run retrofit call and load pages data from server and add to live data
     */
    public void loadPages(String type, String id, Integer pagesElements) {
        Call<List<PageItem>> call = ApiClient.getClient().create(ApiInterface.class).getPages(type, id, pagesElements);
        call.enqueue(new Callback<List<PageItem>>() {
            @Override
            public void onResponse(Call<List<PageItem>> call, Response<List<PageItem>> response) {
                // response.body() is null for a non-success HTTP status.
                pagesModelMutableLiveData.setValue(response.body());
                Log.d("MIK Page", "Loaded");
            }

            // A failure is logged and delivers null, as a non-success HTTP status does.
            @Override
            public void onFailure(Call<List<PageItem>> call, Throwable t) {
                Log.d("MIK Page", String.valueOf(t.getMessage()));
                pagesModelMutableLiveData.setValue(null);
            }
        });
    }

    /**
     * Returning PageItem arrayList cache
     */
    public LiveData<List<PageItem>> getPages(String type, String id, Integer pagesElements) {
        // Only the first call starts a request; later calls return the same LiveData and ignore
        // their type, id and count.
        if (pagesModelMutableLiveData == null) {
            pagesModelMutableLiveData = new MutableLiveData<>();
            loadPages(type, id, pagesElements);
        }
        return pagesModelMutableLiveData;
    }
}
