/*
 * Binds each test of a category to a card in a RecyclerView. Each TestItem value goes through
 * base64DecodeOrDefault before it is shown or parsed. onBindViewHolder turns score and question
 * count into a two-part weighted bar and a marks line, shows a medal for a first score of 80% or
 * more, and shows a shimmer chosen from the day gap to the start time. Tapping a card with a
 * network connection opens PreTestActivity with the test id, the category given to the constructor
 * and whether a score exists.
 */
package com.meldalia.tests;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.Date;
import java.util.List;

public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.TestViewHolder> {
    List<TestItem> items;
    Context context;
    /**
     * testCatId and testCatName are not shown on the card; they are only forwarded to openTest.
     */
    int testCatId;
    String testCatName;
    AppUtils utils;

    public TestListAdapter(Context cxt, List<TestItem> list, int testcatid, String testcatname) {
        context = cxt;
        items = list;
        this.testCatId = testcatid;
        this.testCatName = testcatname;
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // utils is created here and used by onBindViewHolder and the click listener, so binding
        // relies on RecyclerView creating a holder before binding it; each new holder replaces the
        // shared instance.
        utils = new AppUtils(context);
        View view = LayoutInflater.from(context).inflate(R.layout.single_test, parent, false);
        TestViewHolder holder = new TestViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TestViewHolder holder, int position) {
        int score;
        final TestItem item = items.get(position);
        String title = utils.stripHtml(utils.base64DecodeOrDefault(item.getTitle()));
        // A null or empty decoded score counts as 0 for the bar and the marks line.
        if (utils.base64DecodeOrDefault(item.getTestScore()) == null || utils.base64DecodeOrDefault(item.getTestScore()).equals("")) {
            score = 0;
        } else {
            score = Integer.parseInt(utils.base64DecodeOrDefault(item.getTestScore()));
        }

        holder.titleView.setText(title);

        String detailText = utils.base64DecodeOrDefault(item.getQCount()) + " Questions" + " | " +
                utils.base64DecodeOrDefault(item.getPeriodMinute()) + " Minutes";
        holder.detailView.setText(detailText);

        // Integer percentage of questions scored, truncated: 7 of 12 gives 700 / 12 = 58, leaving
        // 42 for the other part; a zero question count throws ArithmeticException and a
        // non-numeric one throws NumberFormatException.
        int filledWeight = score * 100 / Integer.parseInt(utils.base64DecodeOrDefault(item.getQCount()));
        int emptyWeight = 100 - filledWeight;
        LinearLayout.LayoutParams filledWeightParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, filledWeight);
        LinearLayout.LayoutParams emptyWeightParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, emptyWeight);
        // The view held as uncompleteBar gets the filled weight and completeBar gets the
        // remainder, so 58 and 42 split the row in that proportion.
        holder.uncompleteBar.setLayoutParams(filledWeightParams);
        holder.completeBar.setLayoutParams(emptyWeightParams);

        String marksText = score + " marks out of " + utils.base64DecodeOrDefault(item.getQCount()) + " (" + filledWeight + "%)";
        // Only a null decoded score shows the not-tried text; an empty one still shows "0 marks
        // out of N (0%)".
        if (utils.base64DecodeOrDefault(item.getTestScore()) != null) {
            holder.marksView.setText(marksText);
        } else {
            holder.marksView.setText("You have not tried this Test.");
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connection is checked at tap time, not at bind time. The decoded score is
                // passed on, and openTest reads any non-null value, empty included, as a test
                // already tried.
                if (utils.isNetworkConnected()) {
                    openTest(Integer.parseInt(utils.base64DecodeOrDefault(item.getId())),testCatId,testCatName, utils.base64DecodeOrDefault(item.getTestScore()));
                } else {
                    Toast.makeText(context, "Need Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Today is formatted and parsed back with the same pattern, which drops the time of day so
        // both dates compare at day precision.
        String todayAsString = utils.formatCurrentDate("yyyy-MM-dd");
        Date tdate = utils.parseDate(todayAsString, "yyyy-MM-dd");
        String startDateAsString = utils.base64DecodeOrDefault(item.getStartTime());
        Date startDate = utils.parseDate(startDateAsString, "yyyy-MM-dd");
        long daysBetween = utils.daysBetween(tdate, startDate);
        // The shimmer is shown whenever daysBetween returns less than 2, which includes any
        // negative result.
        if (daysBetween < 2) {
            holder.shimmerView.setVisibility(View.VISIBLE);
        } else {
            holder.shimmerView.setVisibility(View.GONE);
        }

        // Hidden first so a recycled holder never keeps the medal of an earlier row; a null or
        // empty first score leaves it hidden.
        holder.medalView.setVisibility(View.GONE);
        if (utils.base64DecodeOrDefault(item.getFirstScore()) == null || utils.base64DecodeOrDefault(item.getFirstScore()).equals("")){
        } else {
            int fscore = Integer.parseInt(utils.base64DecodeOrDefault(item.getFirstScore()));
            // For example, 8 of 10 gives 80 and shows the medal, while 7 of 10 gives 70 and keeps
            // it hidden.
            int f_percent = fscore * 100 / Integer.parseInt(utils.base64DecodeOrDefault(item.getQCount()));
            if (f_percent < 80) {
                holder.medalView.setVisibility(View.GONE);
            } else {
                holder.medalView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TestViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, detailView, marksView;
        LinearLayout uncompleteBar, completeBar;
        CardView cardView;
        ImageView medalView;
        ShimmerFrameLayout shimmerView;

        public TestViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view2);
            titleView = view.findViewById(R.id.textname);
            detailView = view.findViewById(R.id.testdetail);
            marksView = view.findViewById(R.id.marksoutof);
            medalView = view.findViewById(R.id.medal);
            uncompleteBar = view.findViewById(R.id.uncomplete);
            completeBar = view.findViewById(R.id.complete);
            shimmerView = view.findViewById(R.id.shimmer_view_container);
        }
    }

    /**
     * firsttry is "no" for any non-null score string and "yes" only for null. The test id goes as
     * an int extra and the category as testcatid and testcatname.
     */
    private void openTest(int id, int testCatId, String testCatName, String s) {
        Intent intent = new Intent(context, PreTestActivity.class);
        intent.putExtra("testid", id);
        if (s != null) {
            intent.putExtra("firsttry", "no");
        } else {
            intent.putExtra("firsttry", "yes");
        }
        intent.putExtra("testcatid", testCatId);
        intent.putExtra("testcatname",testCatName);
        Log.d("MIK first"," " + s);
        context.startActivity(intent);
    }
}
