/*
 * Fetches one page of topics through the Retrofit API and exposes it as LiveData held by the
 * ViewModel. getTopics starts the request only when the LiveData doesn't exist yet, so the
 * category, email, page and sort arguments of later calls are ignored. fetchTopics loads with new
 * arguments into the same LiveData.
 */
package com.meldalia.openforum;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicViewModel extends ViewModel {
    private MutableLiveData<List<TopicModel>> topicsData;

    public LiveData<List<TopicModel>> getTopics(Integer catId, String email, Integer page, Integer sortMode) {
        // If the data hasn't been fetched yet, fetch it
        if (topicsData == null) {
            topicsData = new MutableLiveData<>();
            fetchTopics(catId, email, page, sortMode);
        }
        return topicsData;
    }

    /**
     * Must run after getTopics has created topicsData, because the callback writes into it. Each
     * result replaces the previous value rather than appending to it.
     */
    public void fetchTopics(Integer catId, String email, Integer page, Integer sortMode ) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<TopicModel>> call = apiService.getOpenforum(catId, email, page, sortMode);
        call.enqueue(new Callback<List<TopicModel>>() {
            @Override
            public void onResponse(Call<List<TopicModel>> call, Response<List<TopicModel>> response) {
                // A non-2xx response has a null body, which observers receive as null.
                topicsData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<TopicModel>> call, Throwable t) {
            }
        });
    }


}
