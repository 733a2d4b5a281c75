/*
 * Loads the gram panchayat list for a block from the server through Retrofit and exposes it as
 * LiveData. getGpList creates the LiveData and starts the request only on its first call. Later
 * calls on the same instance return that LiveData even with a different blockId. Observers receive
 * the response body, which Retrofit gives as null for an unsuccessful HTTP status.
 */
package com.meldalia.signin;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.retrofitapi.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GpViewModel extends ViewModel {
    private MutableLiveData<List<PanchayatItem>> gpLiveData;

    public LiveData<List<PanchayatItem>> getGpList(int blockId) {
        if (gpLiveData == null) {
            gpLiveData = new MutableLiveData<List<PanchayatItem>>();
            fetchGpData(blockId);
        }
        return gpLiveData;
    }

    public void fetchGpData(int id) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<List<PanchayatItem>> call = apiInterface.getGPData(id);
        call.enqueue(new Callback<List<PanchayatItem>>() {
            @Override
            public void onResponse(Call<List<PanchayatItem>> call, Response<List<PanchayatItem>> response) {
                // setValue can be used directly because Retrofit on Android runs enqueue callbacks
                // on the main thread.
                gpLiveData.setValue(response.body());
            }

            // A network failure sets null too.
            @Override
            public void onFailure(Call<List<PanchayatItem>> call, Throwable t) {
                gpLiveData.setValue(null);
            }
        });
    }
}
