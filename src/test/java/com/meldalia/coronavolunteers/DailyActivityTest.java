/*
 * Robolectric tests of the date-wise contribution screens against a StubServer. Each test starts
 * the server and signs in Asha before it runs, and stops the server afterwards. openDays reaches
 * CoronaDateActivity through the home screen and the corona home, so the cached texts and
 * volunteer data exist first. The tests check paging of the day totals, a day opening its
 * contributions and then a volunteer's profile, refresh picking up a contribution posted through
 * the API, and the progress bars hiding when the server is down and nothing was cached.
 */
package com.meldalia.coronavolunteers;

import static com.meldalia.coronavolunteers.CoronaSteps.assertOpens;
import static com.meldalia.coronavolunteers.CoronaSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.AppRobot;
import com.meldalia.R;
import com.meldalia.coronavolunteers.corona_contri_datewise.CoronaDateActivity;
import com.meldalia.coronavolunteers.corona_contri_datewise.SingleDateActivity;
import com.meldalia.coronavolunteers.corona_contribution.VolunteerProfileActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import stubserver.StubServer;

/** The daily totals of contributions and the contributions of one day. */
@RunWith(RobolectricTestRunner.class)
public class DailyActivityTest {

    /**
     * Created fresh for each test; the offline test stops it itself before opening any screen.
     */
    private StubServer server;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
        CoronaSteps.signInAsha();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * openCoronaHome waits until the home screen and corona home have cached their data; button7
     * then leads to the day list, and follow launches the intent that the click started.
     */
    private static CoronaDateActivity openDays() {
        CoronaIndexActivity index = CoronaSteps.openCoronaHome();
        index.findViewById(R.id.button7).performClick();
        return AppRobot.follow(index);
    }

    @Test
    public void daysShowTheirCountsPageByPage() {
        CoronaDateActivity days = openDays();
        assertEquals("Date-wise Activities", ((TextView) days.findViewById(R.id.lname)).getText().toString());
        assertEquals("Volunteer activities reported each day", ((TextView) days.findViewById(R.id.ldes)).getText().toString());
        // The first page holds ten days, so the list waits for ten rows before any check.
        RecyclerView list = CoronaSteps.list(days, 10);
        assertEquals(Arrays.asList("12.04.2024", "3 Volunteer Activities"), row(list, 0));
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to row 9, the last of the first page, makes the screen fetch the next page,
        // which adds one day: 10 rows become 11, with 02.04.2024 at position 10.
        list.scrollToPosition(9);
        AppRobot.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(Arrays.asList("02.04.2024", "1 Volunteer Activities"), row(list, 10));
    }

    @Test
    public void dayRowOpensThatDaysContributionsAndTheirVolunteers() {
        CoronaDateActivity days = openDays();
        // The row's abc view starts SingleDateActivity with the day in server form (2024-04-12),
        // while the row and the next screen's title show 12.04.2024.
        CoronaSteps.clickRow(CoronaSteps.list(days, 1), 0, R.id.abc);
        Intent dated = AppRobot.nextIntent(days);
        assertEquals("2024-04-12", dated.getStringExtra("dated"));
        // The captured intent is launched by hand so that its extra can be checked before the
        // screen exists.
        SingleDateActivity day = AppRobot.launch(dated);
        assertEquals("12.04.2024", ((TextView) day.findViewById(R.id.lname)).getText().toString());
        RecyclerView list = CoronaSteps.list(day, 3);
        // Row texts come in this order: volunteer name, time, category with a leading #, text,
        // then place.
        assertEquals(Arrays.asList("Imran Khan", "08:00 PM", "#Awareness", "Made a short video on vaccination.", "Market road"),
                row(list, 0));
        assertEquals("Pooja Jangid", row(list, 2).get(0));

        CoronaSteps.clickRow(list, 0, R.id.abc);
        VolunteerProfileActivity profile = AppRobot.follow(day);
        TextView name = profile.findViewById(R.id.nameuser);
        // The profile fills its name only after its own request answers, so the test waits and
        // trims the text.
        AppRobot.waitUntil(() -> name.getText().toString().trim().equals("Imran Khan"));
    }

    @Test
    public void refreshShowsADayAddedMeanwhile() throws Exception {
        CoronaDateActivity days = openDays();
        CoronaSteps.list(days, 10);
        // Posts a contribution straight through the app's Retrofit client, with every field
        // Base64-encoded as enc does; execute blocks until the server has answered, so the day
        // exists before refresh.
        ApiClient.getClient().create(ApiInterface.class).addcoronacontribution(enc("pooja.jangid@example.com"), enc("Awareness"),
                enc("Read out the advisory in the temple."), enc("Pratapgarh")).execute();
        // Refresh finishes this screen and starts a new CoronaDateActivity instead of reloading in
        // place, so the test launches that intent.
        shadowOf(days).clickMenuItem(R.id.refresh);
        assertTrue(days.isFinishing());
        Intent again = AppRobot.nextIntent(days);
        assertOpens(CoronaDateActivity.class, again);
        RecyclerView list = CoronaSteps.list(AppRobot.launch(again), 10);
        // The new contribution is the only one of today, so the first row must be today's date in
        // the display format with a count of 1.
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        AppRobot.waitUntil(() -> row(list, 0).equals(Arrays.asList(today, "1 Volunteer Activities")));
    }

    @Test
    public void offlineWithNothingSavedTheListsStopLoading() {
        server.stop();
        // Launched directly, without the corona home, so nothing is cached; with the server down,
        // the only outcome is the progress bar going GONE.
        CoronaDateActivity days = AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), CoronaDateActivity.class));
        AppRobot.waitUntil(() -> days.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        // SingleDateActivity reads the day from the "dated" extra, given here in server form.
        SingleDateActivity day = AppRobot.launch(new Intent(days, SingleDateActivity.class).putExtra("dated", "2024-04-12"));
        AppRobot.waitUntil(() -> day.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
    }

    /**
     * Base64.DEFAULT wraps lines and ends the text with a newline; the bytes come from the
     * platform's default charset.
     */
    private static String enc(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }
}
