package com.meldalia.tests;

import static com.meldalia.AppRobot.waitUntil;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meldalia.AppRobot;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** What the tests of this area share: the signed-in user, lists, pager pages, buttons and dialogs. */
final class Screens {

    private Screens() {
    }

    /** Saves the signed-in user's profile as sign-in does. */
    static void signIn(String email, String name, String block) {
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        prefs.savePref("email", email);
        prefs.savePref("name", name);
        prefs.savePref("username", name);
        prefs.savePref("phone", "9876500001");
        prefs.savePref("dob", "14.08.2001");
        prefs.savePref("district", "Alwar");
        prefs.savePref("block", block);
    }

    /** The screen's list once it holds this many rows and shows them. */
    static RecyclerView list(Activity a, int rows) {
        RecyclerView list = a.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return list;
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRobot.idleFor(10);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The page of question {@code index} (0-based), made the current one. */
    static View page(Activity a, int index) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(index, false);
        AppRobot.idleFor(10);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (("Question: " + (index + 1)).equals(text(child, R.id.textViewid))) {
                return child;
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** Picks, for question i, the option card options[i] (0 leaves it unanswered). */
    static void answer(Activity test, int... options) {
        for (int i = 0; i < options.length; i++) {
            if (options[i] != 0) {
                page(test, i).findViewById(options[i]).performClick();
            }
        }
    }

    /** Clicks the button that shows this text, as its layout's onClick names. */
    static void click(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog d) {
        return text(d.getWindow().getDecorView(), android.R.id.message);
    }
}
