/*
 * Holds one volunteer's contribution list in LiveData and fills it from a single asynchronous
 * Retrofit request keyed by email. getProfile creates the holder and starts the request only on
 * its first call. Later calls return the same holder and ignore whatever email they pass.
 * fetchProfile writes the response body into that holder, or null when the call fails.
 */
package com.meldalia.coronavolunteers.corona_contribution;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VolunteerProfileViewModel extends ViewModel {
    /**
     * Stays null until getProfile runs; the fetchProfile callbacks write into it, so calling
     * fetchProfile first would fail when the reply arrives.
     */
    private MutableLiveData<List<ContributionListResponse>> profile;

    public LiveData<List<ContributionListResponse>> getProfile(String email) {
        if (profile == null) {
            profile = new MutableLiveData<List<ContributionListResponse>>();
            fetchProfile(email);
        }
        return profile;
    }

    public void fetchProfile(String email) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<List<ContributionListResponse>> call = apiService.getVolunteerProfile(email);
        call.enqueue(new Callback<List<ContributionListResponse>>() {
            @Override
            public void onResponse(Call<List<ContributionListResponse>>call, Response<List<ContributionListResponse>> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status, so observers see
                // null for server errors too.
                profile.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<ContributionListResponse>>call, Throwable t) {
                // A network or parse failure also yields null, so observers cannot tell it apart
                // from a server error.
                profile.setValue(null);
            }
        });

    }


}
