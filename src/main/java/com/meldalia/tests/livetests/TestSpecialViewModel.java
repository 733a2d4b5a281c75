/*
 * Fetches a list of TestItem objects for a user key through the Retrofit ApiInterface and exposes
 * it as LiveData. getTestSpecialData creates the holder and starts one request, and the enqueued
 * callback later fills it.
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

public class TestSpecialViewModel extends ViewModel
{
	private MutableLiveData<List<TestItem>> liveData;

	/**
	 * Writes into liveData from the callback, so it needs getTestSpecialData to have created
	 * liveData first.
	 */
	public void fetchTestSpecialData(String userKey)
	{
		ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

		Call<List<TestItem>> call = apiService.getTestSpecialData(userKey);

		call.enqueue(new Callback<List<TestItem>>()
		{
			@Override
			public void onResponse(Call<List<TestItem>> call, Response<List<TestItem>> response)
			{
				// Retrofit on Android runs these callbacks on the main thread, so setValue is
				// allowed; an unsuccessful HTTP response gives a null body here.
				liveData.setValue(response.body());
			}

			@Override
			public void onFailure(Call<List<TestItem>> call, Throwable t)
			{
				// A network or parse failure also posts null, the same value observers get for an
				// unsuccessful response.
				liveData.setValue(null);
			}
		});
	}

	/**
	 * liveData is created and the request started only on the first call. Later calls return the
	 * same object and ignore userKey.
	 */
	public LiveData<List<TestItem>> getTestSpecialData(String userKey)
	{
		if (liveData == null)
		{
			liveData = new MutableLiveData<>();
			fetchTestSpecialData(userKey);
		}

		return liveData;
	}

}
