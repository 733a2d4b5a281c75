/*
 * Sends one new contribution to the server through Retrofit and hands the reply body, or null on
 * failure, to observers through a LiveData created on the first submit call.
 */
package com.meldalia.coronavolunteers.corona_contribution;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContributionSubmitViewModel extends ViewModel {

  private MutableLiveData<String> result;

    /**
     * Only the first call on an instance starts a request; later calls return the same LiveData
     * without sending again, which is why AddContributionActivity builds a new instance per
     * submission.
     */
    public LiveData<String> submitContribution(String email, String contype, String detail, String area) {
        if (result == null) {
            result = new MutableLiveData<String>();
            postContribution(email, contype, detail, area);
        }
        return result;
    }

    public void postContribution(String email, String contype, String detail, String area) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<String> call = apiService.addcoronacontribution(email, contype, detail, area);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Retrofit returns a null body for non-2xx replies, so that case and onFailure
                // both deliver null; Retrofit's Android callbacks arrive on the main thread, where
                // setValue is allowed.
                result.setValue(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                result.setValue(null);
            }
        });
    }

}
