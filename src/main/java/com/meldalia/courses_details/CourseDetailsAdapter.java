/*
 * Shows a searchable list of course details in a RecyclerView, one card per course with its name
 * and intro stripped of HTML. The adapter keeps the full list and a filtered view of it. The
 * Filter rebuilds the filtered view from the full list and swaps it in on the UI thread. Tapping a
 * card saves the list shown at that moment as JSON in shared preferences and starts
 * SingleCourseDetailActivity with the tapped position. That position indexes into the saved,
 * filtered list, not the full one.
 */
package com.meldalia.courses_details;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailsAdapter  extends RecyclerView.Adapter<CourseDetailsAdapter.CourseDetailViewHolder> implements Filterable {


    private OnCourseClickListener listener;

    public interface OnCourseClickListener {
        void onCourseSelected(CourseDetail course);
    }


    private List<CourseDetail> courses;
    /**
     * Filtering always starts from the full list in courses, so a new query never narrows an
     * earlier result.
     */
    private List<CourseDetail> filteredCourses;
    private Context context;
    /**
     * Created in onCreateViewHolder, so it stays null until the first holder exists; binding and
     * the card click both depend on that order.
     */
    private AppUtils sessionHelper;



    public CourseDetailsAdapter(Context context, List<CourseDetail> courses,OnCourseClickListener listener) {
        this.context = context;
        this.courses = courses;
        // Both fields start as the same list instance, so every course is shown until a filter
        // runs.
        this.filteredCourses = courses;
        this.listener = listener;

    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on the course name: query "bio"
                // keeps "Biology" and "Microbiology". An empty query hands back the full list
                // itself rather than a copy.
                String query = constraint.toString();
                List<CourseDetail> matches;
                if (query.isEmpty()) {
                    matches = courses;
                } else {
                    List<CourseDetail> tempFilteredList = new ArrayList<>();
                    for (CourseDetail course : courses) {

                        if (course.getCourseName().toLowerCase().contains(query.toLowerCase())) {
                            tempFilteredList.add(course);
                        }
                    }

                    matches = tempFilteredList;
                }

                // This runs on a background thread, so the shown list is swapped only in
                // publishResults.
                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredCourses = (List<CourseDetail>) results.values;
                notifyDataSetChanged();
            }
        };

    }

    @Override
    public void onBindViewHolder(final CourseDetailViewHolder holder, int position) {
        final CourseDetail course = filteredCourses.get(position);

        String courseName = sessionHelper.stripHtml(course.getCourseName());
        holder.courseNameText.setText(courseName);

        String introText = sessionHelper.stripHtml(course.getIntro());
        holder.courseDetailText.setText(introText);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, while the list passed is
                // whichever filtered list is current when the card is tapped.
                openCourseDetail(position, filteredCourses);
            }
        });

    }




    @Override
    public CourseDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        sessionHelper = new AppUtils(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.one_courses_details, viewGroup, false);

        return new CourseDetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (filteredCourses != null) {
            return filteredCourses.size();
        } else {
            return 0;
        }


    }

    private void openCourseDetail(int selectedPosition, List<CourseDetail> shownCourses){
        // The key carries the app version code, so a list saved by a different version sits under
        // a different key.
        saveCourses(shownCourses, "coursesdetailslistfilter" + "_" + sessionHelper.getVersionCode());
        Intent intent = new Intent(context, SingleCourseDetailActivity.class);
        intent.putExtra("position", selectedPosition);
        context.startActivity(intent);
    }


    public void saveCourses(List<CourseDetail> courses, String name) {

        // Uses the same preferences file name, app name plus "_prefs", as CoursesListActivity;
        // apply writes to disk asynchronously.
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String list = new Gson().toJson(courses);
        editor.putString(name, list);
        editor.apply();
    }


    public class CourseDetailViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView courseNameText, courseDetailText;

        public CourseDetailViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view1);

            courseNameText = itemView.findViewById(R.id.course_name);
            courseDetailText = itemView.findViewById(R.id.course_detail);
            // The row reports the tapped course to the listener, while the card inside it opens
            // the detail screen; a tap consumed by the card's own listener does not reach this
            // one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's current position in filteredCourses
                    // when the tap happens.
                    listener.onCourseSelected(filteredCourses.get(getAdapterPosition()));
                }
            });

        }
    }
}
