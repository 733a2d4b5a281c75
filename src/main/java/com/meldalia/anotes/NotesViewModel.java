/*
 * Holds a LiveData list of notes and fills it from a Retrofit call the first time getNotes is
 * called. Later calls return the same LiveData without fetching again, even if they pass another
 * topic id.
 */
package com.meldalia.anotes;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotesViewModel extends ViewModel {
    private MutableLiveData<List<Note>> notesLiveData;

    public void fetchNotes(int topicId){
    ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<List<Note>> call = apiInterface.get_notes_list(topicId);
        call.enqueue(new Callback<List<Note>>() {

            @Override
            public void onResponse(Call<List<Note>> call, Response<List<Note>> response) {
                // setValue must run on the main thread, and Retrofit's Android callbacks run
                // there. A response without a body sets null, which NotesActivity shows as the
                // empty state.
                notesLiveData.setValue(response.body());
                Log.d("MIK", response.message());
            }

            @Override
            public void onFailure(Call<List<Note>> call, Throwable t) {

            }
        });
    }

    public LiveData<List<Note>> getNotes(int topicId){
        if (notesLiveData == null){
            notesLiveData = new MutableLiveData<>();
            fetchNotes(topicId);
        }
        return notesLiveData;
    }
}
