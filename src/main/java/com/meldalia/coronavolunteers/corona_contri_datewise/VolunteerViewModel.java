/*
 * Holds one page of volunteer entries for a date, fetched once. The first getVolunteers call
 * creates the LiveData and enqueues a Retrofit call with the date and offset. Later calls return
 * that same LiveData and ignore their arguments, so each page needs a new instance. Retrofit
 * callbacks run on the Android main thread, where setValue is allowed.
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

public class VolunteerViewModel extends ViewModel {
    private MutableLiveData<List<VolunteerItem>> volunteerData;


    // Fetch data from server asynchronously
    public void fetchVolunteers(String date,Integer offset) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Both the date and the page offset are sent with the request.
        Call<List<VolunteerItem>> call = apiService.getcoronadatedlist(date,offset);

        call.enqueue(new Callback<List<VolunteerItem>>() {
            @Override
            public void onResponse(Call<List<VolunteerItem>> call, Response<List<VolunteerItem>> response) {
                // A non-2xx response yields a null body, which observers treat the same as a
                // failure.
                volunteerData.setValue(response.body());
            }

            // A failure posts null too, as a non-2xx response does.
            @Override
            public void onFailure(Call<List<VolunteerItem>> call, Throwable t) {
                volunteerData.setValue(null);
            }
        });
    }


    // Provide LiveData data to observer
    public LiveData<List<VolunteerItem>> getVolunteers(String date,Integer offset) {
        // The date and offset count only on the first call, while volunteerData is still null.
        if (volunteerData == null) {
            volunteerData = new MutableLiveData<List<VolunteerItem>>();
            fetchVolunteers(date,offset);
        }
        return volunteerData;
    }
}
