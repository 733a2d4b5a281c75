/*
 * Drives the volunteer profile, add-contribution and delete flows against a StubServer started
 * fresh for each test. A sample user is signed in through CoronaSteps, and screens are reached as
 * a user would, by clicking and then following the activity the click started. Assertions read the
 * texts, visibilities and list rows the screens show, so they depend on what the server returns
 * for Asha, Ravi and Mohit. The offline cases stop the server mid-test and poll for the resulting
 * toast, since failed requests are reported after the click returns.
 */
package com.meldalia.coronavolunteers;

import static com.meldalia.coronavolunteers.CoronaSteps.assertOpens;
import static com.meldalia.coronavolunteers.CoronaSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.meldalia.AppRobot;
import com.meldalia.R;
import com.meldalia.coronavolunteers.blocklist.VolListActivity;
import com.meldalia.coronavolunteers.blockwisedata.VolBlockListActivity;
import com.meldalia.coronavolunteers.corona_contribution.AddContributionActivity;
import com.meldalia.coronavolunteers.corona_contribution.AddContributionCongratsActivity;
import com.meldalia.coronavolunteers.corona_contribution.VolunteerProfileActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

/** A volunteer's profile and contributions: showing, adding and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class ContributionTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Text of a TextView on the profile as a plain String, for equality checks.
     */
    private static String text(VolunteerProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** The user's own profile, from the corona home's profile button. */
    private static VolunteerProfileActivity ownProfile() {
        // button6 on the corona home opens the signed-in user's own profile; the screen returned
        // is the one index started.
        CoronaIndexActivity index = CoronaSteps.openCoronaHome();
        index.findViewById(R.id.button6).performClick();
        return AppRobot.follow(index);
    }

    @Test
    public void blockRowOpensThatVolunteersProfileAndContributions() {
        CoronaSteps.signInAsha();
        CoronaIndexActivity index = CoronaSteps.openCoronaHome();
        index.findViewById(R.id.button2).performClick();
        VolListActivity blocks = AppRobot.follow(index);
        // Row 2 of the block list, clicked on its abc view, leads to the screen held in ramgarh.
        CoronaSteps.clickRow(CoronaSteps.list(blocks, 8), 2, R.id.abc);
        VolBlockListActivity ramgarh = AppRobot.follow(blocks);
        CoronaSteps.clickRow(CoronaSteps.list(ramgarh, 1), 0, R.id.linearlayout);
        VolunteerProfileActivity profile = AppRobot.follow(ramgarh);

        RecyclerView contributions = CoronaSteps.list(profile, 1);
        // The name view can carry surrounding whitespace, hence the trim.
        assertEquals("Ravi Yadav", text(profile, R.id.nameuser).trim());
        assertTrue(text(profile, R.id.occupation).startsWith("Teacher, "));
        assertEquals("Naugaon, Naugaon, Alwar", text(profile, R.id.address));
        assertEquals("9876500002", text(profile, R.id.phonenum));
        assertEquals("I have a motorcycle and can deliver medicines.", text(profile, R.id.volmsg));
        assertEquals(Arrays.asList("Apr 10, 2024", "#Medicine Delivery", "Delivered medicines to six elderly people.", "Naugaon"),
                row(contributions, 0));
        // button1, which reads "Add Contribution" on one's own profile, is hidden on another
        // volunteer's.
        assertEquals(View.GONE, profile.findViewById(R.id.button1).getVisibility());
    }

    @Test
    public void ownProfileAddsAContributionAfterRefusingMissingFields() {
        CoronaSteps.signInAsha();
        VolunteerProfileActivity profile = ownProfile();
        // Asha starts with three contributions from the server.
        assertEquals(3, CoronaSteps.list(profile, 3).getAdapter().getItemCount());
        assertEquals("Add Contribution", text(profile, R.id.button1));
        profile.findViewById(R.id.button1).performClick();
        AddContributionActivity add = AppRobot.follow(profile);
        Spinner type = add.findViewById(R.id.volchoose_spinner);
        EditText detail = add.findViewById(R.id.editboxa);
        View submit = add.findViewById(R.id.button1);
        // Item 0 of the spinner is its prompt, so no type is chosen yet.
        assertEquals("Contribution type", type.getSelectedItem());

        submit.performClick();
        AppRobot.idleFor(100);
        assertTrue(AppRobot.texts(add).contains("Please Choose Contribution Type"));
        // Position 2 is Medicine Delivery, as the new row shows it below; the detail is still
        // empty, so the second refusal follows.
        type.setSelection(2);
        submit.performClick();
        AppRobot.idleFor(100);
        assertTrue(AppRobot.texts(add).contains("Write Detail of your Contribution"));
        detail.setText("Took medicines to the health centre.");
        // The counter tracks the detail length against 100: the sentence above has 36 characters,
        // so it reads 36/100.
        assertEquals("36/100", ((TextView) add.findViewById(R.id.maxlength)).getText().toString());
        ((EditText) add.findViewById(R.id.editbox2)).setText("Bahala");
        submit.performClick();
        AddContributionCongratsActivity done = AppRobot.follow(add);
        assertEquals("Congrats !", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Contribution added!", "Thank you for your service to the district.", "Add Another", "My Contributions"),
                AppRobot.texts(done.findViewById(R.id.title).getRootView()).subList(1, 5));

        done.findViewById(R.id.button1).performClick();
        // Add Another starts the add form again; My Contributions then opens a list whose first
        // row is the new contribution, its date left out by subList(1, 4).
        assertOpens(AddContributionActivity.class, AppRobot.nextIntent(done));
        done.findViewById(R.id.button2).performClick();
        RecyclerView list = CoronaSteps.list(AppRobot.follow(done), 4);
        assertEquals(Arrays.asList("#Medicine Delivery", "Took medicines to the health centre.", "Bahala"), row(list, 0).subList(1, 4));
    }

    @Test
    public void longPressDeletesOwnContribution() {
        CoronaSteps.signInAsha();
        RecyclerView list = CoronaSteps.list(ownProfile(), 3);
        // A long press on the row's abc view asks for confirmation before deleting.
        CoronaSteps.rowView(list, 0).findViewById(R.id.abc).performLongClick();
        AlertDialog confirm = CoronaSteps.dialog();
        assertTrue(AppRobot.texts(confirm.getWindow().getDecorView()).contains("Are you sure you want to delete this post?"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete completes asynchronously, so the test polls until the list shrinks from three
        // to two; the Food Distribution row then comes first.
        AppRobot.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("#Food Distribution", row(list, 0).get(1));

        // Reopening the profile also loads two rows, so the deletion reached the server and was
        // not only removed from the adapter.
        RecyclerView again = CoronaSteps.list(ownProfile(), 1);
        AppRobot.waitUntil(() -> again.getAdapter().getItemCount() == 2);
    }

    @Test
    public void onlyTheOwnerOrAnAdminMayDeleteAndAnEmptyListSaysSo() {
        CoronaSteps.signInMohit();
        VolunteerProfileActivity own = ownProfile();
        // Mohit has no contributions, so once loading ends the empty-state block abc1 shows its
        // two texts.
        AppRobot.waitUntil(() -> own.findViewById(R.id.abc1).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Every contribution you add encourages others to join.", "Long-press a contribution to delete it."),
                AppRobot.texts(own.findViewById(R.id.abc1)));

        // Another user's profile is chosen by an email extra, Base64-encoded without line breaks.
        Intent asha = new Intent(own, VolunteerProfileActivity.class)
                .putExtra("email", Base64.encodeToString("asha.meena@example.com".getBytes(), Base64.NO_WRAP));
        RecyclerView list = CoronaSteps.list(AppRobot.launch(asha), 2);
        CoronaSteps.rowView(list, 0).findViewById(R.id.abc).performLongClick();
        // Signed in as Mohit, who does not own the row, the long press opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // Only the saved prefs change and the screen is not reopened, so the permission is checked
        // anew on each long press.
        CoronaSteps.signInRavi();
        CoronaSteps.rowView(list, 0).findViewById(R.id.abc).performLongClick();
        assertTrue(CoronaSteps.dialog().isShowing());
    }

    @Test
    public void profileAndAddFormOpenWithoutSavedTexts() {
        // Opened without the home screen, no texts are saved.
        CoronaSteps.signInAsha();
        // Launched directly rather than from the corona home.
        VolunteerProfileActivity profile = AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), VolunteerProfileActivity.class));
        assertEquals(3, CoronaSteps.list(profile, 3).getAdapter().getItemCount());
        AddContributionActivity add = AppRobot.launch(new Intent(profile, AddContributionActivity.class));
        // Opened this way, the add form hides its submit button.
        assertEquals(View.GONE, add.findViewById(R.id.button1).getVisibility());
    }

    @Test
    public void offlineAContributionSaysErrorAndAnUnsavedProfileStopsLoading() {
        CoronaSteps.signInAsha();
        VolunteerProfileActivity profile = ownProfile();
        profile.findViewById(R.id.button1).performClick();
        AddContributionActivity add = AppRobot.follow(profile);
        ((Spinner) add.findViewById(R.id.volchoose_spinner)).setSelection(2);
        ((EditText) add.findViewById(R.id.editboxa)).setText("Sewed masks for the ward.");
        ((EditText) add.findViewById(R.id.editbox2)).setText("Bahala");
        // The server is stopped only after the form is filled, so the submit's request is the one
        // that fails.
        server.stop();
        add.findViewById(R.id.button1).performClick();
        AppRobot.waitUntil(() -> "Error !".equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar is hidden again once the failure is reported.
        assertEquals(View.GONE, add.findViewById(R.id.progressBar).getVisibility());

        Intent ravi = new Intent(add, VolunteerProfileActivity.class)
                .putExtra("email", Base64.encodeToString("ravi.yadav@example.com".getBytes(), Base64.NO_WRAP));
        VolunteerProfileActivity offline = AppRobot.launch(ravi);
        // With the server down, Ravi's profile still leaves its loading state by hiding
        // progressBar2.
        AppRobot.waitUntil(() -> offline.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
    }
}
