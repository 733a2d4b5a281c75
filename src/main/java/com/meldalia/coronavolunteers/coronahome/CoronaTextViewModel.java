/*
 * Fetches the list of screen texts for an email through Retrofit and exposes it as LiveData
 * created on the first getCoronaText call. Later calls return that holder and start no new
 * request. Unlike the other ViewModels here, a failed call leaves the value untouched, so
 * observers get no callback.
 */
package com.meldalia.coronavolunteers.coronahome;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoronaTextViewModel extends ViewModel {
    private MutableLiveData<List<CoronaTextItem>> coronaText;

    public void fetchCoronaText(String email) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<List<CoronaTextItem>> call = apiService.getCoronaTextData(email);
        call.enqueue(new Callback<List<CoronaTextItem>>() {
            @Override
            public void onResponse(Call<List<CoronaTextItem>>call, Response<List<CoronaTextItem>> response) {
                // An unsuccessful HTTP status still arrives here with a null body, which observers
                // receive as null.
                coronaText.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<CoronaTextItem>>call, Throwable t) {
            }
        });

    }

    public LiveData<List<CoronaTextItem>> getCoronaText(String email) {
        if (coronaText == null) {
            coronaText = new MutableLiveData<List<CoronaTextItem>>();
            fetchCoronaText(email);
        }
        return coronaText;
    }




}
