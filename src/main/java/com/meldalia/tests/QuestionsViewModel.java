/*
 * Loads a test's questions through Retrofit and exposes them as LiveData. getQuestions creates the
 * LiveData and starts the request only on its first call; later calls return the same LiveData
 * whatever testId they pass. Observers receive null when the request fails or when the response
 * has no body.
 */
package com.meldalia.tests;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionsViewModel extends ViewModel {

    private MutableLiveData<List<QuestionModel>> questions;

    public LiveData<List<QuestionModel>> getQuestions(int testId) {
        if (questions == null) {
            questions = new MutableLiveData<>();
            fetchQuestions(testId);
        }
        return questions;
    }

    /**
     * The callbacks write to questions, so this must run only after getQuestions has created it;
     * otherwise the callback throws.
     */
    public void fetchQuestions(int testId) {


        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<List<QuestionModel>> call
                = apiInterface.getTestQuestionsData(testId);
        call.enqueue(new Callback<List<QuestionModel>>() {
            @Override
            public void onResponse(Call<List<QuestionModel>> call, Response<List<QuestionModel>> response) {

                // Retrofit calls onResponse for error HTTP codes too, in which case body() is null
                // and observers get null.
                questions.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<QuestionModel>> call, Throwable t) {
                questions.setValue(null);
            }
        });

    }

}
