/*
 * Binds a list of Topper records to one_topper rows in a RecyclerView. Each row shows its rank
 * from the list position, the decoded name and location, and the score as a whole-number
 * percentage of totalMarks. Every field passes through base64DecodeOrDefault and stripHtml before
 * display, and the AppUtils instance doing this is built when a holder is created.
 */
package com.meldalia.tests.livetests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class TestToppersAdapter extends RecyclerView.Adapter<TestToppersAdapter.TopperViewHolder>
{

    private Context context;
    private List<Topper> topperList;
    private AppUtils utils;
    /**
     * Divisor of the percentage; it must be nonzero, or binding throws ArithmeticException.
     */
    private int totalMarks;

    public TestToppersAdapter(Context ctx,List<Topper> list,int totalMarks) {
        context = ctx;
        topperList = list;
        this.totalMarks=totalMarks;
    }

    @Override
    public void onBindViewHolder(TopperViewHolder holder, int position) {
        Topper topper=topperList.get(position);
        // Rank is position plus one, so the order of the list passed in is the ranking shown.
        holder.rankView.setText(""+(position+1));
        holder.nameView.setText(utils.capitalizeWords(utils.stripHtml(utils.base64DecodeOrDefault(topper.getTopperName()))));
        holder.moreView.setText(utils.stripHtml(utils.base64DecodeOrDefault(topper.getBlock()))+", "+utils.stripHtml(utils.base64DecodeOrDefault(topper.getDistrict())));
        // The decoded score must be an integer or parseInt throws; it is multiplied before the
        // division, so 37 of 40 gives 3700 / 40 = 92, truncated from 92.5.
        holder.scoreView.setText(""+(Integer.parseInt(utils.stripHtml(utils.base64DecodeOrDefault(topper.getTestScore())))*100)/totalMarks);

    }

    @Override
    public TopperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // utils is first set here; RecyclerView creates a holder before it binds one, so
        // onBindViewHolder finds it set.
        utils=new AppUtils(context);

        View v = LayoutInflater.from(context)
                .inflate(R.layout.one_topper, parent, false);
        TopperViewHolder viewHolder = new TopperViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return topperList.size();
    }

    public class TopperViewHolder extends RecyclerView.ViewHolder
    {
        TextView rankView,nameView,scoreView,moreView;


        public TopperViewHolder(View v)
        {
            super(v);
            rankView=v.findViewById(R.id.rank);
            nameView=v.findViewById(R.id.name);
            scoreView=v.findViewById(R.id.score);
            moreView=v.findViewById(R.id.more);

        }

    }
}
