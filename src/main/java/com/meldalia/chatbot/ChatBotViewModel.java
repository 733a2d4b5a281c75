/*
 * Fetches the chatbot list with Retrofit, once, on the first getChatBotData call, and publishes
 * the response body through LiveData to the observing screen.
 */
package com.meldalia.chatbot;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatBotViewModel extends ViewModel {
    private MutableLiveData<List<ChatBotItem>> chatBotLiveData ;

    public LiveData<List<ChatBotItem>> getChatBotData() {
        if(chatBotLiveData == null) {
            chatBotLiveData = new MutableLiveData<List<ChatBotItem>>();
            // Later calls return the same LiveData without a new request.
            fetchChatBotData();
        }
        return chatBotLiveData;
    }

    public void fetchChatBotData() {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        api.getChatBotData().enqueue(new Callback<List<ChatBotItem>>() {
            @Override
            public void onResponse(Call<List<ChatBotItem>> call, Response<List<ChatBotItem>> response) {
                // Retrofit calls back on the main thread here, so setValue is allowed; a non-2xx
                // response has a null body, which observers receive as null.
                chatBotLiveData.setValue(response.body());
            }
            // On a network failure no value is set, so observers get no callback.
            @Override
            public void onFailure(Call<List<ChatBotItem>> call, Throwable t) {
            }
        });
    }

}
