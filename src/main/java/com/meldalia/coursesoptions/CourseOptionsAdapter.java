/*
 * Lists course options in a RecyclerView, one row each with the name and the detail. Options whose
 * course total is above zero are shown in the primary text colour and open CoursesListActivity for
 * that option's id, so the same screen drills one level down. Options with no courses are shown in
 * the secondary colour and cannot be clicked.
 */
package com.meldalia.coursesoptions;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;

import java.util.List;

public class CourseOptionsAdapter extends RecyclerView.Adapter<CourseOptionsAdapter.CourseOptionViewHolder> {


    List<CourseOption> options;
    Context context;

    public CourseOptionsAdapter(Context context, List<CourseOption> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public void onBindViewHolder(final CourseOptionViewHolder holder, int position) {

        final CourseOption option = options.get(holder.getAdapterPosition());
        holder.nameText.setText(option.getName());
        holder.detailText.setText(option.getDetail());
        // A recycled row may have hidden the detail of the option it showed before.
        holder.detailText.setVisibility(View.VISIBLE);
        // The detail must be non-null here; an empty string hides the detail line.
        if (option.getDetail().equals("")) {
            holder.detailText.setVisibility(View.GONE);
        }

        String courseTotals = "";
         courseTotals = option.getCourseTotal() + " Topics";
        // getCourseTotal is unboxed at this point, so ctotal must be present for every option.
        if (option.getCourseTotal() > 0) {
            holder.totalText.setText(courseTotals);
        } else {
            holder.totalText.setVisibility(View.GONE);
        }

        holder.totalText.setVisibility(View.GONE);

        if (option.getCourseTotal() > 0) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.primary_text));
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, CoursesListActivity.class);
                    // The option's id becomes the parent id of the next screen, which then lists
                    // only options whose parent equals that id.
                    intent.putExtra("parentid", option.getId());
                    intent.putExtra("coursename", option.getName());
                    context.startActivity(intent);

                }
            });

        } else {
            // A recycled row may still carry the listener of a clickable option, so it is cleared
            // here along with the colour change.
            holder.cardView.setOnClickListener(null);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.secondary_text));
        }

    }


    @Override
    public CourseOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Rows are inflated without being attached, because RecyclerView attaches them itself.
        View view = layoutInflater.inflate(R.layout.one_course, viewGroup, false);

        return new CourseOptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class CourseOptionViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, detailText,  totalText;
        LinearLayout cardView;

        public CourseOptionViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.coursename);
            detailText = itemView.findViewById(R.id.coursedetail);
            totalText = itemView.findViewById(R.id.coursetotal);
            cardView = itemView.findViewById(R.id.card_view3);

        }
    }

}
