/*
 * Shows each BlockItem as a row with its block name and total, and opens VolBlockListActivity for
 * that block when the row is tapped. Both values pass through base64DecodeOrDefault before they
 * are shown or used. A block that comes out null or as "Others" is shown as "Others" and is sent
 * to the next screen as an empty block string. A row whose total comes out as exactly "0" shows a
 * toast instead of navigating.
 */
package com.meldalia.coronavolunteers.blocklist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.coronavolunteers.blockwisedata.VolBlockListActivity;
import com.meldalia.util.AppUtils;

import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.BlockViewHolder> {

    /**
     * Backing list as given by the caller; a null list shows no rows.
     */
    private List<BlockItem> blocks;
    private AppUtils utils;
    private Context context;

    public BlockListAdapter(Context context,List<BlockItem> blocks) {
        this.context = context;
        this.blocks = blocks;
    }



    @Override
    public void onBindViewHolder(@NonNull BlockViewHolder holder, int position) {

        final BlockItem currentItem = blocks.get(position);

        // A null decode and the literal "Others" both end up showing "Others"; any other decoded
        // value is shown as it is.
        if (utils.base64DecodeOrDefault(currentItem.getBlock()) != null &&
                !utils.base64DecodeOrDefault(currentItem.getBlock()).equals("Others")) {
            holder.blockName.setText(utils.base64DecodeOrDefault(currentItem.getBlock()));
        } else {
            holder.blockName.setText("Others");
        }


        holder.total.setText(utils.base64DecodeOrDefault(currentItem.getTotal()));


        holder.container.setOnClickListener(v -> {

            // Only a total of exactly "0" stops navigation; any other value, null included, opens
            // the block screen.
            if (utils.base64DecodeOrDefault(currentItem.getTotal()) != null &&
                    utils.base64DecodeOrDefault(currentItem.getTotal()).equals("0")) {
               Toast.makeText(context,"No Volunteer from this Block!",Toast.LENGTH_SHORT).show();
            } else {

                Intent intent = new Intent(context, VolBlockListActivity.class);

                // "Others" becomes an empty block extra, which VolBlockListActivity shows as
                // "Other" and also uses as "Other" in its cache key.
                if (utils.base64DecodeOrDefault(currentItem.getBlock()).equals("Others")) {
                    intent.putExtra("block", "");
                } else {
                    intent.putExtra("block", utils.base64DecodeOrDefault(currentItem.getBlock()));
                }
                intent.putExtra("total", utils.base64DecodeOrDefault(currentItem.getTotal()));
                context.startActivity(intent);
            }




        });
    }



    @NonNull
    @Override
    public BlockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // utils is first set here, so it exists before any bind or click handler uses it; each new
        // holder replaces it with a fresh helper.
        utils = new AppUtils(context);

        View blockItems = LayoutInflater.from(context).inflate(R.layout.single_vol_block, parent, false);

        return new BlockViewHolder(blockItems);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return blocks != null ? blocks.size() : 0;
    }



    public class BlockViewHolder extends RecyclerView.ViewHolder {

        TextView blockName, total;
        RelativeLayout container;

        public BlockViewHolder(@NonNull View itemView) {
            super(itemView);

            total = itemView.findViewById(R.id.total);
            container = itemView.findViewById(R.id.abc);
            blockName = itemView.findViewById(R.id.blockname);

        }
    }

}
