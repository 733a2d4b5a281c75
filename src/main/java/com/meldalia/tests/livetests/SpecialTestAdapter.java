/*
 * Binds each test row of a RecyclerView: a decoded title, question count and minutes, an optional
 * image, and a look picked by the decoded test status, where "1" is live, "2" is incoming and "3"
 * is recent. Live and incoming rows start a CountDownTimer that is stored in the timers map under
 * their view holder. onBindViewHolder cancels a holder's old timer before binding, so one row
 * never runs two, and cancelTimer stops them all. A finished timer sends a local "timer_reload"
 * broadcast. Taps open PreSpecialTestActivity for an unscored live test and show a toast for an
 * incoming one; recent rows get review and toppers buttons.
 */
package com.meldalia.tests.livetests;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialTestAdapter extends RecyclerView.Adapter<SpecialTestAdapter.SpecialTestViewHolder> {

    /**
     * The timer of each row view that runs a countdown; cancelTimer stops them all.
     */
    private final Map<SpecialTestViewHolder, CountDownTimer> timers = new HashMap<>();
    /**
     * Shared by every row: each bind sets it to 0 and then to that row's remaining milliseconds,
     * and onTick of any running timer decrements it.
     */
    private int countdown;
    private AppUtils prefs;

    private Context context;
    private List<TestItem> tests;

    public SpecialTestAdapter(Context context, List<TestItem> t) {
        this.context = context;
        tests = t;
    }

    public void cancelTimer() {
        // The map is cleared after cancelling, so later binds start fresh and no old holder stays
        // referenced.
        for(CountDownTimer timer : timers.values()){timer.cancel();} timers.clear();
    }


    @Override
    public SpecialTestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(context).inflate(R.layout.single_special_test, parent, false);
        return new SpecialTestViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final SpecialTestViewHolder holder, final int pos) {

        final TestItem item = tests.get(pos);
        prefs = new AppUtils(context);
        // A reused row view stops the countdown and forgets the tap of the row it showed before.
        if(timers.containsKey(holder)){timers.remove(holder).cancel();}
        holder.card.setOnClickListener(null);
        // Reset so that a row with status "3", or an unknown status, never starts a timer with the
        // value left by the previous bind.
        countdown = 0;

        String name = item.getTitle();
        name = prefs.base64DecodeOrDefault(name);

        holder.name.setText(name);

        String detailText = prefs.base64DecodeOrDefault(item.getQuestionCount()) + " Questions | " + prefs.base64DecodeOrDefault(item.getPeriodMinute()) + " Minutes";

        holder.detail.setText(detailText);

        // The raw, still-encoded value is compared with the empty string: an empty image hides the
        // view, and anything else is decoded and loaded by Glide with a placeholder.
        if(!"".equals(item.getImage())){
            holder.image.setVisibility(View.VISIBLE);
            String url=prefs.base64DecodeOrDefault(item.getImage());
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.placeholder)
                    .into(holder.image);
        }else {
            holder.image.setVisibility(View.GONE);
        }

        if("1".equals(prefs.base64DecodeOrDefault(item.getTestStatus()))){
            // Remaining seconds until the end, times 1000. For example, "90" gives 90000 ms, which
            // the ticks show as about "01:30". A decoded value that is not an integer makes
            // parseInt throw.
            countdown=Integer.parseInt(prefs.base64DecodeOrDefault(item.getRemTimeEnd()))*1000; // in milliseconds

            holder.status.setVisibility(View.VISIBLE);
            holder.recentBox.setVisibility(View.GONE);
            holder.type.setText("LIVE TEST");
            holder.type.setBackgroundColor(context.getResources().getColor(R.color.greena));
        }

        if("2".equals(prefs.base64DecodeOrDefault(item.getTestStatus()))){
            // Same conversion as for live tests, but counting down to the start.
            countdown = (Integer.parseInt(prefs.base64DecodeOrDefault(item.getRemTimeStart())))*1000; // in milliseconds

            holder.status.setVisibility(View.VISIBLE);
            holder.recentBox.setVisibility(View.GONE);
            holder.type.setText("INCOMING");
            holder.type.setBackgroundColor(context.getResources().getColor(R.color.darkorange));
        }

        if("3".equals(prefs.base64DecodeOrDefault(item.getTestStatus()))){

            holder.status.setVisibility(View.GONE);
            holder.recentBox.setVisibility(View.VISIBLE);
            holder.type.setText("RECENT");
            holder.type.setBackgroundColor(context.getResources().getColor(R.color.blue));
        }

        /*start timer*/
        if(countdown>0){
            // Ticks every 1000 ms and is stored under this holder, so a rebind or cancelTimer can
            // stop it.
            timers.put(holder, new CountDownTimer(countdown, 1000) {

                public void onTick(long millisUntilFinished) {

                    // The score is checked raw, not decoded; a non-empty score shows the time left
                    // with a "Result after" prefix, otherwise only the time is shown.
                    if(!item.getScore().equals("")){

                        String t = "Result after "+DateUtils.formatElapsedTime(millisUntilFinished / 1000);

                        holder.status.setText(t);
                    }else {

                        holder.status.setText(DateUtils.formatElapsedTime(millisUntilFinished / 1000).toString());
                    }


                    countdown--;
                }

                public void onFinish() {
                    holder.status.setText("...");


                    // tells the list screen that a timer has run out
                    Intent intent = new Intent("timer_reload");
                    intent.putExtra("reload", "yes");
                    // Any exception from the send is swallowed, so the row then just shows "...".
                    try {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } catch (Exception e) {

                    }

                }
            }.start());
        }

        /*open livetest*/
        if("1".equals(prefs.base64DecodeOrDefault(item.getTestStatus())) && "".equals(prefs.base64DecodeOrDefault(item.getScore()))) {
            // A live test opens only while its decoded score is empty; without a network the tap
            // shows a toast instead.
            holder.card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (prefs.isNetworkConnected()) {
                        openTest(prefs.base64DecodeOrDefault(item.getTestId()));

                    } else {
                        Toast.makeText(context, "Need Internet Connection!", Toast.LENGTH_SHORT).show();
                    }

                }

            });
        }


        // Incoming rows get a tap that only shows a toast; recent rows keep the null listener set
        // at the start of the bind.
        if("2".equals(prefs.base64DecodeOrDefault(item.getTestStatus()))) {
            holder.card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText( context, "Test is not Live!", Toast.LENGTH_SHORT).show();

                }

            });
        }


        /*open review and toppers*/
        if("3".equals(prefs.base64DecodeOrDefault(item.getTestStatus()))) {
            holder.reviewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PreSpecialReviewTestActivity.class);
                    // The id is decoded, parsed and turned back into a string, so "007" becomes
                    // "7" and a non-numeric id throws. The score is passed still encoded.
                    intent.putExtra("testid", "" + Integer.parseInt(prefs.base64DecodeOrDefault(item.getTestId())));
                    intent.putExtra("score", item.getScore());
                    context.startActivity(intent);

                }

            });
            holder.toppersButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, TestSpTopperActivity.class);
                    // Passed as an int extra, which TestSpTopperActivity reads with getInt.
                    i.putExtra("testid", Integer.parseInt(prefs.base64DecodeOrDefault(item.getTestId())));
                    context.startActivity(i);

                }

            });

        }



    }


    @Override
    public int getItemCount() {
        return tests.size();
    }


    /**
     * Unlike the review screen, the id goes to this screen as the decoded String.
     */
    private void openTest(String testid) {

        Intent intent = new Intent(context, PreSpecialTestActivity.class);
        intent.putExtra("testid", testid);
        context.startActivity(intent);

    }

    public class SpecialTestViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView name, detail, status, type;
        ImageView image;

        LinearLayout recentBox;
        Button reviewButton;
        Button toppersButton;

        public SpecialTestViewHolder(View itemView) {
            super(itemView);
            card =  itemView.findViewById(R.id.card_view2);
            name = itemView.findViewById(R.id.textname);
            detail = itemView.findViewById(R.id.testdetail);

            image = itemView.findViewById(R.id.testimage);
            status = itemView.findViewById(R.id.teststatus);

            recentBox = itemView.findViewById(R.id.recentbox);
            type = itemView.findViewById(R.id.testtype);
            reviewButton = itemView.findViewById(R.id.s_review);
            toppersButton = itemView.findViewById(R.id.s_toppers);

        }
    }

}
