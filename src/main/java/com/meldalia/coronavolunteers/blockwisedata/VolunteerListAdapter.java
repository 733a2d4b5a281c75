/*
 * Lists the volunteers of one block and filters them by text. It keeps two list references:
 * volunteers is the full list given by the activity, which the activity also appends to while
 * paging, and displayed is what rows are bound from. The two are the same object until a filter
 * publishes a different one. Each row shows a name, an address built from village, panchayat and
 * district, a phone number with a dial action, and a type. Address and phone follow the
 * showAddress and showPhone switches and each volunteer's permission.
 */
package com.meldalia.coronavolunteers.blockwisedata;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.coronavolunteers.corona_contribution.VolunteerProfileActivity;
import com.meldalia.signin.UserProfile;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class VolunteerListAdapter extends RecyclerView.Adapter<VolunteerListAdapter.VolunteerViewHolder> implements Filterable {

    private Context context;
    private List<UserProfile> volunteers,displayed;

    private AppUtils utils;
    private OnVolunteerClickListener listener;
    /**
     * Compared with "ON" exactly; any other value hides that part in every row.
     */
    String showAddress,showPhone;

    public VolunteerListAdapter(Context context, List<UserProfile> volunteers,
                                OnVolunteerClickListener listener, String total,
                                String showAddress, String showPhone) {

        this.context = context;
        this.displayed = volunteers;
        this.listener = listener;
        this.volunteers = volunteers;
        this.showAddress = showAddress;
        this.showPhone = showPhone;
    }

    public interface OnVolunteerClickListener {
        void onVolunteerClick(UserProfile volunteer);
    }

    /**
     * The position indexes displayed, so after filtering it picks the volunteer from the filtered
     * rows.
     */
    public void openVolunteerProfile(int position){

        Intent intent = new Intent(this.context, VolunteerProfileActivity.class);
        intent.putExtra("email",displayed.get(position).getEmail());
        context.startActivity(intent);

    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on seven decoded fields; for
                // example, "ram" matches a village that decodes to "Rampur".
                String key = charSequence.toString();
                List<UserProfile> matched;
                // An empty query, or no list at all, restores the full list object itself, so
                // later appends by the activity show up in displayed again.
                if (key.isEmpty() || volunteers == null) {
                    matched = volunteers;
                } else {
                    List<UserProfile> lstFiltered = new ArrayList<>();
                    // utils is set in onCreateViewHolder, so filtering needs at least one holder
                    // to have been created.
                    for (UserProfile row : volunteers) {

                        if (utils.base64DecodeOrDefault(row.getName()).toLowerCase().contains(key.toLowerCase())
                                || utils.base64DecodeOrDefault(row.getUsername()).toLowerCase().contains(key.toLowerCase())
                                || utils.base64DecodeOrDefault(row.getDistrict()).toLowerCase().contains(key.toLowerCase())
                                || utils.base64DecodeOrDefault(row.getVillage()).toLowerCase().contains(key.toLowerCase())
                                || utils.base64DecodeOrDefault(row.getPhone()).toLowerCase().contains(key.toLowerCase())
                                || utils.base64DecodeOrDefault(row.getPanchayat()).toLowerCase().contains(key.toLowerCase())
                                || utils.base64DecodeOrDefault(row.getVolType()).toLowerCase().contains(key.toLowerCase()) ) {

                            lstFiltered.add(row);
                        }


                    }

                    matched = lstFiltered;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matched;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the displayed list and rebinds every row; performFiltering runs off the
                // main thread, but this runs on it.
                displayed = (List<UserProfile>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }



    @Override
    public void onBindViewHolder(@NonNull VolunteerListAdapter.VolunteerViewHolder holder, int position) {

        UserProfile volunteer = displayed.get(holder.getAdapterPosition());

        String userName = "";
        // The username is used when it decodes to a non-empty value; otherwise the name is shown,
        // with its words capitalised.
        if (utils.base64DecodeOrDefault(volunteer.getUsername()) != null &&
                !utils.base64DecodeOrDefault(volunteer.getUsername()).equals("")) {
            userName = utils.base64DecodeOrDefault(volunteer.getUsername());
        } else {
            userName = utils.base64DecodeOrDefault(volunteer.getName());
        }

        holder.name.setText(utils.capitalizeWords(userName));

        String address = "";

        // Each part is added only when non-empty, and village and panchayat carry a trailing ", ";
        // for example, village A, no panchayat and district D give "A, D".
        address += (!utils.base64DecodeOrDefault(volunteer.getVillage()).equals("")) ?
                (utils.base64DecodeOrDefault(volunteer.getVillage()) + ", ") : "";

        address += (!utils.base64DecodeOrDefault(volunteer.getPanchayat()).equals("")) ?
                (utils.base64DecodeOrDefault(volunteer.getPanchayat()) + ", ") : "";

        address += (!utils.base64DecodeOrDefault(volunteer.getDistrict()).equals("")) ?
                utils.base64DecodeOrDefault(volunteer.getDistrict()) : "";

        holder.address.setText(address);
        holder.phone.setText(utils.base64DecodeOrDefault(volunteer.getPhone()));
        holder.volType.setText(utils.base64DecodeOrDefault(volunteer.getVolType()));

        // A permission that decodes to "false" hides the phone and dial icon; any other value,
        // empty included, shows them unless showPhone is not "ON".
        if (!utils.base64DecodeOrDefault(volunteer.getPermission()).equals("") &&
                utils.base64DecodeOrDefault(volunteer.getPermission()).equals("false")) {
            holder.phone.setVisibility(View.GONE);
            holder.phoneIcon.setVisibility(View.GONE);
        } else {
            holder.phone.setVisibility(View.VISIBLE);

            // The dial listener is set on every bind, so a reused holder dials the current row's
            // number.
            holder.phoneIcon.setOnClickListener( e -> {
                utils.dialNumber(context, utils.base64DecodeOrDefault(volunteer.getPhone()));
            });
            holder.phoneIcon.setVisibility(View.VISIBLE);

            if (showPhone.equals("ON")) {
                holder.phone.setVisibility(View.VISIBLE);
                holder.phoneIcon.setVisibility(View.VISIBLE);
            } else {
                holder.phone.setVisibility(View.GONE);
                holder.phoneIcon.setVisibility(View.GONE);
            }
        }

        // Reads the holder position at tap time, so the profile matches the row even after inserts
        // shift positions.
        holder.linearLayout.setOnClickListener(view -> {
            openVolunteerProfile(holder.getAdapterPosition());
        });

        if (showAddress.equals("ON")) {
            holder.address.setVisibility(View.VISIBLE);
        } else {
            holder.address.setVisibility(View.GONE);
        }
    }





    @NonNull
    @Override
    public VolunteerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each holder created replaces utils with a new helper; binding and filtering use the
        // latest one.
        utils = new AppUtils(context);
        View volunteerItem = LayoutInflater.from(context).inflate(R.layout.single_block_vol_item, parent, false);

        return new VolunteerViewHolder(volunteerItem);
    }

    @Override
    public int getItemCount() {

        // displayed is checked first; the count falls back to volunteers only when displayed is
        // null, and gives zero when both are null.
        if (displayed != null) {
            return displayed.size();
        } else {
            return volunteers != null ? volunteers.size() : 0;
        }

    }



    public class VolunteerViewHolder extends RecyclerView.ViewHolder {

        TextView name, address, phone, volType;
        LinearLayout linearLayout;
        ImageView phoneIcon;

        public VolunteerViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.nameuser);
            address = itemView.findViewById(R.id.address);
            phone = itemView.findViewById(R.id.phonenum);
            volType = itemView.findViewById(R.id.voltype);
            RelativeLayout container = itemView.findViewById(R.id.abc);
            linearLayout = itemView.findViewById(R.id.linearlayout);
            phoneIcon = itemView.findViewById(R.id.phonechick);

            // Whole-item taps go to the activity's listener, while the inner linear layout has its
            // own listener, set in onBindViewHolder, that opens the profile.
            itemView.setOnClickListener((View v) -> {
                listener.onVolunteerClick(displayed.get(getAdapterPosition()));
            });
        }
    }

}
