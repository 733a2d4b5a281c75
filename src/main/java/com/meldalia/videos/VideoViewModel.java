/*
 * Fetches one page of videos through the Retrofit ApiInterface and exposes the result as LiveData.
 * getVideos creates the LiveData and starts the request only on its first call, so each instance
 * serves a single page.
 */
package com.meldalia.videos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoViewModel extends ViewModel {

    private MutableLiveData<List<VideoItem>> videos;

    /**
     * Must run after getVideos has created the LiveData, since both callbacks write to it.
     * Retrofit delivers callbacks on the main thread on Android, which setValue requires.
     */
    public void fetchVideos(Integer page) {
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<List<VideoItem>> call = service.getVideoData(page);

        call.enqueue(new Callback<List<VideoItem>>() {
            @Override
            public void onResponse(Call<List<VideoItem>> call, Response<List<VideoItem>> response) {
                videos.setValue(response.body());
            }
            @Override
            public void onFailure(Call<List<VideoItem>> call, Throwable t) {
                // A failed call delivers null as well.
                videos.setValue(null);
            }
        });
    }

    public LiveData<List<VideoItem>> getVideos(Integer page) {
        // Later calls, even with a different page, return the same LiveData without fetching
        // again.
        if(videos == null) {
            videos = new MutableLiveData<>();
            fetchVideos(page);
        }

        return videos;
    }
}
