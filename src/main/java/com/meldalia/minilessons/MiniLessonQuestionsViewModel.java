/*
 * Keeps the question list of one mini-lesson in LiveData, so observers keep the data when the
 * screen is recreated. getQuestions creates the LiveData and starts a single Retrofit request only
 * on its first call. Later calls return that same LiveData whatever id they pass. Observers
 * receive either the parsed list or null.
 */
package com.meldalia.minilessons;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiniLessonQuestionsViewModel extends ViewModel {
    /**
     * Stays null until the first getQuestions call. After that it stays bound to the lesson id
     * passed then.
     */
    private MutableLiveData<List<MiniLessonQuestion>> questionsLiveData;

    public LiveData<List<MiniLessonQuestion>> getQuestions(Integer miniLessonsId) {
        if (questionsLiveData == null) {
            questionsLiveData = new MutableLiveData<>();
            fetchQuestions(miniLessonsId);
        }
        return questionsLiveData;
    }

    public void fetchQuestions(Integer miniLessonId) {
        // A new service proxy is built from the shared client on each fetch. fetchQuestions must
        // not run before getQuestions, because the callbacks write to questionsLiveData.
        ApiInterface mApiService = ApiClient.getClient().create(ApiInterface.class);
        mApiService.getMiniLessonsQuestionsData(miniLessonId).enqueue(new Callback<List<MiniLessonQuestion>>() {
            @Override
            public void onResponse(Call<List<MiniLessonQuestion>> call, Response<List<MiniLessonQuestion>> response) {
                // Retrofit gives a null body for a non-2xx response, so observers see null for
                // server errors as well as for network failures.
                questionsLiveData.setValue(response.body());
            }
            @Override
            public void onFailure(Call<List<MiniLessonQuestion>> call, Throwable t) {
                // A network or parse failure also publishes null, so null is the only "no data"
                // signal that observers get.
                questionsLiveData.setValue(null);
            }
        });
    }
}
