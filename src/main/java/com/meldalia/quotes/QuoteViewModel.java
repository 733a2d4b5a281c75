/*
 * Loads one page of quotes through Retrofit and publishes the result in a LiveData. getQuotes
 * creates that LiveData and starts the request only on its first call; later calls, even with
 * another page number, return the same holder without fetching again. fetchQuotes needs the
 * LiveData to exist already, which getQuotes ensures.
 */
package com.meldalia.quotes;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class QuoteViewModel extends ViewModel {
	private MutableLiveData<List<Quote>> quotesLiveData;

	public void fetchQuotes(Integer pgno) {
		Retrofit retrofit = ApiClient.getClient();
		ApiInterface apiInterface = retrofit.create(ApiInterface.class);
		Call<List<Quote>> call = apiInterface.getQuotesData(pgno);
		call.enqueue(new Callback<List<Quote>>() {
			@Override
			public void onResponse(Call<List<Quote>> call, Response<List<Quote>> response) {
				// For a non-successful HTTP status Retrofit's body() is null, so observers see
				// null here just as they do on a network failure.
				quotesLiveData.setValue(response.body());
			}

			@Override
			public void onFailure(Call<List<Quote>> call, Throwable t) {
				quotesLiveData.setValue(null);
			}
		});
	}

	public LiveData<List<Quote>> getQuotes(Integer pgno) {
		if (quotesLiveData == null) {
			quotesLiveData = new MutableLiveData<>();
			fetchQuotes(pgno);
		}
		return quotesLiveData;
	}
}
