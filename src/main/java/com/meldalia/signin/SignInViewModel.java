/*
 * Sends the sign-in request through Retrofit and exposes the reply list as LiveData.
 * getSignInResult starts the call only when it first creates the LiveData. Later calls on the same
 * instance return that LiveData without sending the new arguments. A null response body, which
 * Retrofit gives for an unsuccessful HTTP status, reaches observers as null.
 */
package com.meldalia.signin;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.retrofitapi.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInViewModel extends ViewModel {
    private MutableLiveData<List<SignInResponse>> signInLiveData;

    public LiveData<List<SignInResponse>> getSignInResult(String uid, String email, String photo, String token, String devType) {
        if (signInLiveData == null) {
            signInLiveData = new MutableLiveData<List<SignInResponse>>();
            fetchSignIn(uid, email, photo, token, devType);
        }
        return signInLiveData;
    }

    public void fetchSignIn(String uid, String email, String photo, String token, String devType) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<List<SignInResponse>> call = apiInterface.dosignin(uid, email, photo, token, devType);
        call.enqueue(new Callback<List<SignInResponse>>() {
            @Override
            public void onResponse(Call<List<SignInResponse>> call, Response<List<SignInResponse>> response) {
                // Retrofit on Android delivers this callback on the main thread, so setValue is
                // allowed here.
                signInLiveData.setValue(response.body());
            }

            // A network failure sets null too, so the activity shows "Error".
            @Override
            public void onFailure(Call<List<SignInResponse>> call, Throwable t) {
                signInLiveData.setValue(null);
            }
        });
    }
}
