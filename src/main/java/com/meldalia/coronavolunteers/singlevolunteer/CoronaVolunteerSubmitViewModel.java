/*
 * Sends one volunteer submission through Retrofit and exposes the server's string reply as
 * LiveData. getSubmitResult creates the LiveData and starts the request only on its first call.
 * Later calls return the same LiveData and ignore their arguments.
 */
package com.meldalia.coronavolunteers.singlevolunteer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoronaVolunteerSubmitViewModel extends ViewModel {

    private MutableLiveData<String> resultLiveData;

    public CoronaVolunteerSubmitViewModel() {
    }

    public LiveData<String> getSubmitResult(String userEmail, String volunteertype, String volunteermsg, String volunteer_permission) {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<String>();
            submitToServer(userEmail, volunteertype, volunteermsg, volunteer_permission);
        }
        return resultLiveData;
    }

    public void submitToServer(String userEmail, String volunteertype, String volunteermsg, String volunteer_permission) {
        ApiClient.getClient().create(ApiInterface.class)
                .addcoronavolunteersInfo(userEmail, volunteertype, volunteermsg, volunteer_permission)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Retrofit gives a null body for a non-successful HTTP response, so
                        // observers see null both here and on failure.
                        resultLiveData.setValue(response.body());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On Android, Retrofit delivers callbacks on the main thread, which is why
                        // setValue rather than postValue can be used.
                        resultLiveData.setValue(null);
                    }
                });
    }
}
