/*
 * Builds one ViewPager page per course, showing the name and intro plus eligibility, degrees,
 * institutes and other sections, each rendered through AppUtils.formatMarkup. The page view itself
 * is the object the pager tracks: instantiateItem adds and returns it, isViewFromObject compares
 * by equality, and destroyItem removes it. Sections whose formatted text comes back null are
 * hidden, so a course missing a field shows no empty heading.
 */
package com.meldalia.courses_details;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.meldalia.R;
import com.meldalia.util.AppUtils;

import java.util.List;

public class CourseDetailsPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CourseDetail> courses ;

    public CourseDetailsPagerAdapter(Context context, List<CourseDetail> courses) {
        this.context = context;
        this.courses = courses;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object here is the page view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // courses must be non-null, and its size is the page count.
        return courses.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The page is inflated without being attached; it is added to the container only at the
        // end, after every section is filled.
        View layout = inflater.inflate(R.layout.single_course_detail, container, false);
        CourseDetail course = courses.get(position);

        TextView courseName = layout.findViewById(R.id.coursenametv);
        TextView intro = layout.findViewById(R.id.introtv);

        LinearLayout eligibilityBox = layout.findViewById(R.id.eligibilitybox);
        TextView eligibility = layout.findViewById(R.id.elegtv);

        LinearLayout degreeBox = layout.findViewById(R.id.degreebox);
        TextView degrees = layout.findViewById(R.id.degreetv);

        LinearLayout instituteBox = layout.findViewById(R.id.intitutebox);
        TextView institutes = layout.findViewById(R.id.intitutetv);

        TextView otherDetails = layout.findViewById(R.id.otherDetails);



        courseName.setText(new AppUtils(context).formatMarkup(course.getCourseName()));

        intro.setText(new AppUtils(context).formatMarkup(course.getIntro()));

        CharSequence elegText = new AppUtils(context).formatMarkup(course.getEligibility());

        // A null result hides the whole box, heading and text together; degrees and institutes
        // below follow the same pattern.
        if (elegText != null) {
            eligibility.setText(elegText);
        } else {
            eligibilityBox.setVisibility(View.GONE);
        }


        CharSequence degText = new AppUtils(context).formatMarkup(course.getDegrees());

        if (degText != null) {
            degrees.setText(degText);
        } else {
            degreeBox.setVisibility(View.GONE);
        }

        CharSequence intText = new AppUtils(context).formatMarkup(course.getInstitutes());

        if (intText != null) {
            institutes.setText(intText);
        } else {
            instituteBox.setVisibility(View.GONE);
        }

        CharSequence otherText = new AppUtils(context).formatMarkup(course.getOther());


        // The other-details section is tested for null and for empty text, and only its text view
        // is hidden.
        if (otherText == null || otherText.equals("")) {
            otherDetails.setVisibility(View.GONE);
        } else {
            otherDetails.setText(otherText);
        }



        // Index 0 puts the new page first among the container's children.
        container.addView(layout, 0);

        return layout;
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
    }

    /**
     * Returning null means the pager saves no adapter state, and restoreState above ignores
     * whatever it receives.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
