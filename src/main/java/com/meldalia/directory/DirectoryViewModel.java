/*
 * Fetches the contacts of one category from the server and publishes them through a LiveData that
 * the contacts screen observes. The first getEntries call creates the holder and starts an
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

public class DirectoryViewModel extends ViewModel {

    private MutableLiveData<List<DirectoryEntry>> entries;



    public void fetchEntries(String catId) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<List<DirectoryEntry>> call = apiService.getDirectoryData(catId);
        call.enqueue(new Callback<List<DirectoryEntry>>() {
            @Override
            public void onResponse(Call<List<DirectoryEntry>> call, Response<List<DirectoryEntry>> response) {
                // The value is the response body, which Retrofit gives as null when the server
                // answers without success. A network failure sets nothing, so observers are not
                // called.
                entries.setValue(response.body());


            }

            @Override
            public void onFailure(Call<List<DirectoryEntry>> call, Throwable t) {

            }
        });
    }

    /**
     * Only the first call starts a request, for the catId it passes; later calls return the same
     * LiveData whatever catId they pass.
     */
    public LiveData<List<DirectoryEntry>> getEntries(String catId) {
        if (entries == null) {
            entries = new MutableLiveData<List<DirectoryEntry>>();
            fetchEntries(catId);


        }
        return entries;
    }
}
