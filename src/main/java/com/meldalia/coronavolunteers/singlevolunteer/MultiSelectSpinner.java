/*
 * A spinner that opens a multi-choice dialog instead of a dropdown, and shows the checked items
 * joined by ", " as the single entry of its own adapter. setItems fills the parallel items and
 * checkedItems arrays and must run before performClick, getSelectedItems or setSelection. Checks
 * change through the dialog's onClick callbacks or through setSelection, and both rebuild the
 * shown text.
 */
package com.meldalia.coronavolunteers.singlevolunteer;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;

public class MultiSelectSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * items and checkedItems stay the same length, with checkedItems[i] telling whether items[i]
     * is selected.
     */
    String[] items = null;
    boolean[] checkedItems = null;
    ArrayAdapter adapter;

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The internal adapter is installed through super because this class's setAdapter override
        // throws.
        adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    public MultiSelectSpinner(Context context) {
        super(context);

        adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item);
        super.setAdapter(adapter);
    }

    /**
     * Joins the checked items in list order. For example, items [A, B, C] with checks [true,
     * false, true] give "A, C", and no checks give "".
     */
    private String buildSelectionText() {
        StringBuilder sb = new StringBuilder();
        boolean someselected = false;
        for (int i = 0; i < items.length; i++) {
            if (checkedItems[i]) {
                if (someselected) {
                    sb.append(", ");
                }
                sb.append(items[i]);

                someselected = true;
            }

        }
        return sb.toString();
    }

    public ArrayList<String> getSelectedItems() {
        ArrayList<String> returnList = new ArrayList<String>();
        for (int i = 0; i < items.length; i++) {
            if (checkedItems[i])
                returnList.add(items[i]);
        }
        return returnList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // A null checks array or an index past its end throws instead of being ignored.
        if ((checkedItems != null) && (which < checkedItems.length)) {
            checkedItems[which] = isChecked;
            adapter.clear();
            adapter.add(buildSelectionText());
        } else {
            throw new IllegalArgumentException("Argument 'which' is out of bounds.");
        }
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // The labels are copied for the dialog, but checkedItems is passed as is, so the dialog
        // opens with the current checks. Each toggle then updates the array through onClick.
        final String[] safeArr = new String[items.length];
        for (int i = 0; i < items.length; i++)
            safeArr[i] = items[i];

        builder.setMultiChoiceItems(safeArr, checkedItems, this);

        // The OK listener does nothing beyond closing the dialog, because every toggle was already
        // applied as it happened.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();


        return true;

    }

    /**
     * All checks are reset, and the adapter gets one empty entry so the spinner shows blank until
     * something is chosen.
     */
    public void setItems(String[] items) {
        this.items = items;
        checkedItems = new boolean[items.length];
        adapter.clear();
        adapter.add("");
        Arrays.fill(checkedItems, false);
    }

    /**
     * Clears all checks, then marks every item equal to a given string. Unknown strings are
     * skipped, and if two items share a name both are checked.
     */
    public void setSelection(String[] selection) {
        for (int i = 0; i < checkedItems.length; i++) {
            checkedItems[i] = false;
        }

        for (String cell : selection) {
            for (int j = 0; j < items.length; j++) {
                if (items[j].equals(cell)) {
                    checkedItems[j] = true;
                }
            }
        }
        adapter.clear();
        adapter.add(buildSelectionText());
    }

    /**
     * Any outside adapter is refused, so the one-entry adapter that displays the selection can't
     * be replaced.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        throw new RuntimeException(
                "setAdapter is not supported by MultiSelectSpinner.");
    }

}
