/*
 * Shows test categories in a RecyclerView, each row giving the decoded subject with its HTML
 * stripped, above the decoded detail text. Tapping a row opens TestListActivity, passing the
 * decoded category id as an int and the decoded subject under the extras "testcatid" and
 * "testcatname".
 */
package com.meldalia.tests;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class TestCatAdapter extends RecyclerView.Adapter<TestCatAdapter.TestCatViewHolder> {

    List<TestCatModel> testCats;
    Context context;
    AppUtils helper;
    public TestCatAdapter(Context context, List<TestCatModel> testCats) {
        this.context = context;
        this.testCats = testCats;
    }

    @NonNull
    @Override
    public TestCatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The helper is set here and used in onBindViewHolder; a holder is always created before
        // it is bound, so the field is set by the time binding runs.
        helper = new AppUtils(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.one_test_cat, parent, false);
        return new TestCatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestCatViewHolder holder, int position) {
        final TestCatModel one = testCats.get(position);
        String sub = helper.stripHtml(helper.base64DecodeOrDefault(one.getSubject()));
        holder.titleText.setText(sub);
        holder.subtitleText.setText(helper.base64DecodeOrDefault(one.getDetail()));

        holder.card.setOnClickListener(v -> {
            Intent intent = new Intent(context, TestListActivity.class);
            // The decoded id must parse as an int, or the tap throws NumberFormatException. The
            // name passed on is decoded but, unlike the row title, not stripped of HTML.
            intent.putExtra("testcatid", Integer.parseInt(helper.base64DecodeOrDefault(one.getCatId())));
            intent.putExtra("testcatname", helper.base64DecodeOrDefault(one.getSubject()));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return testCats.size();
    }

    public class TestCatViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView titleText;
        TextView subtitleText;
        public TestCatViewHolder(@NonNull View itemView) {
            super(itemView);
            // The clickable card is looked up by the id opta in the row layout.
            card = itemView.findViewById(R.id.opta);
            ImageView imageView = itemView.findViewById(R.id.imagetv);
            titleText = itemView.findViewById(R.id.titletv);
            subtitleText = itemView.findViewById(R.id.titlede);
            ShimmerFrameLayout shimmerContainer = (ShimmerFrameLayout) itemView
                    .findViewById(R.id.shimmer_view_container);

        }


    }
}
