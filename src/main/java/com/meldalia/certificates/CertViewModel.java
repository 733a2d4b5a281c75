/*
 * Holds one certificate list as LiveData, fetched once through Retrofit on the first
 * getCertificates call. Later calls return the same holder and ignore their email argument, so a
 * different address still receives the first result. A response sets its body, which is null for a
 * non-success status, and a failure sets null.
 */
package com.meldalia.certificates;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CertViewModel extends ViewModel {

    private MutableLiveData<List<Certificate>> certLiveData;

    /**
     * Writes into certLiveData, which only getCertificates creates; if this runs first, it finds
     * the holder null.
     */
    public void fetchCertificates(String email) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Certificate>> call = apiService.getCertListData(email);

        call.enqueue(new Callback<List<Certificate>>() {
            @Override
            public void onResponse(Call<List<Certificate>> call, Response<List<Certificate>> response) {
                certLiveData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<Certificate>> call, Throwable t) {
                certLiveData.setValue(null);
            }
        });
    }

    public LiveData<List<Certificate>> getCertificates(String email) {
        if (certLiveData == null) {
            certLiveData = new MutableLiveData<>();
            // If the data is not available yet, fetch it using Retrofit
            fetchCertificates(email);
        }
        return certLiveData;
    }
}
