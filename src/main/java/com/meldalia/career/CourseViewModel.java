/*
 * Holds the career-path course list as LiveData and loads it from the API through Retrofit. The
 * first getCourses call creates the holder and enqueues the request. Later calls return the same
 * holder without sending a new request. Each finished request produces one value: the response
 * body, or null on failure.
 */
package com.meldalia.career;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.coursesoptions.CourseOption;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseViewModel extends ViewModel {

    private MutableLiveData<List<CourseOption>> courseLiveData;

    public LiveData<List<CourseOption>> getCourses() {
        if (courseLiveData == null) {
            courseLiveData = new MutableLiveData<>();
            // If the data is not available yet, fetch it using Retrofit
            fetchCourses();
        }
        return courseLiveData;
    }

    /**
     * Writes into courseLiveData, so it must run after getCourses has created the holder; if
     * called first, it finds the holder null.
     */
    public void fetchCourses() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<CourseOption>> call = apiService.getCareerPathData();

        call.enqueue(new Callback<List<CourseOption>>() {
            @Override
            public void onResponse(Call<List<CourseOption>> call, Response<List<CourseOption>> response) {
                // Retrofit on Android runs callbacks on the main thread, which is why setValue,
                // allowed only there, can be used directly.
                courseLiveData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<CourseOption>> call, Throwable t) {
                // A failed request reaches observers as null, like a non-success status.
                courseLiveData.setValue(null);
            }
        });
    }
}
