/*
 * Shows each FAQ string as one list row, split into a question view and an answer view; the array
 * is also kept locally so getView can index it by position.
 */
package com.meldalia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldalia.R;

public class FaqAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final String[] faqs;

    public FaqAdapter(Activity activity, String[] faqs) {
        super(activity, R.layout.one_faq, faqs);
        this.activity = activity;
        this.faqs = faqs;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.one_faq, null, true);
        TextView faqq = rowView.findViewById(R.id.faqu);
        TextView faqa = rowView.findViewById(R.id.faqans);


        // Each entry is "question:answer"
        String[] parts = faqs[position].split(":", 2);
        // The split limit of 2 keeps later colons in the answer, so "Fee: 10:00" gives "Fee" and
        // "10:00"; every entry needs a colon.
        faqq.setText(parts[0].trim());
        faqa.setText(parts[1].trim());

        return rowView;
    }

}
