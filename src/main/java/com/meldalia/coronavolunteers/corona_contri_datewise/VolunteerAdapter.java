/*
 * Binds volunteer entries to rows for SingleDateActivity. Each text field is decoded through
 * AppUtils: the added time is formatted, the name capitalized, and the detail line hidden when
 * empty. A tap on the row's container opens the volunteer profile with the entry's email. A tap on
 * the row itself goes to the listener.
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
import com.meldalia.coronavolunteers.corona_contribution.VolunteerProfileActivity;
import com.meldalia.util.AppUtils;

import java.util.List;

public class VolunteerAdapter extends RecyclerView.Adapter<VolunteerAdapter.VolunteerViewHolder> {

    private AppUtils session;
    private Context context;

    private  OnVolunteerClickListener listener;

    /**
     * This is the activity's own list, so appended pages show after notifyItemRangeInserted.
     */
    private List<VolunteerItem> volunteers;

    public class VolunteerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Layout ids map as: tv for the name, tv1 for the detail, tv2 for the area, tv3 for the
         * contribution type.
         */
        TextView dateText,nameText,detailText,idText,areaText;
        RelativeLayout container;

        public VolunteerViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date);
            nameText = itemView.findViewById(R.id.tv);
            detailText = itemView.findViewById(R.id.tv1);
            idText = itemView.findViewById(R.id.tv3);
            areaText = itemView.findViewById(R.id.tv2);

            container = itemView.findViewById(R.id.abc);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onVolunteerClick(volunteers.get(getAdapterPosition()));
                }
            });
        }
    }

    public VolunteerAdapter(Context ctx, List<VolunteerItem> data , OnVolunteerClickListener lis) {
        context = ctx;
        listener = lis;
        volunteers = data;
    }


    @Override
    public VolunteerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created during holder creation, which always precedes binding, so the session is ready
        // in onBindViewHolder.
        session = new AppUtils(context);

        View view = LayoutInflater.from(context).inflate(R.layout.coronap9, parent, false);
        return new VolunteerViewHolder(view);

    }

    @Override
    public void onBindViewHolder(VolunteerViewHolder holder, int position) {

        // The item is picked by the holder's adapter position, not by the position argument.
        VolunteerItem v = volunteers.get(holder.getAdapterPosition());
        String addedDate = session.base64DecodeOrDefault(v.getAddedDate());
        String username = session.base64DecodeOrDefault(v.getUsername());
        String contributionType = session.base64DecodeOrDefault(v.getContributionType());
        String area = session.base64DecodeOrDefault(v.getArea());
        String detail = session.base64DecodeOrDefault(v.getDetail());
        // The email is the only field passed through undecoded; it goes to the profile screen as
        // it came from the server.
        String email = v.getEmail();

        // The added date is reformatted with the pattern hh:mm aa.
        holder.dateText.setText(session.reformatDate(addedDate,"hh:mm aa"));
        holder.nameText.setText(session.capitalizeWords(username).trim());

        // Visibility is set both ways because a recycled holder may still carry GONE from an
        // earlier row.
        if (detail!=null && !detail.equals(""))
            holder.detailText.setVisibility(View.VISIBLE);
        else
            holder.detailText.setVisibility(View.GONE);

        holder.detailText.setText(detail.trim());
        holder.areaText.setText(area.trim());
        // The contribution type is shown with a leading '#'.
        holder.idText.setText("#"+contributionType.trim());

        // The lambda parameter is named v1 because v already names the bound item.
        holder.container.setOnClickListener(v1 -> openVolunteerProfile(email));

    }

    public void openVolunteerProfile(String email) {
        Intent intent = new Intent(context, VolunteerProfileActivity.class);
        // The profile activity receives the email under the extra key "email".
        intent.putExtra("email",email);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return volunteers.size();
    }


    public interface OnVolunteerClickListener {
        void onVolunteerClick(VolunteerItem item);
    }

}
