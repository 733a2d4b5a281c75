/*
 * Binds a list of CourseOption items to rows inflated from one_course. Each row shows the course
 * name, hides the detail and total views, and colours the name by whether the course has any
 * topics. The adapter keeps the list reference it is given, so later edits to that list appear
 * only after a notify call.
 */
package com.meldalia.career;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.R;
import com.meldalia.coursesoptions.CourseOption;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

    Context context;
    List<CourseOption> courses;

    public CourseAdapter(Context context, List<CourseOption> courses) {

        this.context = context;
        this.courses = courses;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.one_course, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        // Reads through the holder's adapter position rather than the position argument; the two
        // agree during a normal bind.
        final CourseOption course = courses.get(holder.getAdapterPosition());

        holder.courseName.setText(course.getName());
        holder.courseDetail.setText(course.getDetail());
        holder.courseDetail.setVisibility(View.GONE);

        // For a total of 3 this builds "3 Topics".
        String courseTotals = course.getCourseTotal() + " Topics";

        if (course.getCourseTotal() > 0)
            holder.courseTotal.setText(courseTotals);
        else
            holder.courseTotal.setVisibility(View.GONE);

        holder.courseTotal.setVisibility(View.GONE);

        // Views are recycled, so both branches set the colour; otherwise a reused row would keep
        // the colour of its previous course. A positive total takes the primary colour, zero or
        // less the secondary colour.
        if (course.getCourseTotal() > 0) {
            holder.courseName.setTextColor(context.getResources().getColor(R.color.primary_text));
            holder.courseCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }

            });
        } else
            holder.courseName.setTextColor(context.getResources().getColor(R.color.secondary_text));

    }

    @Override
    public int getItemCount() {
        return courses.size();
    }


    /**
     * Caches the row's four views once per inflation, so binding does no further view lookups.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView courseName;
        TextView courseDetail;
        TextView courseTotal;
        LinearLayout courseCard;

        public CourseViewHolder(View itemView) {
            super(itemView);
            courseName = itemView.findViewById(R.id.coursename);

            courseDetail = itemView.findViewById(R.id.coursedetail);
            courseTotal = itemView.findViewById(R.id.coursetotal);

            this.courseCard = itemView.findViewById(R.id.card_view3);

        }

    }
}
