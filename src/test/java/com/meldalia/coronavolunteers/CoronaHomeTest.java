/*
 * Drives the corona home screen, the volunteering info screen and the volunteer form against a
 * StubServer created per test, with sample users signed in through CoronaSteps. The home's buttons
 * are checked by the intents they start, including the category extras that the forum and gallery
 * receive, while the join and update flows run from the info screen through the form to the
 * congrats screen. Which buttons show depends on whether the signed-in user already volunteers and
 * on the list saved under CoronaDataSavedNEW, which the home reads and refreshes. Offline cases
 * stop the server and poll for the error toast.
 */
package com.meldalia.coronavolunteers;

import static com.meldalia.coronavolunteers.CoronaSteps.assertOpens;
import static com.meldalia.coronavolunteers.CoronaSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meldalia.AppRobot;
import com.meldalia.R;
import com.meldalia.alerts.AlertListActivity;
import com.meldalia.coronavolunteers.blocklist.VolListActivity;
import com.meldalia.coronavolunteers.corona_contri_datewise.CoronaDateActivity;
import com.meldalia.coronavolunteers.corona_contribution.VolunteerProfileActivity;
import com.meldalia.coronavolunteers.coronahome.CoronaIndexActivity;
import com.meldalia.coronavolunteers.singlevolunteer.CoronaVolunteerActivity;
import com.meldalia.coronavolunteers.singlevolunteer.CoronaVolunteerCongratsActivity;
import com.meldalia.coronavolunteers.singlevolunteer.CoronaVolunteerFormActivity;
import com.meldalia.gallery.GalleryActivity;
import com.meldalia.openforum.OpenForumListActivity;
import com.meldalia.profile.ProfileActivity;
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

import stubserver.StubServer;

/** Corona home, volunteering info and the volunteer form. */
@RunWith(RobolectricTestRunner.class)
public class CoronaHomeTest {

    private StubServer server;

