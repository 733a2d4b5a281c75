/*
 * Holds the list of tests for one category and offset as LiveData, loaded from the API with the
 * user's key. getTests creates the holder and starts one request. loadTests posts the response
 * body on success, which Retrofit gives as null for an error status, and posts null on failure, so
 * observers cannot tell these apart.
 */
package com.meldalia.tests;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestListViewModel extends ViewModel {
    private MutableLiveData<List<TestItem>> tests;

    public LiveData<List<TestItem>> getTests(String userKey, Integer testCatId, Integer offset){
        // The arguments are used only on the first call. Later calls with another user key,
        // category or offset return the list already held.
        if (tests == null){
            tests = new MutableLiveData<List<TestItem>>();
            loadTests(userKey, testCatId, offset);
        }

        return tests;
    }

    /**
     * Calling this again after getTests reruns the request with new arguments into the same
     * holder, so observers get the new list; called before getTests, tests is null and the
     * callback throws a NullPointerException.
     */
    public void loadTests(String userKey, Integer testCatId, Integer offset){
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        apiInterface.getTestsData(userKey, testCatId, offset).enqueue(new Callback<List<TestItem>>() {
            @Override
            public void onResponse(Call<List<TestItem>> call, Response<List<TestItem>> response) {
                tests.setValue(response.body());
            }
            @Override
            public void onFailure(Call<List<TestItem>> call, Throwable t) {
                tests.setValue(null);
            }
        });
    }
}
