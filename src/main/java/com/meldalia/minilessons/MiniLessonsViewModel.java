/*
 * Keeps the user's mini-lesson list in LiveData, so observers keep it when the screen is
 * recreated. getLessons creates the LiveData and fetches for the given email only on its first
 * call. Later calls return the same LiveData whatever email they pass. Observers receive the
 * parsed list, or null on a failed or non-2xx request.
 */
package com.meldalia.minilessons;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiniLessonsViewModel extends ViewModel {
    /**
     * Stays null until the first getLessons call, which also fixes the email it is loaded for.
     */
    private MutableLiveData<List<MiniLessonItem>> lessonsLiveData;

    public LiveData<List<MiniLessonItem>> getLessons(String userEmail) {
        if (lessonsLiveData == null) {
            lessonsLiveData = new MutableLiveData<>();
            fetchLessons(userEmail);
        }
        return lessonsLiveData;
    }

    public void fetchLessons(String userEmail) {
        ApiInterface mApiService = ApiClient.getClient().create(ApiInterface.class);
        mApiService.getMiniLessonsData(userEmail).enqueue(new Callback<List<MiniLessonItem>>() {
            @Override
            public void onResponse(Call<List<MiniLessonItem>> call, Response<List<MiniLessonItem>> response) {
                // Retrofit gives a null body for a non-2xx response, so a server error also
                // reaches observers as null.
                lessonsLiveData.setValue(response.body());
            }
            @Override
            public void onFailure(Call<List<MiniLessonItem>> call, Throwable t) {
                // A network or parse failure publishes null rather than an empty list.
                lessonsLiveData.setValue(null);
            }
        });
    }
}
