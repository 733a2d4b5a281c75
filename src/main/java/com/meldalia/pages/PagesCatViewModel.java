/*
 * Holds the LiveData for one Retrofit request for page categories. The first getPagesCat call
 * creates the LiveData and enqueues the request. Later calls return that same LiveData and ignore
 * their pageKey argument.
 */
package com.meldalia.pages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;

public class PagesCatViewModel extends ViewModel {
    private MutableLiveData<List<PagesCategory>> pagesLiveData;

    /**
     * pagesLiveData must exist before this runs, as getPagesCat ensures.
     */
    public void fetchPagesCat(Integer pageKey) {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<List<PagesCategory>> call = api.getPagesCatData(pageKey);

        call.enqueue(new retrofit2.Callback<List<PagesCategory>>() {
            @Override
            public void onResponse(retrofit2.Call<List<PagesCategory>> call, retrofit2.Response<List<PagesCategory>> response) {
                // On Android, Retrofit delivers callbacks on the main thread, so setValue is
                // usable here; body() is null for a non-2xx response.
                pagesLiveData.setValue(response.body());
            }

            // A failed call delivers null as well, so observers show the no-data box.
            @Override
            public void onFailure(Call<List<PagesCategory>> call, Throwable t) {
                pagesLiveData.setValue(null);
            }
        });
    }

    public LiveData<List<PagesCategory>> getPagesCat(Integer pageKey) {
        if (pagesLiveData == null) {
            pagesLiveData = new MutableLiveData<>();
            fetchPagesCat(pageKey);
        }
        return pagesLiveData;
    }
}
