/*
 * Loads the course-detail list from the API through Retrofit and exposes it as LiveData. Observers
 * receive the list, or null when the call fails or returns no body.
 */
package com.meldalia.courses_details;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseDetailsViewModel extends ViewModel {


    private MutableLiveData<List<CourseDetail>> courseList;

    public LiveData<List<CourseDetail>> getCourses() {
        // Creating the LiveData lazily means the network call happens only on the first
        // getCourses; later calls return the same LiveData without fetching again.
        if (courseList == null) {
            courseList = new MutableLiveData<>();
            fetchCourses();
        }
        return courseList;
    }

    public void fetchCourses() {
        // getCourses must have run first, because both callbacks write into courseList.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<List<CourseDetail>> call;

        call = apiService.getCoursesDetailsData();

        call.enqueue(new Callback<List<CourseDetail>>() {
            @Override
            public void onResponse(Call<List<CourseDetail>> call, Response<List<CourseDetail>> response) {
                // On Android, Retrofit delivers this callback on the main thread, which setValue
                // requires.
                courseList.setValue(response.body());
            }

            // A failure is passed on as null, as an unsuccessful HTTP status is.
            @Override
            public void onFailure(Call<List<CourseDetail>> call, Throwable t) {
                courseList.setValue(null);
            }
        });
    }
}
