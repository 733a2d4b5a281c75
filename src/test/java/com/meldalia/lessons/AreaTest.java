package com.meldalia.lessons;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.meldalia.AppRobot;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import stubserver.StubServer;

/** Shared setup of this area's tests: the stand-in server, a signed-in user, the home screen and finding views by text. */
abstract class AreaTest {

    StubServer server;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
        signIn("asha.meena@example.com", "Asha Meena");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves the profile prefs that sign-in and registration save for a seed user. */
    static void signIn(String email, String name) {
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        prefs.savePref("email", email);
        prefs.savePref("name", name);
        prefs.savePref("username", name);
        prefs.savePref("phone", "9876500001");
        prefs.savePref("district", "Alwar");
        prefs.savePref("block", "Umren");
        prefs.savePref("dob", "14.08.2001");
        prefs.savePref("power", "user");
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps home tile {@code index} (0-based, below the two header rows). */
    static void tapTile(MainActivity home, int index) {
        GridViewWithHeaderAndFooter grid = home.findViewById(R.id.gridview);
        grid.performItemClick(null, index + grid.getHeaderViewCount() * grid.getNumColumns(), index);
    }

    /** Taps a drawer item of the home screen. */
    static void tapDrawer(MainActivity home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    /** The first visible view under root whose text is {@code text}; fails if none. */
    static View withText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + AppRobot.texts(root));
        }
        return found;
    }

    static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing {@code text}, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRobot.idleFor(10);
    }

    static String shown(Activity activity) {
        return String.join("|", AppRobot.texts(activity));
    }
}
