/*
 * Holds one server page of dates for a single request. The first getDates call creates the
 * LiveData and enqueues a Retrofit call for the given offset. Later calls return that same
 * LiveData whatever offset they pass, so each further page needs a new instance. Retrofit on
 * Android runs callbacks on the main thread, which makes setValue valid there.
 */
package com.meldalia.coronavolunteers.corona_contri_datewise;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoronaDateViewModel extends ViewModel {
    private MutableLiveData<List<CoronaDateItem>> dateData;


    // Fetch data from server asynchronously
    public void fetchDates(int offset) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<CoronaDateItem>> call = apiService.getcoronadatelist(offset);

        call.enqueue(new Callback<List<CoronaDateItem>>() {
            @Override
            public void onResponse(Call<List<CoronaDateItem>> call, Response<List<CoronaDateItem>> response) {
                // body() is null for a non-2xx response and may be an empty list on success;
                // observers must handle both.
                dateData.setValue(response.body());
            }

            // A failure posts null too, as a non-2xx response does.
            @Override
            public void onFailure(Call<List<CoronaDateItem>> call, Throwable t) {
                dateData.setValue(null);
            }
        });
    }


    // Provide LiveData data to observer
    public LiveData<List<CoronaDateItem>> getDates(int offset) {
        // The offset matters only on the first call, while dateData is still null.
        if (dateData == null) {
            dateData = new MutableLiveData<List<CoronaDateItem>>();
            fetchDates(offset);
        }
        return dateData;
    }
}
