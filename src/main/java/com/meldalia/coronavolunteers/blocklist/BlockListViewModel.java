/*
 * Holds the block list as LiveData and loads it once over Retrofit. The first getBlocks call
 * creates the holder and starts the request, and later calls return the same holder without
 * fetching again. The response body, or null on failure, becomes the new value.
 */
package com.meldalia.coronavolunteers.blocklist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockListViewModel extends ViewModel {

    private MutableLiveData<List<BlockItem>> blocks;

    public LiveData<List<BlockItem>> getBlocks() {


        if (blocks == null) {
            blocks = new MutableLiveData<List<BlockItem>>();
            fetchBlocks();
        }

        return blocks;
    }

    /**
     * Builds the API service and queues getcoronablocklist asynchronously; the callbacks write to
     * blocks, so it must already exist, which getBlocks ensures by creating it first.
     */
    public void fetchBlocks() {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<BlockItem>> call = apiService.getcoronablocklist();

        call.enqueue(new Callback<List<BlockItem>>() {
            @Override
            public void onResponse(Call<List<BlockItem>> call, Response<List<BlockItem>> response) {

                // body() is null for a non-success HTTP status, so observers then receive null.
                blocks.setValue(response.body());
            }

            // A failure emits null too, as an unsuccessful HTTP response does.
            @Override
            public void onFailure(Call<List<BlockItem>> call, Throwable t) {
                blocks.setValue(null);
            }
        });

    }


}
