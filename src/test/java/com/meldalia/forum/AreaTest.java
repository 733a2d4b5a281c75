package com.meldalia.forum;

import static com.meldalia.AppRobot.idleFor;
import static com.meldalia.AppRobot.nextIntent;
import static com.meldalia.AppRobot.waitUntil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.AppRobot;
import com.meldalia.MainActivity;
import com.meldalia.R;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.util.AppUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import okhttp3.OkHttpClient;

import stubserver.StubServer;

/** Shared set-up of this area's tests: the stand-in server and a signed-in user. */
public abstract class AreaTest {

    StubServer server;
    HttpServer failing;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
        signIn("asha.meena@example.com", "user", "Asha Meena");
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        prefs.savePref("name", "Asha Meena");
        prefs.savePref("phone", "9876500001");
        prefs.savePref("dob", "2000-01-01");
        prefs.savePref("district", "Alwar");
        prefs.savePref("block", "Umren");
    }

    @After
    public void stopServer() {
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** From now on the server answers every request with an error status (500) and no body. */
    void serverErrors() throws IOException {
        server.stop();
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), AppRobot.PORT), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
    }

    /** The signed-in user, saved as the sign-in and registration screens save it. */
    static void signIn(String email, String power, String username) {
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        prefs.savePref("email", email);
        prefs.savePref("power", power);
        prefs.savePref("username", username);
    }

    <T extends Activity> T open(Intent intent) {
        T activity = AppRobot.launch(intent);
        idleFor(100);
        return activity;
    }

    <T extends Activity> T follow(Activity from) {
        return open(nextIntent(from));
    }

    /** The home screen, with tile n (0-based, as MainActivity.openPageByIndex counts) tapped. */
    Activity tile(int n) {
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        GridView grid = main.findViewById(R.id.gridview);
        grid.performItemClick(null, grid.getCount() - 15 + n, 0);
        return follow(main);
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerview);
    }

    /** Waits until the app's API calls have answered and the screens have taken their replies. */
    static void settle() {
        OkHttpClient http = (OkHttpClient) ApiClient.getClient().callFactory();
        waitUntil(() -> http.dispatcher().runningCallsCount() == 0);
        idleFor(100);
    }

    /** Waits for the screen's list to show the server's rows (not only those it kept from before). */
    static <T extends Activity> T loaded(T a) {
        settle();
        waitUntil(() -> list(a).getAdapter() != null && list(a).getAdapter().getItemCount() > 0);
        return a;
    }

    /** Row i of a list, scrolled into view. */
    static View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        idleFor(100);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps the toolbar's menu item. */
    static boolean menu(Activity a, int id) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** The intent a share chooser the screen opened carries. */
    static Intent shared(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(a).getNextStartedActivity();
        }
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Taps the positive button of the dialog shown last. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for a toast with this text. */
    static void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static boolean shown(Activity a, int id) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }
}
