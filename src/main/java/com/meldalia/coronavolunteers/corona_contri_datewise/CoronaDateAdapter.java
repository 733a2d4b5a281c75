/*
 * Binds date items to rows for CoronaDateActivity. Each row's date and total are decoded through
 * AppUtils, and the date is formatted for display. A tap on the row's container opens
 * SingleDateActivity with the decoded date. A tap on the row itself is forwarded to the listener
 * instead.
 */
package com.meldalia.coronavolunteers.corona_contri_datewise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class CoronaDateAdapter extends RecyclerView.Adapter<CoronaDateAdapter.CoronaDateViewHolder> {

    private AppUtils session;
    private Context context;

    private  OnDateClickListener listener;

    /**
     * This is the activity's own list, not a copy, so rows appended there appear after
     * notifyItemRangeInserted.
     */
    private List<CoronaDateItem> dates;

    public class CoronaDateViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        RelativeLayout container;
        TextView titleText;

        public CoronaDateViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date);
            container = itemView.findViewById(R.id.abc);
            titleText = itemView.findViewById(R.id.tv);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDateClick(dates.get(getAdapterPosition()));
                }
            });
        }
    }

    public CoronaDateAdapter(Context ctx, List<CoronaDateItem> data , OnDateClickListener lis) {
        context = ctx;
        listener = lis;
        dates = data;
    }


    @Override
    public CoronaDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The session is created while holders are created, which always happens before binding,
        // so onBindViewHolder can rely on it.
        session = new AppUtils(context);

        View view = LayoutInflater.from(context).inflate(R.layout.coronap8, parent, false);
        return new CoronaDateViewHolder(view);

    }

    @Override
    public void onBindViewHolder(CoronaDateViewHolder holder, int position) {

        // The holder's adapter position is used instead of the position argument to pick the item.
        CoronaDateItem c = dates.get(holder.getAdapterPosition());
        String date = session.base64DecodeOrDefault(c.getDate());
        String total = session.base64DecodeOrDefault(c.getVolunteerTotal());

        // The decoded date is displayed with the pattern dd.MM.yyyy.
        holder.dateText.setText(session.formatDate(date,"dd.MM.yyyy"));
        holder.titleText.setText(total + " Volunteer Activities");

        // The decoded, unformatted date is passed on, and SingleDateActivity uses it for its
        // request, its title and its cache key.
        holder.container.setOnClickListener(v -> openSingleDate(date));

    }

    public void openSingleDate(String d) {
        Intent intent = new Intent(context, SingleDateActivity.class);
        // The extra key "dated" must match the one SingleDateActivity reads.
        intent.putExtra("dated",d);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }


    public interface OnDateClickListener {
        void onDateClick(CoronaDateItem item);
    }

}
