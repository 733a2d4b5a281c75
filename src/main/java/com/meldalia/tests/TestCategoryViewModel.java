/*
 * Holds the list of test categories as LiveData and fills it from the API. The first getCategories
 * call creates the holder and starts one request, and later calls return the same holder.
 * loadCategories posts the response body on success, which Retrofit gives as null for an error
 * status, and posts null on failure, so observers see null in both cases.
 */
package com.meldalia.tests;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestCategoryViewModel extends ViewModel {
    private MutableLiveData<List<TestCatModel>> categories;

    public LiveData<List<TestCatModel>> getCategories(){
        if (categories == null){
            categories = new MutableLiveData<List<TestCatModel>>();
            loadCategories();
        }

        return categories;
    }

    /**
     * Must run after getCategories has created the holder; otherwise categories is still null when
     * a callback arrives and setValue throws a NullPointerException.
     */
    public void loadCategories(){
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        apiInterface.getTestCatData().enqueue(new Callback<List<TestCatModel>>() {
            @Override
            public void onResponse(Call<List<TestCatModel>> call, Response<List<TestCatModel>> response) {
                categories.setValue(response.body());
            }
            @Override
            public void onFailure(Call<List<TestCatModel>> call, Throwable t) {
                categories.setValue(null);
            }
        });
    }
}
