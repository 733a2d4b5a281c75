/*
 * Fetches the FAQ list through the Retrofit API and exposes it as LiveData. The first getFaqs call
 * creates the holder and starts the request; later calls return the same holder without fetching
 * again.
 */
package com.meldalia.faqs;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaqsViewModel extends ViewModel {

    private MutableLiveData<List<Faq>> faqs;

    public LiveData<List<Faq>> getFaqs() {
        if (faqs == null) {
            faqs = new MutableLiveData<>();
            // fetchFaqs writes into the faqs field, so the holder must exist before the request
            // starts.
            fetchFaqs();
        }
        return faqs;
    }

    public void fetchFaqs() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Faq>> call = apiInterface.getFaqsData();
        call.enqueue(new Callback<List<Faq>>() {
            @Override
            public void onResponse(Call<List<Faq>> call, Response<List<Faq>> response) {
                // body() is null for an unsuccessful HTTP response, and the activity treats null
                // as no data. setValue can be used because Retrofit on Android runs callbacks on
                // the main thread.
                faqs.setValue(response.body());
            }

            // A failed call sets no value, so observers get no callback.
            @Override
            public void onFailure(Call<List<Faq>> call, Throwable t) {
            }
        });
    }

}
