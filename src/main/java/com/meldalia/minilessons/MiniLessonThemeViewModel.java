/*
 * Keeps the theme and content data of one mini-lesson in LiveData, so observers keep it when the
 * screen is recreated. The endpoint returns a list of MiniLessonContentResponse, and each entry
 * carries its own pages and themes. getThemeContent creates the LiveData and fetches only on its
 * first call. Later calls return the same LiveData whatever id they pass. Observers receive either
 * the parsed list or null.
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

public class MiniLessonThemeViewModel extends ViewModel {
    /**
     * Stays null until the first getThemeContent call, which also fixes the lesson id it is loaded
     * for.
     */
    private MutableLiveData<List<MiniLessonContentResponse>> themeLiveData;

    public LiveData<List<MiniLessonContentResponse>> getThemeContent(Integer miniLessonId) {
        if (themeLiveData == null) {
            themeLiveData = new MutableLiveData<>();
            fetchThemeContent(miniLessonId);
        }
        return themeLiveData;
    }

    public void fetchThemeContent(Integer miniLessonId) {
        ApiInterface mApiService = ApiClient.getClient().create(ApiInterface.class);
        mApiService.getMiniLessonsThemeContentData(miniLessonId).enqueue(new Callback<List<MiniLessonContentResponse>>() {
            @Override
            public void onResponse(Call<List<MiniLessonContentResponse>> call, Response<List<MiniLessonContentResponse>> response) {
                // Retrofit gives a null body for a non-2xx response, so a server error reaches
                // observers as null, just like a failure.
                themeLiveData.setValue(response.body());
            }
            @Override
            public void onFailure(Call<List<MiniLessonContentResponse>> call, Throwable t) {
                // Failures publish null rather than an empty list, so observers must check for
                // null.
                themeLiveData.setValue(null);
            }
        });
    }
}
