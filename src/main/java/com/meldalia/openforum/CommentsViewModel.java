/*
 * Loads one page of a topic's comments through Retrofit and publishes the list in LiveData for an
 * observer.
 */
package com.meldalia.openforum;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsViewModel extends ViewModel {

    /**
     * Created lazily by getComments, which must be called before fetchComments sets a value.
     */
    private MutableLiveData<List<Comment>> comments;


    public void fetchComments(String topicId, String pageNumber) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<Comment>> call = apiService.getCommentsData(topicId, pageNumber);
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                // An unsuccessful HTTP answer gives a null body, which observers receive as null;
                // a transport failure sets nothing, so observers are not called.
                comments.setValue(response.body());
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
            }
        });
    }

    /**
     * Only the first call starts a fetch; later calls return the same LiveData and ignore their
     * arguments.
     */
    public LiveData<List<Comment>> getComments(String topicId, String pageNumber) {
        if (comments == null) {
            comments = new MutableLiveData<>();
            fetchComments(topicId, pageNumber);
        }
        return comments;
    }
}