    @Before
    public void startServer() {
        server = AppRobot.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeCardOpensCoronaHomeWithItsButtons() {
        CoronaSteps.signInAsha();
        CoronaIndexActivity index = CoronaSteps.openCoronaHome();
        ImageView header = index.findViewById(R.id.catimg);
        // The header image is set after an asynchronous load, so the test polls for a drawable
        // before reading texts.
        AppRobot.waitUntil(() -> header.getDrawable() != null);
        // subList(1, 9) skips the first text on the screen and checks the next eight in layout
        // order.
        assertEquals(Arrays.asList("Corona Volunteers: stand with your district against COVID-19",
                "Young people in every block are helping their neighbours through the pandemic.",
                "Join as Volunteer", "Volunteer List", "Corona Forum", "Corona Gallery", "My Volunteer Profile",
                "Date-wise Activities"), AppRobot.texts(index.findViewById(R.id.title).getRootView()).subList(1, 9));

        // click returns the intent the button started without launching it, so its extras can be
        // checked.
        Intent forum = click(index, R.id.button4);
        assertOpens(OpenForumListActivity.class, forum);
        // The forum opens with category 10; a missing extra would read as the default 0 and fail.
        assertEquals(10, forum.getIntExtra("openforumcatid", 0));
        Intent gallery = click(index, R.id.button5);
        assertOpens(GalleryActivity.class, gallery);
        // The gallery gets category 2 together with its title.
        assertEquals(2, gallery.getIntExtra("gallerycatid", 0));
        assertEquals("Corona Warriors", gallery.getStringExtra("gallerytitle"));
        assertOpens(CoronaVolunteerActivity.class, click(index, R.id.button1));
        assertOpens(VolListActivity.class, click(index, R.id.button2));
        assertOpens(CoronaDateActivity.class, click(index, R.id.button7));
        assertOpens(VolunteerProfileActivity.class, click(index, R.id.button6));
    }

    @Test
    public void newVolunteerJoinsWithTheChosenTypes() {
        CoronaSteps.signInMohit();
        CoronaIndexActivity index = CoronaSteps.openCoronaHome();
        // Mohit does not volunteer yet, so the home hides the own-profile button and the info
        // screen hides the details block and button3, leaving Join.
        assertEquals(View.GONE, index.findViewById(R.id.button6).getVisibility());
        index.findViewById(R.id.button1).performClick();
        CoronaVolunteerActivity info = AppRobot.follow(index);
        assertEquals(View.GONE, info.findViewById(R.id.linearlayout3).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.button3).getVisibility());
        Button join = info.findViewById(R.id.button1);
        assertEquals("Join as Volunteer", join.getText().toString());
        join.performClick();
        CoronaVolunteerFormActivity form = AppRobot.follow(info);
        // The form's summary is built from the saved profile, one field per line.
        assertEquals("Name : Mohit Saini\nPhone : 9876500004\nVillage : Tehla\nPanchayat : Tehla\nBlock : Rajgarh\nDistrict : Alwar",
                ((TextView) form.findViewById(R.id.corona2)).getText().toString());

        form.findViewById(R.id.volchoose_spinner).performClick();
        // The type spinner opens a multi-choice dialog rather than a dropdown.
        ListView types = CoronaSteps.dialog().getListView();
        // Positions 0 and 3 are Food Distribution and Awareness in the info screen's list; the
        // reopened form shows them joined in that order as "Food Distribution, Awareness".
        types.performItemClick(null, 0, 0);
        types.performItemClick(null, 3, 3);
        CoronaSteps.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) form.findViewById(R.id.editboxa)).setText("Weekends only");
        // "Weekends only" is 13 characters against a 200 limit.
        assertEquals("13/200", ((TextView) form.findViewById(R.id.maxlength)).getText().toString());
        ((CheckBox) form.findViewById(R.id.checkBox)).setChecked(true);
        // A new entry toasts "Congrats !", while the update in the next test toasts "Updated !".
        form.findViewById(R.id.button1).performClick();
        assertOpens(CoronaVolunteerCongratsActivity.class, AppRobot.nextIntent(form));
        assertEquals("Congrats !", ShadowToast.getTextOfLatestToast());

        // The cache now holds the new entry: the form opens with it.
        CoronaVolunteerFormActivity again = AppRobot.launch(new Intent(info, CoronaVolunteerFormActivity.class));
        assertEquals("Food Distribution, Awareness", ((Spinner) again.findViewById(R.id.volchoose_spinner)).getSelectedItem());
        assertEquals("Weekends only", ((EditText) again.findViewById(R.id.editboxa)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void volunteerSeesDetailsAndUpdatesThroughTheForm() {
        CoronaSteps.signInAsha();
        CoronaIndexActivity index = CoronaSteps.openCoronaHome();
        index.findViewById(R.id.button1).performClick();
        CoronaVolunteerActivity info = AppRobot.follow(index);
        assertEquals(Arrays.asList("Corona Volunteers: stand with your district against COVID-19",
                "Young people in every block are helping their neighbours through the pandemic.",
                "Join as a volunteer and tell us how you can help: food, medicine, blood or awareness.",
                "1.", "Food Distribution", "2.", "Medicine Delivery", "3.", "Blood Donation", "4.", "Awareness", "5.", "Mask Making",
                "Stay home, stay safe.", "Wash your hands, wear a mask and keep your distance.", "My Volunteer Details"),
                AppRobot.texts(info.findViewById(R.id.title).getRootView()).subList(1, 17));
        // Asha already volunteers, so Join is hidden and button3 opens her details in the form,
        // filled in from the server.
        assertEquals(View.GONE, info.findViewById(R.id.button1).getVisibility());
        info.findViewById(R.id.button3).performClick();
        CoronaVolunteerFormActivity form = AppRobot.follow(info);
        EditText message = form.findViewById(R.id.editboxa);
        assertEquals("I can distribute food packets in my village.", message.getText().toString());
        assertEquals("Food Distribution, Awareness", ((Spinner) form.findViewById(R.id.volchoose_spinner)).getSelectedItem());
        assertTrue(((CheckBox) form.findViewById(R.id.checkBox)).isChecked());

        message.setText("Food packets and masks.");
        form.findViewById(R.id.button1).performClick();
        Intent congrats = AppRobot.nextIntent(form);
        assertEquals("Updated !", ShadowToast.getTextOfLatestToast());
        // The congrats intent is launched by hand to check its title after an update.
        CoronaVolunteerCongratsActivity done = AppRobot.launch(congrats);
        assertEquals("Thank you!", ((TextView) done.findViewById(R.id.title)).getText().toString());
        done.findViewById(R.id.button2).performClick();
        VolunteerProfileActivity profile = AppRobot.follow(done);
        TextView shown = profile.findViewById(R.id.volmsg);
        // The profile loads from the server after opening, so the test polls until the edited
        // message shows.
        AppRobot.waitUntil(() -> shown.getText().toString().equals("Food packets and masks."));
    }

    @Test
    public void formRefusesNoTypeAnUnknownUserAndOffersTheProfile() {
        // New Face has an empty village and panchayat.
        CoronaSteps.signIn("new.face@example.com", "New Face", "9876500099", "", "", "Umren", "Alwar", "user", "01.01.2000");
        CoronaIndexActivity index = CoronaSteps.openCoronaHome();
        index.findViewById(R.id.button1).performClick();
        CoronaVolunteerActivity info = AppRobot.follow(index);
        info.findViewById(R.id.button1).performClick();
        CoronaVolunteerFormActivity form = AppRobot.follow(info);
        form.findViewById(R.id.button1).performClick();
        AppRobot.idleFor(100);
        // With no type chosen, submit is refused on the spot and the message appears among the
        // screen's texts.
        assertTrue(AppRobot.texts(form).contains("Please Choose Voluteer Type"));

        form.findViewById(R.id.volchoose_spinner).performClick();
        CoronaSteps.dialog().getListView().performItemClick(null, 1, 1);
        CoronaSteps.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.button1).performClick();
        // With a type chosen, the request for this user ends in an "Error !" toast and no next
        // screen.
        AppRobot.waitUntil(() -> "Error !".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());

        // imagea offers to update the profile; agreeing starts ProfileActivity.
        form.findViewById(R.id.imagea).performClick();
        AlertDialog offer = CoronaSteps.dialog();
        assertTrue(AppRobot.texts(offer.getWindow().getDecorView()).containsAll(Arrays.asList("Update Profile",
                "Your profile needs a phone number and an address. Update your profile first?")));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertOpens(ProfileActivity.class, AppRobot.nextIntent(form));
    }

    @Test
    public void coronaHomeOpensWithoutSavedTextsOrWithAnEmptySavedList() {
        // Opened without the home screen, no texts are saved; the saved list is empty.
        CoronaSteps.signInAsha();
        AppUtils prefs = new AppUtils(RuntimeEnvironment.getApplication());
        // An empty saved list makes the home fetch again; the poll ends once the fetched list has
        // been saved back under the same key.
        prefs.saveHomeItems(new ArrayList<>(), "CoronaDataSavedNEW");
        CoronaIndexActivity index = AppRobot.launch(new Intent(RuntimeEnvironment.getApplication(), CoronaIndexActivity.class));
        AppRobot.waitUntil(() -> !prefs.loadHomeItems("CoronaDataSavedNEW").isEmpty());
        // Opened directly, the home hides the gallery and own-profile buttons.
        assertEquals(View.GONE, index.findViewById(R.id.button5).getVisibility());
        assertEquals(View.GONE, index.findViewById(R.id.button6).getVisibility());
    }

    @Test
    public void offlineTheFormSaysErrorAndTheHomeHidesTheProfileButtonWithNothingSaved() {
        CoronaSteps.signInAsha();
        CoronaIndexActivity index = CoronaSteps.openCoronaHome();
        CoronaVolunteerFormActivity form = AppRobot.launch(new Intent(index, CoronaVolunteerFormActivity.class));
        // Stopping the server after the form opened makes only the submit's request fail.
        server.stop();
        form.findViewById(R.id.button1).performClick();
        AppRobot.waitUntil(() -> "Error !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, form.findViewById(R.id.progressBar).getVisibility());

        // With no saved list, the failed request hides the profile button, as an empty reply does.
        new AppUtils(form).removePref("CoronaDataSavedNEW");
        // The home is launched again so it reads the missing key when it starts.
        CoronaIndexActivity offline = AppRobot.launch(new Intent(form, CoronaIndexActivity.class));
        AppRobot.waitUntil(() -> offline.findViewById(R.id.button6).getVisibility() == View.GONE);
    }

    @Test
    public void bellOpensTheAlerts() {
        CoronaSteps.signInAsha();
        CoronaIndexActivity index = CoronaSteps.openCoronaHome();
        // The bell is a menu item, so it is clicked through the shadow rather than as a view.
        shadowOf(index).clickMenuItem(R.id.noti);
        assertOpens(AlertListActivity.class, AppRobot.nextIntent(index));
    }
}
