/*
 * Sends a user's registration fields to the server and exposes the reply as LiveData.
 * getRegisterResult creates that LiveData and starts fetchRegister, which enqueues the Retrofit
 * call; its callbacks then put the reply list, or null, into the same LiveData the caller is
 * observing.
 */
package com.meldalia.signin;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.retrofitapi.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callers construct this directly. RegisterActivity makes a new one for each submit.
 */
public class RegisterViewModel extends ViewModel {
    private MutableLiveData<List<SignInResponse>> registerLiveData;

    public LiveData<List<SignInResponse>> getRegisterResult(String email, String name, String photo, String uid, String username, String gender, String occupation, String block, String panchayat, String village, String district, String phone, String jobStatus, String appversion, String dob, String referral) {
        // Only the first call creates the LiveData and sends the request; later calls return the
        // same object with its earlier result and ignore their arguments.
        if (registerLiveData == null) {
            registerLiveData = new MutableLiveData<List<SignInResponse>>();
            fetchRegister(email, name, photo, uid, username, gender, occupation, block, panchayat, village, district, phone, jobStatus, appversion, dob, referral);
        }
        return registerLiveData;
    }

    public void fetchRegister(String email, String name, String photo, String uid, String username, String gender, String occupation, String block, String panchayat, String village, String district, String phone, String jobStatus, String appversion, String dob, String referral) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<List<SignInResponse>> call = apiInterface.doregister(email, name, photo, uid, username, gender, occupation, block, panchayat, village, district, phone, jobStatus, appversion, dob, referral);
        // Retrofit on Android runs these callbacks on the main thread, which setValue requires.
        call.enqueue(new Callback<List<SignInResponse>>() {
            @Override
            public void onResponse(Call<List<SignInResponse>> call, Response<List<SignInResponse>> response) {
                // Retrofit gives a null body for a non-2xx status, so observers then see null, as
                // they do on failure.
                registerLiveData.setValue(response.body());
            }

            // A network failure sets null too, so the activity shows "Error".
            @Override
            public void onFailure(Call<List<SignInResponse>> call, Throwable t) {
                registerLiveData.setValue(null);
            }
        });
    }
}
