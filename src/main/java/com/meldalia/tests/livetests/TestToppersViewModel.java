/*
 * Fetches the topper data for a test id through the Retrofit ApiInterface and exposes it as
 * LiveData of TestDataResponse lists. getTestToppers creates the holder and starts a single
 * request, and the enqueued callback fills it later.
 */
package com.meldalia.tests.livetests;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestToppersViewModel extends ViewModel
{
	private MutableLiveData<List<TestDataResponse>> liveData;

	/**
	 * Sets liveData from the callback, so it must run only after getTestToppers has created
	 * liveData.
	 */
	public void fetchTestToppers(String testId)
	{
		ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

		Call<List<TestDataResponse>> call = apiService.get_test_toppers(testId);

		call.enqueue(new Callback<List<TestDataResponse>>()
		{
			@Override
			public void onResponse(Call<List<TestDataResponse>> call, Response<List<TestDataResponse>> response)
			{
				// Callbacks run on the Android main thread, which permits setValue; an
				// unsuccessful HTTP status yields a null body.
				liveData.setValue(response.body());
			}

			@Override
			public void onFailure(Call<List<TestDataResponse>> call, Throwable t)
			{
				// A failed call posts null as well, so observers get null for both failure and an
				// unsuccessful response.
				liveData.setValue(null);
			}
		});
	}

	/**
	 * liveData is created and the fetch started only on the first call. Later calls return the
	 * same object and ignore testId.
	 */
	public LiveData<List<TestDataResponse>> getTestToppers(String testId)
	{
		if (liveData == null)
		{
			liveData = new MutableLiveData<>();
			fetchTestToppers(testId);
		}

		return liveData;
	}

}
