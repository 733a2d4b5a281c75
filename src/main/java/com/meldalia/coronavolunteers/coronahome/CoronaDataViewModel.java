/*
 * Loads the user's corona data list by email through one asynchronous Retrofit call and exposes it
 * as LiveData. getCoronaData creates the holder and starts the fetch only when first called. Later
 * calls return the same holder whatever email they pass. Both callbacks write into that holder:
 * the body on a response, null on failure.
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

public class CoronaDataViewModel extends ViewModel {
    /**
     * Created in getCoronaData; fetchCoronaData must not run before that, because its callbacks
     * write into this field.
     */
    private MutableLiveData<List<CoronaDataItem>> coronaData;

    public void fetchCoronaData(String email) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<List<CoronaDataItem>> call = apiService.getCoronaSavedData(email);
        call.enqueue(new Callback<List<CoronaDataItem>>() {
            @Override
            public void onResponse(Call<List<CoronaDataItem>>call, Response<List<CoronaDataItem>> response) {
                // An unsuccessful HTTP status gives a null body here, which CoronaIndexActivity
                // handles like a failure by keeping its cached list.
                coronaData.setValue(response.body());
            }

            // A failed call delivers null too.
            @Override
            public void onFailure(Call<List<CoronaDataItem>>call, Throwable t) {
                coronaData.setValue(null);
            }
        });

    }

    /**
     * CoronaIndexActivity builds a new instance on each load, so each of its loads reaches this
     * branch once and issues one request.
     */
    public LiveData<List<CoronaDataItem>> getCoronaData(String email) {
        if (coronaData == null) {
            coronaData = new MutableLiveData<List<CoronaDataItem>>();
            fetchCoronaData(email);
        }
        return coronaData;
    }




}
