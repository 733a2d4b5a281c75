/*
 * Binds each DirectoryCategory to a card row with its name and a count line, and opens
 * DirectoryListActivity for the tapped category. The list passed to the constructor is kept as
 * given and is never changed here, so the calling activity owns it.
 */
package com.meldalia.directory;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class DirectoryCatListAdapter extends RecyclerView.Adapter<DirectoryCatListAdapter.DirectoryCatViewHolder> {

    private Context context;
    private List<DirectoryCategory> categories;

    public DirectoryCatListAdapter(Context ctx, List<DirectoryCategory> categories) {
        this.context = ctx;
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(DirectoryCatListAdapter.DirectoryCatViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, so a bind only happens when the list is
        // non-null.
        final DirectoryCategory category = categories.get(position);

        String name = category.getName();
        holder.nameView.setText(name);

        // items arrives as text, so an items value of "12" shows as "12 contact details".
        String details = category.getItems() + " contact details";
        holder.detailsView.setText(details);




        // The listener is set on every bind, so a recycled row opens the category it now shows.
        // The id is sent as text, so 5 becomes "5", which is the form DirectoryListActivity reads
        // from "catid"; the name becomes that screen's title.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, DirectoryListActivity.class);
                intent.putExtra("catid", category.getCategoryId() +"");
                intent.putExtra("title", category.getName());
                context.startActivity(intent);

            }
        });




    }

    @Override
    public DirectoryCatListAdapter.DirectoryCatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        new AppUtils(context);
        View v = LayoutInflater.from(context).inflate(R.layout.single_directory_cat, parent, false);
        return new DirectoryCatListAdapter.DirectoryCatViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return categories == null ? 0 : categories.size();
    }


    /**
     * Looks up the two text views once per inflated row, so binding does no view searches.
     */
    public class DirectoryCatViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView detailsView;

        public DirectoryCatViewHolder(View itemView) {
            super(itemView);
            CardView cv = itemView.findViewById(R.id.card_view1);
            nameView = itemView.findViewById(R.id.dircat);
            detailsView = itemView.findViewById(R.id.details);


        }

    }


}
