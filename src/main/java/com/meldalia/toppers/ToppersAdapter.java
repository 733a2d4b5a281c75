/*
 * Binds TopperProfile records to topper_one cards, each showing its rank from the list position,
 * the decoded name, an address built from the location fields, and the decoded score. Tapping a
 * card opens an AlertDialog with the name, a gendered sentence using the same address, the score
 * and a circular photo loaded by Glide. Every field passes through base64DecodeOrDefault, and the
 * list fields also through stripHtml. The AppUtils instance doing this is created when a holder is
 * created.
 */
package com.meldalia.toppers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class ToppersAdapter extends RecyclerView.Adapter<ToppersAdapter.ToppersViewHolder>
{
    private Context context;
    private List<TopperProfile> topperList;
    private AppUtils utils;

    public ToppersAdapter(Context ctx,List<TopperProfile> list) {
        context = ctx;
        topperList = list;
    }

    @Override
    public void onBindViewHolder(ToppersViewHolder holder, int position)
    {
        TopperProfile topper=topperList.get(position);
        holder.rankView.setText(""+(position+1));
        // The name is decoded, stripped, word-capitalized and then trimmed.
        holder.nameView.setText(utils.capitalizeWords(utils.stripHtml(utils.base64DecodeOrDefault(topper.getName()))).trim());
        holder.moreView.setText(buildAddress(topper));
        holder.scoreView.setText(utils.stripHtml(utils.base64DecodeOrDefault(topper.getScore())));
        // The listener captures this row's topper, so a recycled holder gets a new listener with
        // the new row's data on each bind.
        holder.cardView.setOnClickListener(v->showTopperDetails(v,topper));
    }

    @Override
    public ToppersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // utils is set here, not in the constructor; RecyclerView creates a holder before binding
        // one, and the dialog opens only from a bound card, so onBindViewHolder and
        // showTopperDetails both find it set.
        utils=new AppUtils(context);

        View v = LayoutInflater.from(context)
                .inflate(R.layout.topper_one, parent, false);
        ToppersViewHolder viewHolder = new ToppersViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return topperList.size();
    }

    public class ToppersViewHolder extends RecyclerView.ViewHolder
    {
        TextView rankView,nameView,scoreView,moreView;
        CardView cardView;

        public ToppersViewHolder(View v)
        {
            super(v);
            cardView=v.findViewById(R.id.toppercard);
            rankView=v.findViewById(R.id.rank);
            nameView=v.findViewById(R.id.name);
            scoreView=v.findViewById(R.id.score);
            moreView=v.findViewById(R.id.more);

        }

    }

    //MY FUNCTIONS
    private String buildAddress(TopperProfile topper)
    {
        // Joins village, panchayat, block and district, skipping a field whose decoded, stripped
        // text is exactly "", "null", "NULL", "Null" or two spaces; matches needs the whole
        // string, so " null" or a single space is kept.
        String result="";
        if(!utils.stripHtml(utils.base64DecodeOrDefault(topper.getVillage())).matches("|null|  |NULL|Null"))
        {
            // Village and panchayat are capitalized and trimmed; block and district are added as
            // decoded and stripped, without capitalizing.
            result+=utils.capitalizeWords(utils.stripHtml(utils.base64DecodeOrDefault(topper.getVillage()))).trim()+", ";
        }
        if(!utils.stripHtml(utils.base64DecodeOrDefault(topper.getPanchayat())).matches("|null|  |NULL|Null"))
        {
            // The panchayat is skipped when it equals the village, compared after decode and trim
            // but before stripHtml.
            if(!utils.base64DecodeOrDefault(topper.getPanchayat()).trim().equals(utils.base64DecodeOrDefault(topper.getVillage()).trim()))
                result+=utils.capitalizeWords(utils.stripHtml(utils.base64DecodeOrDefault(topper.getPanchayat()))).trim()+", ";
        }
        if(!utils.stripHtml(utils.base64DecodeOrDefault(topper.getBlock())).matches("|null|  |NULL|Null"))
        {
            result+=utils.stripHtml(utils.base64DecodeOrDefault(topper.getBlock()))+", ";
        }
        if(!utils.stripHtml(utils.base64DecodeOrDefault(topper.getDistrict())).matches("|null|  |NULL|Null"))
        {
            // The district adds no separator, so when it is missing the text ends in ", ". For
            // example, village V, panchayat V, block B and no district give "V, B, " when decode,
            // stripHtml and capitalizeWords leave them unchanged.
            result+=utils.stripHtml(utils.base64DecodeOrDefault(topper.getDistrict()));
        }
        return result;
    }

    private void showTopperDetails(View rootView,TopperProfile topper)
    {

        // Inflating with attachToRoot false keeps dialogView out of viewGroup; the dialog becomes
        // its parent through setView.
        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.topper_alert, viewGroup, false);

        TextView nameView=dialogView.findViewById(R.id.name);
        // Unlike the list row, the dialog's name and score skip stripHtml.
        nameView.setText(utils.capitalizeWords(utils.base64DecodeOrDefault(topper.getName())).trim());

        TextView detailView=dialogView.findViewById(R.id.detail);
        String salutation;
        // Only a decoded gender of exactly "Male" gives "He "; any other value, including "male"
        // or an empty one, gives "She ".
        if(utils.base64DecodeOrDefault(topper.getGender()).equals("Male"))
            salutation="He ";
        else
            salutation="She ";
        detailView.setText(salutation+"is from "+buildAddress(topper));

        TextView moreView=dialogView.findViewById(R.id.moredetail);
        moreView.setText(utils.base64DecodeOrDefault(topper.getScore()));

        ImageView imageView=dialogView.findViewById(R.id.photo);
        com.bumptech.glide.Glide
                .with(context)
                .load(utils.base64DecodeOrDefault(topper.getPhotoUrl()))
                .centerCrop()
                .circleCrop().placeholder(R.drawable.loadingplaceholder).into(imageView);

        Button button=dialogView.findViewById(R.id.buttonOk);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        // The OK button closes the dialog, so alertDialog has to be created before this listener
        // refers to it.
        button.setOnClickListener(view1 -> alertDialog.dismiss());

        alertDialog.show();
    }
}
