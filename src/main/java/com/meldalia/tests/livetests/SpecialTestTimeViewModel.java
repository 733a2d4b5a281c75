/*
 * Fetches a test's time once through the Retrofit ApiInterface and publishes it as LiveData.
 * getTime creates the LiveData and starts loadTime only on its first call, so an id passed to a
 * later call is ignored. A failed request posts null, and so does a response with no body.
 */
package com.meldalia.tests.livetests;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialTestTimeViewModel extends ViewModel {

    private MutableLiveData<Integer> timeData;

    /**
     * Writes to timeData, so it must run after getTime has created it; calling it first would hit
     * a null field.
     */
    public void loadTime(String id) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<Integer> callData = apiInterface.getspecialtestTime(id);
        callData.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                timeData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                timeData.setValue(null);
            }
        });
    }

    public LiveData<Integer> getTime(String id) {
        if (timeData == null) {
            timeData = new MutableLiveData<>();
            loadTime(id);
        }
        return timeData;
    }

}
