/*
 * Fetches the profile list for a username with Retrofit and exposes it as LiveData. getProfileData
 * creates the LiveData and enqueues the request only on its first call; later calls return the
 * same object whatever username they pass. A response sets its body, which is null for a
 * non-success status. A failure leaves the value unset, so observers receive nothing.
 */
package com.meldalia.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileViewModel extends ViewModel {
   private MutableLiveData<List<ProfileData>> profileData;

   public void loadProfile(String username){
        Call<List<ProfileData>> call= ApiClient.getClient().create(ApiInterface.class).getProfileData(username);
        call.enqueue(new Callback<List<ProfileData>>() {
            @Override
            public void onResponse(Call<List<ProfileData>> call, Response<List<ProfileData>> response) {
                profileData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<ProfileData>> call, Throwable t) {

            }
        });
    }

    public LiveData<List<ProfileData>> getProfileData(String username){
        if(profileData==null)
        {
            profileData=new MutableLiveData<>();
            loadProfile(username);
        }
        return profileData;
    }

}
