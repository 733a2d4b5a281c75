/*
 * Fetches one page of volunteers for a block over Retrofit and exposes it as LiveData.
 * getVolunteers creates the holder and starts the request only on its first call. Later calls,
 * even with another block or page, return the same holder without fetching again, so each new page
 * needs a new instance. Each result, or null on failure, replaces the value.
 */
package com.meldalia.coronavolunteers.blockwisedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.signin.UserProfile;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockVolunteersViewModel extends ViewModel {

    private MutableLiveData<List<UserProfile>> volunteers;


    /**
     * Must run only after volunteers is set, because both callbacks write to it; getVolunteers
     * creates it before calling this.
     */
    public void fetchVolunteers(String block, Integer page) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<UserProfile>> call = apiService.getcoronablockwisevollist(block, page);

        call.enqueue(new Callback<List<UserProfile>>() {
            @Override
            public void onResponse(@NonNull Call<List<UserProfile>> call, @NonNull Response<List<UserProfile>> response) {

                // body() is null for an unsuccessful HTTP response, which the activity treats as
                // no new rows.
                volunteers.setValue(response.body());
            }

            // A failure emits null too, as an unsuccessful HTTP response does.
            @Override
            public void onFailure(Call<List<UserProfile>> call, Throwable t) {
                volunteers.setValue(null);
            }
        });
    }



    public LiveData<List<UserProfile>> getVolunteers(String block, Integer page) {

        if (volunteers == null) {
            volunteers = new MutableLiveData<>();
            fetchVolunteers(block, page);
        }

        return volunteers;
    }


}
