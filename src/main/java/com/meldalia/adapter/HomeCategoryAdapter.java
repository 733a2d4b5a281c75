/*
 * Fills a grid with one cell per category name, pairing each name with the icon at the same index
 * and showing a "new" badge and border for categories flagged in stored preferences. A cell is
 * inflated only when the grid passes no view to reuse, so every visibility is set on each bind to
 * clear a recycled cell's earlier state.
 */
package com.meldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

public class HomeCategoryAdapter extends BaseAdapter {
    private Context context;
    private final String[] names;
    /**
     * Parallel to names: getCount follows names, so icons must hold at least as many entries.
     */
    private final int[] icons;


    public HomeCategoryAdapter(Context context, String[] names, int[] icon) {
        this.context = context;
        this.icons = icon;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View grid = view;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AppUtils appHelper = new AppUtils(context);
        if (view == null) {
            grid = inflater.inflate(R.layout.home_cat_one, null);
        }
        TextView textView = grid.findViewById(R.id.grid_text);
        LinearLayout newCat = grid.findViewById(R.id.newcat);

        LinearLayout whiteborder = grid.findViewById(R.id.whiteborder);
        ImageView imageView = grid.findViewById(R.id.grid_image);
        // Only the first space becomes a line break, so "Prayer Times Today" shows as "Prayer"
        // above "Times Today".
        textView.setText(names[position].replaceFirst(" ", "\n"));
        imageView.setImageResource(icons[position]);

        // Categories 10, 14 and 15 never show the "new" badge
        if (appHelper.getStringPref("catnewdata" + (position + 1)).equals("") || (position + 1) == 10 || (position + 1) == 14 || (position + 1) == 15) {
            // Preference keys are one-based: position 0 reads "catnewdata1". An empty value hides
            // the badge; any other value shows it unless the category is excluded.
            newCat.setVisibility(View.GONE);
            whiteborder.setVisibility(View.GONE);
        } else {
            newCat.setVisibility(View.VISIBLE);
            whiteborder.setVisibility(View.VISIBLE);
        }

        return grid;
    }


}
