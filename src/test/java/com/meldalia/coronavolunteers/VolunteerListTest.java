/*
 * Robolectric tests of the per-block volunteer screens against a StubServer, with Asha signed in
 * before each test. openBlocks goes through the corona home to VolListActivity; a block row opens
 * VolBlockListActivity with the block name and count as string extras. The tests cover the counts,
 * the toast for an empty block, the volunteer rows and the phone they may show, and paging, search
 * and offline reuse of the "Others" group after ten more volunteers join through the API. They
 * also cover opening with altered cached data, and offline screens with nothing cached.
 */
package com.meldalia.coronavolunteers;

import static com.meldalia.coronavolunteers.CoronaSteps.assertOpens;
import static com.meldalia.coronavolunteers.CoronaSteps.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.AppRobot;
import com.meldalia.R;
import com.meldalia.coronavolunteers.blocklist.VolListActivity;
import com.meldalia.coronavolunteers.blockwisedata.VolBlockListActivity;
import com.meldalia.coronavolunteers.blockwisedata.VolunteerListAdapter;
import com.meldalia.coronavolunteers.coronahome.CoronaDataItem;
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.retrofitapi.ApiClient;
import com.meldalia.retrofitapi.ApiInterface;
import com.meldalia.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Volunteer counts per block and the volunteers of one block. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerListTest {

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
     * button2 on the corona home opens the block list; follow launches the intent that the click
     * started.
     */
    private static VolListActivity openBlocks() {
        CoronaIndexActivity index = CoronaSteps.openCoronaHome();
        index.findViewById(R.id.button2).performClick();
        return AppRobot.follow(index);
    }

    @Test
    public void blocksShowTheirCountsAndOpenTheirVolunteers() {
        VolListActivity blocks = openBlocks();
        assertEquals("Volunteers by Block", ((TextView) blocks.findViewById(R.id.lname)).getText().toString());
        // The header counts all joined volunteers (5 in the seed data), not the number of block
        // rows.
        assertEquals("5 volunteers have joined so far.", ((TextView) blocks.findViewById(R.id.ldes)).getText().toString());
        // Eight rows are expected: the blocks plus the "Others" group at position 7.
        RecyclerView list = CoronaSteps.list(blocks, 8);
        assertEquals(Arrays.asList("Alwar City", "1"), row(list, 0));
        assertEquals(Arrays.asList("Rajgarh", "0"), row(list, 3));

        // Rajgarh has 0 volunteers, so its row shows a toast instead of starting a screen.
        CoronaSteps.clickRow(list, 3, R.id.abc);
        assertEquals("No Volunteer from this Block!", ShadowToast.getTextOfLatestToast());
        CoronaSteps.clickRow(list, 1, R.id.abc);
        Intent umren = AppRobot.nextIntent(blocks);
        assertOpens(VolBlockListActivity.class, umren);
        assertEquals("Umren", umren.getStringExtra("block"));
        // The count travels as a string extra, "1" for Umren.
        assertEquals("1", umren.getStringExtra("total"));
    }

    @Test
    public void blockVolunteersShowNameAddressAndAllowedPhone() {
        VolListActivity blocks = openBlocks();
        RecyclerView list = CoronaSteps.list(blocks, 8);
        CoronaSteps.clickRow(list, 1, R.id.abc);
        VolBlockListActivity umren = AppRobot.follow(blocks);
        assertEquals("Umren", ((TextView) umren.findViewById(R.id.lname)).getText().toString());
        assertEquals("1 volunteers from Umren", ((TextView) umren.findViewById(R.id.ldes)).getText().toString());
        RecyclerView volunteers = CoronaSteps.list(umren, 1);
        // The second text joins village, panchayat and district from the volunteer's data
        // ("Bahala, Bahala, Alwar"); the last joins the chosen activity types with commas.
        assertEquals(Arrays.asList("Asha Meena", "Bahala, Bahala, Alwar", "9876500001", "Food Distribution, Awareness"),
                row(volunteers, 0));
        CoronaSteps.clickRow(volunteers, 0, R.id.phonechick);
        // The phone icon starts ACTION_DIAL with a tel: URI; it opens the dialer without calling.
        Intent dial = shadowOf(umren).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500001", dial.getDataString());

        // Sunita does not allow her phone to be shown.
        CoronaSteps.clickRow(list, 0, R.id.abc);
        // Row 0 of the block list is Alwar City, whose only volunteer hides her phone: the row has
        // no phone text and its phone icon is GONE.
        VolBlockListActivity city = AppRobot.follow(blocks);
        volunteers = CoronaSteps.list(city, 1);
        assertEquals(Arrays.asList("Sunita Sharma", "Alwar", "Mask Making"), row(volunteers, 0));
        assertEquals(View.GONE, volunteers.getChildAt(0).findViewById(R.id.phonechick).getVisibility());
    }

    /** Ten users without a block sign in and join: with Imran the group "Others" holds 11, one page and one row. */
    private static void tenJoinWithoutABlock() throws Exception {
        // Uses the app's own Retrofit client, so the calls reach the same StubServer as the
        // screens.
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        for (int i = 0; i < 10; i++) {
            String email = "helper" + i + "@example.com";
            // Each helper is signed up first, so the volunteer join that follows has a user to
            // attach to.
            api.dosignin("uid" + i, email, "", "uid" + i, "23").execute();
            // The test requires the body "a" for each join, so a refused join stops the test
            // before any screen opens.
            assertEquals("a", api.addcoronavolunteersInfo(email, "Awareness", "", "true").execute().body());
        }
    }

    @Test
    public void otherGroupPagesWhileScrollingSearchesAndKeepsItsPagesOffline() throws Exception {
        tenJoinWithoutABlock();
        VolListActivity blocks = openBlocks();
        RecyclerView list = CoronaSteps.list(blocks, 8);
        // The ten helpers plus Imran make 11 in the "Others" row; the next screen's header names
        // the group "Other".
        assertEquals(Arrays.asList("Others", "11"), row(list, 7));
        CoronaSteps.clickRow(list, 7, R.id.abc);
        Intent others = AppRobot.nextIntent(blocks);
        VolBlockListActivity group = AppRobot.launch(others);
        assertEquals("11 volunteers from Other", ((TextView) group.findViewById(R.id.ldes)).getText().toString());
        RecyclerView volunteers = CoronaSteps.list(group, 10);
        // A one-element array, because the anonymous observer can only write into an effectively
        // final variable; -1 means no insert was seen.
        int[] inserted = {-1};
        volunteers.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
            }
        });
        // Scrolling to the last row of the ten-row first page fetches the second page, which must
        // be inserted at 10, after the first page, and not replace it.
        volunteers.scrollToPosition(9);
        AppRobot.waitUntil(() -> volunteers.getAdapter().getItemCount() == 11);
        assertEquals(10, inserted[0]);
        assertEquals(Arrays.asList("Imran Khan", "Other District", "9876500006", "Awareness"), row(volunteers, 10));

        VolunteerListAdapter adapter = (VolunteerListAdapter) volunteers.getAdapter();
        // The lower-case query still finds "Imran Khan"; clearing the query brings back all 11, so
        // filtering keeps the full list.
        adapter.getFilter().filter("imran");
        AppRobot.waitUntil(() -> adapter.getItemCount() == 1);
        adapter.getFilter().filter("");
        AppRobot.waitUntil(() -> adapter.getItemCount() == 11);

        // Offline, the screen opens with every page it loaded.
        server.stop();
        // Both pages loaded above were saved, so the same intent opens offline with all 11 rows.
        assertEquals(11, CoronaSteps.list(AppRobot.launch(others), 1).getAdapter().getItemCount());
    }

    @Test
    public void blocksOpenWithAnEmptySavedListOrWithoutSavedTexts() {
        // Opening the corona home saves the volunteer data that the block list reads.
        CoronaSteps.openCoronaHome();
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        List<CoronaDataItem> data = prefs.loadHomeItems("CoronaDataSavedNEW");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VolListActivity.class);
        // Saves an empty list under the same key; the block list must still reach its eight rows,
        // from the server.
        prefs.saveHomeItems(new ArrayList<>(), "CoronaDataSavedNEW");
        CoronaSteps.list(AppRobot.launch(open), 8);
        // The data is restored and the cached texts removed, so this launch checks a missing text
        // entry rather than an empty list.
        prefs.saveHomeItems(data, "CoronaDataSavedNEW");
        prefs.removePref("CoronaTextSaved");
        CoronaSteps.list(AppRobot.launch(open), 8);
    }

    @Test
    public void offlineWithNothingSavedTheListsStopLoadingAndSearchWaits() {
        server.stop();
        // Nothing was cached and the server is down, so each screen's only visible result is its
        // progress bar going GONE.
        VolListActivity blocks = AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), VolListActivity.class));
        AppRobot.waitUntil(() -> blocks.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        VolBlockListActivity umren = AppRobot.launch(new Intent(blocks, VolBlockListActivity.class).putExtra("block", "Umren"));
        AppRobot.waitUntil(() -> umren.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        // Typing before any list exists filters nothing.
        Toolbar toolbar = umren.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("asha", false);
        // The query reaches the search view before any list exists, and the recycler view stays
        // without rows.
        assertEquals(0, ((RecyclerView) umren.findViewById(R.id.recyclerview)).getChildCount());
    }
}
