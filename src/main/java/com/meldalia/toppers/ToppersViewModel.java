package com.meldalia.toppers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the test toppers list of one block; the request runs at most once for each instance of this class.
 */
public class ToppersViewModel extends ViewModel
{
	private MutableLiveData<List<TopperProfile>> liveData;

	public void fetchToppers(String blockinfo)
	{
		ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

		Call<List<TopperProfile>> call = request(apiService, blockinfo);

		call.enqueue(new Callback<List<TopperProfile>>()
		{
			@Override
			public void onResponse(Call<List<TopperProfile>> call, Response<List<TopperProfile>> response)
			{
				// response.body() is null for non-2xx responses, and that null is passed to
				// liveData as well.
				liveData.setValue(response.body());
			}

			@Override
			public void onFailure(Call<List<TopperProfile>> call, Throwable t)
			{

			}
		});
	}

	/** The request for this list; the open forum and overall leaderboards override it. */
	protected Call<List<TopperProfile>> request(ApiInterface apiService, String blockinfo)
	{
		return apiService.get_toppers(blockinfo);
	}

	/**
	 * liveData is created and the fetch started only on the first call. Later calls return the
	 * same object and ignore blockinfo.
	 */
	public LiveData<List<TopperProfile>> getToppers(String blockinfo)
	{
		if (liveData == null)
		{
			liveData = new MutableLiveData<>();
			fetchToppers(blockinfo);
		}

		return liveData;
	}

}
