/*
 * Fetches the slider list through Retrofit and exposes it as LiveData for the slider screen.
 */
package com.meldalia.flashimage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SliderViewModel extends ViewModel {

    private MutableLiveData<List<SliderItem>> sliders;

    /**
     * Creates the LiveData and starts the request on the first call only. Later calls return the
     * same object, so the request runs once per ViewModel unless loadSliders is called again.
     */
    public LiveData<List<SliderItem>> getSliders() {
        if (sliders == null) {
            sliders = new MutableLiveData<>();
            loadSliders();
        }
        return sliders;
    }

    /**
     * The request runs asynchronously and writes into sliders, so this must not run before
     * getSliders has created it.
     */
    public void loadSliders() {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Call<List<SliderItem>> call = api.getFlashImageData();

        call.enqueue(new Callback<List<SliderItem>>() {
            @Override
            public void onResponse(Call<List<SliderItem>> call, Response<List<SliderItem>> response) {
                // Retrofit gives a null body for an unsuccessful HTTP status, so observers then
                // receive null.
                sliders.setValue(response.body());
            }

            // A failure posts nothing, so observers keep the previous value, or none.
            @Override
            public void onFailure(Call<List<SliderItem>> call, Throwable t) {
            }
        });
    }
}
