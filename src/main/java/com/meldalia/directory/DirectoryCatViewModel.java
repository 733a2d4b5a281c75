/*
 * Loads the directory categories from the server and publishes them through a LiveData that the
 * category screen observes. The first getCategories call creates the holder and starts an
 * asynchronous Retrofit request.
 */
package com.meldalia.directory;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectoryCatViewModel extends ViewModel {

    private MutableLiveData<List<DirectoryCategory>> categories;

    /**
     * Only the first call starts a request; later calls return the same LiveData with whatever
     * value it already holds.
     */
    public LiveData<List<DirectoryCategory>> getCategories() {
        if (categories == null) {
            categories = new MutableLiveData<List<DirectoryCategory>>();
            fetchCategories();
        }
        return categories;
    }


    public void fetchCategories() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<List<DirectoryCategory>> call = apiService.getDirectoryCatData();
        call.enqueue(new Callback<List<DirectoryCategory>>() {
            @Override
            public void onResponse(Call<List<DirectoryCategory>> call, Response<List<DirectoryCategory>> response) {
                // The value is the response body, which Retrofit gives as null when the server
                // answers without success. A network failure sets nothing, so observers are not
                // called.
                categories.setValue(response.body());


            }

            @Override
            public void onFailure(Call<List<DirectoryCategory>> call, Throwable t) {


            }
        });
    }


}
