/*
 * Binds each ContributionModel to a row showing its date, type tag, detail and area, each
 * base64-decoded through the helper. A long press, for the profile owner or a user whose stored
 * power is "admin", offers a delete dialog; confirming sends the decoded id to the delete
 * endpoint. A "success" reply removes the row from the list passed to the constructor, which is
 * modified in place.
 */
package com.meldalia.coronavolunteers.corona_contribution;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContributionAdapter extends RecyclerView.Adapter<ContributionAdapter.ViewHolder> {
    /**
     * Email of the profile owner whose contributions are listed; compared with the signed-in email
     * to allow deletion.
     */
    String email;

    private List<ContributionModel> contributions;
    private Context context;
    /**
     * Holds the body of a delete reply; it is only assigned when the reply has a body.
     */
    private String deleteResult;
    /**
     * Created in onCreateViewHolder rather than the constructor; RecyclerView creates a holder
     * before binding it, so this is set by the time onBindViewHolder runs.
     */
    private com.meldalia.util.AppUtils prefsHelper;

    public ContributionAdapter(Context context, List<ContributionModel> contributions, String email) {
        this.context = context;
        this.contributions = contributions;
        this.email = email;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ContributionModel model = contributions.get(position);


        // The stored date is decoded and then reformatted into the pattern "MMM dd, yyyy"; the
        // type is shown as a hashtag, e.g. decoded "Food" becomes "#Food".
        holder.dateText.setText(prefsHelper.reformatDate(prefsHelper.base64DecodeOrDefault((model.getAddedDate())), "MMM dd, yyyy"));
        holder.typeText.setText("#" + prefsHelper.base64DecodeOrDefault((model.getContributionType())));
        Log.d("MIK id", prefsHelper.base64DecodeOrDefault((model.getContributionId())));
        holder.detailText.setText(prefsHelper.base64DecodeOrDefault((model.getDetail())));
        holder.locationText.setText(prefsHelper.base64DecodeOrDefault((model.getArea())));
        // The listener returns true even when deletion isn't allowed, so the long press is
        // consumed either way.
        holder.container.setOnLongClickListener(v -> {
            if (prefsHelper.getStringPref("email").equals(this.email) || prefsHelper.getStringPref("power").equals("admin")) {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(context);

                builder.setTitle("Delete Post");
                builder.setMessage("Are you sure you want to delete this post?");
                builder.setPositiveButton(android.R.string.yes, (dialog, i) -> {

                    // getAdapterPosition is read when the user confirms, not the bound position,
                    // so rows removed in the meantime don't shift the target. The id must decode
                    // to an integer string for parseInt.
                    deleteContribution(Integer.parseInt(prefsHelper.base64DecodeOrDefault((model.getContributionId()))), holder.getAdapterPosition());
                });

                builder.setNegativeButton(android.R.string.no, null);
                builder.show();
            }
            return true;
        });



    }

    @Override
    public int getItemCount() {
        // A null list shows an empty list instead of failing.
        return contributions != null ? contributions.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        prefsHelper = new com.meldalia.util.AppUtils(context);
        View view = LayoutInflater.from(context).inflate(R.layout.coronap7, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView detailText;
        TextView locationText;
        TextView typeText;
        RelativeLayout container;

        public ViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.date);
            typeText = view.findViewById(R.id.worktype);
            detailText = view.findViewById(R.id.detail);
            locationText = view.findViewById(R.id.loc);
            container = view.findViewById(R.id.abc);
        }
    }


    private void deleteContribution(Integer postId, final int position) {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ResponseBody> call = apiService.delContribution(postId);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // Retrofit gives a null body for unsuccessful HTTP responses, so nothing is
                    // read then.
                    if (response.body()!=null)
                    {deleteResult = response.body().string();}
                    if ("success".equals(deleteResult)) {

                        // notifyItemRangeChanged rebinds the rows from the removed position on so
                        // their positions match the shorter list; e.g. removing row 2 of 5 leaves
                        // 4 items and rebinds from position 2.
                        contributions.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, contributions.size());
                        Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // A network failure only shows a toast; the row stays.
                Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
