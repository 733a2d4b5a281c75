/*
 * Loads the category list through the Retrofit API and exposes it as LiveData that lives as long
 * as the ViewModel, so it survives configuration changes. getCategories creates the LiveData and
 * starts the request only on its first call; later calls return the same object. fetchCategories
 * can be called again to refresh that same LiveData.
 */
package com.meldalia.openforum;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryViewModel extends ViewModel {
    private MutableLiveData<List<CategoryModel>> categoriesData;

    public LiveData<List<CategoryModel>> getCategories() {
        // If the data hasn't been fetched yet, fetch it
        if (categoriesData == null) {
            categoriesData = new MutableLiveData<>();
            fetchCategories();
        }
        return categoriesData;
    }

    /**
     * Must run after getCategories has created categoriesData, because the response callback
     * writes into it. Retrofit on Android delivers callbacks on the main thread, which setValue
     * requires.
     */
    public void fetchCategories() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<CategoryModel>> call = apiService.getOpenforumCatData();
        call.enqueue(new Callback<List<CategoryModel>>() {
            @Override
            public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                // A non-2xx response has a null body, so observers receive null rather than a
                // list.
                categoriesData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
            }
        });
    }


}
