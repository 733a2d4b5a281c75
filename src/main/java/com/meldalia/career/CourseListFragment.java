/*
 * Shows the courses whose parent matches this fragment's parent id. newInstance packs a position
 * and a parent id into the arguments, and onCreate reads the parent id back. onCreateView builds
 * the list and starts a fetch through a new CourseViewModel. When data arrives, it filters the
 * courses with ParentIdFilter and installs a fresh CourseAdapter. The toolbar box and no-data box
 * start hidden, and the progress bar stays until the first delivery.
 */
package com.meldalia.career;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.meldalia.R;
import com.meldalia.coursesoptions.CourseOption;
import com.meldalia.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseListFragment extends Fragment {

    CourseAdapter adapter;
    ProgressBar progressBar;

    AppBarLayout appBarBox;
    LinearLayout noDataBox;
    int parentId;
    RecyclerView recyclerView;

    /**
     * The keys "position" and "parentid" must match the ones read back in onCreate below.
     */
    public static CourseListFragment newInstance(int position, int parentId) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);

        args.putInt("parentid", parentId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.courseslist, container, false);

        appBarBox = rootView.findViewById(R.id.toolbarbox);
        appBarBox.setVisibility(View.GONE);

        noDataBox = rootView.findViewById(R.id.nodatabox);
        noDataBox.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar2);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The model is constructed directly rather than through a provider, so each onCreateView
        // call starts its own request through getCourses.
        CourseViewModel viewModel = new CourseViewModel();
         viewModel.getCourses().observe(this, new Observer<List<CourseOption>>() {
            @Override
            public void onChanged(List<CourseOption> courses) {

                // A failed request delivers null, which is shown as an empty list.
                if (courses == null)
                    courses = new ArrayList<>();
                // Emptiness is judged on the whole fetched list, before the parent filter runs.
                if(courses.isEmpty())
                    noDataBox.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.GONE);

                // For parent id 2 and fetched parents [1, 2, 2], two options are kept, in their
                // fetched order.
                ParentIdFilter filter = new ParentIdFilter();
                List<CourseOption> filteredOptions = filter.filterByParent(parentId, courses);

                // Every delivery installs a new adapter instead of updating the existing one.
                adapter = new CourseAdapter(getContext(), filteredOptions);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getArguments() is non-null only when the fragment was built by newInstance, so
        // constructing it any other way fails here.
        int pos = getArguments().getInt("position", 0);

        // A missing parent id falls back to 1, the same default CareerActivity uses.
        parentId = getArguments().getInt("parentid", 1);

        AppUtils prefs = new AppUtils(getContext());


    }



    /**
     * Does a linear scan that keeps matching options in input order. An empty input returns a new
     * empty list.
     */
    public class ParentIdFilter implements CourseFilter {
        @Override
        public List<CourseOption> filterByParent(Integer parentId, List<CourseOption> courses) {
            List<CourseOption> filteredList = new ArrayList<>();
            for (CourseOption option : courses) {
                if (option.getParent() == parentId) {
                    filteredList.add(option);
                }
            }
            return filteredList;
        }
    }

    /**
     * Contract for narrowing a course list by parent id; ParentIdFilter is the implementation used
     * by this fragment.
     */
    public interface CourseFilter {
        List<CourseOption> filterByParent(Integer parentId, List<CourseOption> courses);
    }


}
