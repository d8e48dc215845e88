/*
 * Drives the programme screens under the drawer's "My Offerings" group through the running
 * activity, checking what each screen shows and what the stub backend received. Most tests start
 * from a signed-in home screen supplied by the base class and open a drawer row with
 * openFromDrawer or a programme button with tap. Both lead into awaitProgramme, which waits for a
 * new "program" request and then for the child fragment's WebView body. Rebate tests add
 * openRebate to pop a card's dialog and pickFromGallery, which registers a Gallery content
 * provider under the "media" authority so a picked content URI resolves to a JPEG written to the
 * cache directory. Gallery.photo is static state shared between albumWithPhoto and the provider
 * instance.
 */
package com.peltezo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/** The "My Offerings" programmes, reached from the drawer as a user would. */
public class ProgramsTest extends AppTestBase {

    /**
     * Programme buttons in programme-id order: BUTTONS[i] opens programme i + 1, so index 4 is
     * programme 5. DISCLAIMERS is kept in the same order, and both must stay aligned with each
     * other and with the titles used in the tests.
     */
    private static final int[] BUTTONS = {R.id.multifamily_button, R.id.lightingDis_button, R.id.homeEnergy_assessment_button,
            R.id.homeEnergy_button, R.id.applianceReb_button, R.id.hvacReb_button, R.id.recycling_button, R.id.liheap_button,
            R.id.weatherRebates_button};
    private static final int[] DISCLAIMERS = {R.id.multiFamilyDisclaimer_tview, R.id.lightDisDisclaimer_tview, R.id.heaDisclaimer_tview,
            R.id.heuDisclaimer_tview, R.id.applianceDisclaimer_tview, R.id.hvacRebDisclaimer_tview, R.id.ffDisclaimer_tview,
            R.id.liheapDisclaimer_tview, R.id.weatherDisclaimer_tview};

    /**
     * Animations off, as on a test device: the map's endless ripple would otherwise keep the looper
     * busy with frames for as long as the test idles.
     */
    @Before
    public void animationsOff() {
        // The duration scale is a static setting, so it stays in force for every later test in the
        // same process.
        ValueAnimator.setDurationScale(0f);
    }

    @Test
    public void myOfferingsOpensEveryProgrammeWithItsContent() {
        NavigationActivity nav = awaitDrawer(homeAsAna());
        openFromDrawer(nav, 0);
        String[] titles = {"Multi-Family Housing", "Lighting Discounts", "Home Energy Assessment", "Home Energy Upgrades",
                "Appliance Rebates", "HVAC Rebates", "Fridge & Freezer Recycling", "Energy Assistance (LIHEAP)", "Weatherization Rebates"};
        // An empty string means that programme's disclaimer view must be blank; only programmes 2
        // and 5 carry text.
        String[] disclaimers = {"", "While supplies last.", "", "", "One rebate per appliance.", "", "", "", ""};
        ImageView banner = view(nav, R.id.programs_banner_img);
        for (int i = 0; i < 9; i++) {
            int id = i + 1;
            assertTrue("button " + id, view(nav, BUTTONS[i]).isShown());
            // tap waits for a fresh "program" request and returns the programme's child fragment,
            // so the assertions below see the newly loaded programme and not the previous one.
            Fragment child = tap(nav, BUTTONS[i]);
            // The request for button i carries programmeId i + 1 as a string, for example "5" for
            // Appliance Rebates.
            assertEquals(String.valueOf(id), backend.lastParams("program").get("programId"));
            assertEquals(titles[i], text(nav, R.id.pgm_title_tview));
            assertFalse(text(nav, R.id.pgm_excerpt_tview).isEmpty());
            // The body arrives as HTML through loadDataWithBaseURL; the shadow keeps the last such
            // call, which awaitProgramme has already waited for.
            assertTrue(shadowOf(find(child.getView(), WebView.class)).getLastLoadDataWithBaseURL().data.startsWith("<p>"));
            assertEquals(disclaimers[i], text(nav, DISCLAIMERS[i]));
            // The banner picture fills in after the text, so it is awaited rather than asserted at
            // once.
            waitFor("banner of " + id, () -> banner.getDrawable() != null);
        }
        // After every programme has loaded, none of the named log sources may show the signed-in
        // credential.
        assertNoCredentialLogged(nav, "ApiCall params>>", "ApplianceRebatesFragment", "FF_RecyclingFragment", "WeatherizationRebatesFragment", "MultiFormFamilyFragment");
    }

    @Test
    public void aStoredLanguageInCapitalsStillShowsTheProgrammesText() {
        NavigationActivity nav = awaitDrawer(homeAsAna());
        // The language is stored in capitals before any programme opens; the titles below,
        // including the appliance, recycling and weatherization screens, must still come out in
        // English.
        SessionStores.setLanguage("EN", nav);
        openFromDrawer(nav, 0);
        assertEquals("Multi-Family Housing", text(nav, R.id.pgm_title_tview));
        tap(nav, BUTTONS[4]);
        assertEquals("Appliance Rebates", text(nav, R.id.pgm_title_tview));
        tap(nav, BUTTONS[6]);
        assertEquals("Fridge & Freezer Recycling", text(nav, R.id.pgm_title_tview));
        Fragment weatherization = tap(nav, BUTTONS[8]);
        assertEquals("Weatherization Rebates", text(nav, R.id.pgm_title_tview));
        assertTrue(shadowOf(find(weatherization.getView(), WebView.class)).getLastLoadDataWithBaseURL().data.startsWith("<p>"));
    }

    @Test
    public void onlyTheUsersOwnProgrammesAreOffered() {
        NavigationActivity nav = homeAsLuis();
        ExpandableListView drawer = view(nav, R.id.explist_view_inside_nav);
        // This user's group 3 has four rows, matching the four true entries asserted below:
        // buttons 1, 2, 5 and 7. Row 3 is the fourth of them, so it opens programme 7, whose title
        // comes back in Spanish.
        assertEquals(4, drawer.getExpandableListAdapter().getChildrenCount(3));
        openFromDrawer(nav, 3);
        assertEquals("7", backend.lastParams("program").get("programId"));
        assertEquals("Reciclaje de refrigeradores", text(nav, R.id.pgm_title_tview));
        boolean[] shown = new boolean[9];
        for (int i = 0; i < 9; i++) shown[i] = view(nav, BUTTONS[i]).isShown();
        // Arrays.toString gives one string to compare, so a failure shows the whole pattern of
        // visible buttons at once.
        assertEquals("[true, true, false, false, true, false, true, false, false]", java.util.Arrays.toString(shown));
    }

    @Test
    public void theLandlordFormIsSentAndThenShownAsSubmitted() {
        NavigationActivity nav = homeAsLuis();
        openFromDrawer(nav, 0);
        // Row 0 opens the multi-family programme, whose form is shown while it has not been
        // submitted.
        assertTrue(view(nav, R.id.submit_form_layout).isShown());
        ((EditText) view(nav, R.id.pgm_profilename_textview)).setText("Rosa Diaz");
        ((EditText) view(nav, R.id.pgm_email_textview)).setText("rosa@example.com");
        ((EditText) view(nav, R.id.pgm_phone_textview)).setText("217-555-0100");
        // Ticking the landlord box is what makes is_landlord go out as "1".
        view(nav, R.id.landlord_checkBox).performClick();
        view(nav, R.id.multifamily_sub_button).performClick();
        waitFor("the thank-you dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Map<String, String> sent = backend.lastParams("saveMultiFamilyForm");
        // Joining the five parameters with "|" checks name, email, phone, landlord flag and
        // programme id in one assertion.
        assertEquals("Rosa Diaz|rosa@example.com|217-555-0100|1|1", sent.get("landlord_name") + "|" + sent.get("landlord_email") + "|"
                + sent.get("landlord_phone") + "|" + sent.get("is_landlord") + "|" + sent.get("programId"));
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thank you! We will contact your landlord.", ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog reloads the programme: a second "program" request is expected,
        // after which the bottom box carries the thank-you text and the form stays hidden.
        thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the programme reloaded", () -> backend.requestCount("program") == 2
                && "Thank you! We will contact your landlord.".equals(text(nav, R.id.bottom_box_tview)));
        assertFalse(view(nav, R.id.submit_form_layout).isShown());
    }

    // A proxy's error text in place of the form's or a programme's reply: the dialog closes and the text is shown
    @Test
    public void aProxysErrorTextForTheFormOrAProgrammeClosesTheDialogAndIsShown() {
        NavigationActivity nav = homeAsLuis();
        openFromDrawer(nav, 0);
        ((EditText) view(nav, R.id.pgm_profilename_textview)).setText("Rosa Diaz");
        ((EditText) view(nav, R.id.pgm_email_textview)).setText("rosa@example.com");
        ((EditText) view(nav, R.id.pgm_phone_textview)).setText("217-555-0100");
        // replyNext makes the backend answer the next request to this endpoint with that status
        // and plain body; the screen must show the body as a toast and leave no dialog open.
        backend.replyNext("saveMultiFamilyForm", 502, "Bad Gateway");
        view(nav, R.id.multifamily_sub_button).performClick();
        waitFor("the form's error", () -> "Bad Gateway".equals(ShadowToast.getTextOfLatestToast()) && !dialogShowing());

        backend.replyNext("program", 503, "Service Unavailable");
        // Button 1 (programme 2) is clicked directly rather than through tap, because tap would
        // wait for a programme body that never arrives.
        view(nav, BUTTONS[1]).performClick();
        waitFor("the programme's error", () -> "Service Unavailable".equals(ShadowToast.getTextOfLatestToast()) && !dialogShowing());
    }

    @Test
    public void theLandlordFormNeedsTheLandlordsName() {
        NavigationActivity nav = homeAsLuis();
        openFromDrawer(nav, 0);
        ((EditText) view(nav, R.id.pgm_email_textview)).setText("rosa@example.com");
        // Only the email is filled in; the missing name is reported before anything is sent, so
        // the form endpoint sees no request.
        view(nav, R.id.multifamily_sub_button).performClick();
        assertEquals("LandLord Name should not be empty", shownAlert());
        assertEquals(0, backend.requestCount("saveMultiFamilyForm"));
    }

    @Test
    public void theMapListsTheLocationsNearestFirstAndGivesDirections() {
        NavigationActivity nav = homeAsLuis();
        // Row 1 opens the lighting programme, whose map sits in a child fragment of the programme
        // fragment.
        Fragment lighting = openFromDrawer(nav, 1);
        waitFor("the map", () -> lighting.getChildFragmentManager().findFragmentById(R.id.map_frame) != null);
        MapFragment mapFragment = (MapFragment) lighting.getChildFragmentManager().findFragmentById(R.id.map_frame);
        // A one-element array lets the asynchronous map callback hand the GoogleMap out of the
        // lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        RecyclerView rows = view(nav, R.id.marker_rlist);
        // Both the map and the two location rows are needed before markers and distances can be
        // read.
        waitFor("the locations", () -> map[0] != null && rows.getChildCount() == 2);

        // the user's stored position (from program.json), then the locations nearest first
        List<Marker> markers = map[0].getMarkers();
        // Three markers: index 0 is the user's own position at latitude 39.799, then the two
        // locations sorted by distance, 0.35 mi before 3.16 mi. Each row shows position, name and
        // miles.
        assertEquals(3, markers.size());
        assertEquals(39.799, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals("Bright Hardware", markers.get(1).getTitle());
        assertEquals("Home Depot West", markers.get(2).getTitle());
        assertEquals("1 Bright Hardware 0.35 mi", row(rows, 0));
        assertEquals("2 Home Depot West 3.16 mi", row(rows, 1));

        // Clicking the second row centres the camera on that location, at 39.77, -89.69.
        rows.getChildAt(1).performClick();
        CameraPosition camera = map[0].getCameraPosition();
        assertEquals(39.77, camera.target.latitude, 1e-9);
        assertEquals(-89.69, camera.target.longitude, 1e-9);

        // The direction icon first records a visit with programmeId 2 and programDetail 22, then
        // starts a chooser wrapping a VIEW intent whose URL ends with the user's position as saddr
        // and the location as daddr.
        rows.getChildAt(1).findViewById(R.id.direction_img).performClick();
        waitFor("the visit", () -> backend.requestCount("saveProgramVisit") == 1);
        assertEquals("2/22", backend.lastParams("saveProgramVisit").get("programId") + "/" + backend.lastParams("saveProgramVisit").get("programDetail"));
        Intent chooser = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent directions = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString(), directions.getDataString().endsWith("saddr=39.799,-89.644&daddr=39.77,-89.69"));
    }

    /** Leaving the app and coming back redraws the locations (onResume asks for the map again): their rows keep one gap. */
    @Test
    public void theMapsLocationsKeepTheirSpacingAfterAResume() {
        NavigationActivity nav = homeAsLuis();
        Fragment lighting = openFromDrawer(nav, 1);
        waitFor("the map", () -> lighting.getChildFragmentManager().findFragmentById(R.id.map_frame) != null);
        RecyclerView rows = view(nav, R.id.marker_rlist);
        waitFor("the locations", () -> rows.getChildCount() == 2);
        // The old adapter is kept so the wait below can tell that the rows were rebuilt after the
        // resume, not merely still present.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming through Instrumentation runs the lifecycle callbacks, so
        // onResume asks for the map again.
        device.callActivityOnPause(nav);
        device.callActivityOnResume(nav);
        // Waiting until no layout is requested makes the row positions final before they are
        // measured.
        waitFor("the locations again", () -> rows.getAdapter() != before && rows.getChildCount() == 2 && !rows.isLayoutRequested());
        // Top of the second row minus bottom of the first is the gap between them; after the
        // redraw it must still be the single 25-pixel spacing.
        assertEquals(25, rows.getChildAt(1).getTop() - rows.getChildAt(0).getBottom());
    }

    @Test
    public void anApplianceRebateIsClaimedWithAPhoto() throws Exception {
        NavigationActivity nav = homeAsLuis();
        openFromDrawer(nav, 2);
        Dialog popup = openRebate(nav);
        // Luis reads Spanish: the popup gets the Spanish body
        assertEquals("Reembolso de refrigerador", ((TextView) popup.findViewById(R.id.rebates_title_tview)).getText().toString());
        assertEquals("Compre uno y suba el recibo.", ((TextView) popup.findViewById(R.id.rebates_body_tview)).getText().toString().trim());
        waitFor("the visit", () -> backend.requestCount("saveProgramVisit") == 1);
        // Opening the first card records a visit with programmeId 5 and programDetail 51; 51 is
        // also the rebate_id sent with the claim.
        assertEquals("5/51", backend.lastParams("saveProgramVisit").get("programId") + "/" + backend.lastParams("saveProgramVisit").get("programDetail"));

        pickFromGallery(nav, popup, Gallery.class);
        claim(popup, "FR-2200");
        assertEquals("We received your claim for the refrigerator rebate. We will review it within 10 days.", awaitAlert("the server's reply"));
        Map<String, String> sent = backend.lastParams("uploadImage");
        // The upload carries rebate id 51, the model number typed in claim, the header "android"
        // and user id 18.
        assertEquals("51|FR-2200|android|18", sent.get("rebate_id") + "|" + sent.get("model_number") + "|" + sent.get("header") + "|" + sent.get("userId"));
        // The uploaded name must be the photo's file name receipt.jpg followed by digits and
        // ".jpg".
        assertTrue(sent.get("img_data"), sent.get("img_data").matches("receipt\\.jpg\\d+\\.jpg"));
        assertEquals("image/jpg", sent.get("img_data.type"));
        assertTrue(Integer.parseInt(sent.get("img_data.size")) > 0);
        // A successful claim closes the popup.
        assertFalse(popup.isShowing());
        assertNoCredentialLogged(nav, "ApiCall params>>", "ApplianceRebatesFragment");
    }

    // A proxy's error text in place of the upload's reply is shown
    @Test
    public void aRebateClaimAnsweredWithAProxysErrorTextSaysSo() throws Exception {
        NavigationActivity nav = homeAsLuis();
        openFromDrawer(nav, 2);
        Dialog popup = openRebate(nav);
        pickFromGallery(nav, popup, Gallery.class);
        // The failure is queued only after the photo is picked, so it lands on the upload and not
        // on an earlier request.
        backend.replyNext("uploadImage", 502, "Bad Gateway");
        claim(popup, "FR-2200");
        waitFor("the error", () -> "Bad Gateway".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRebateClaimNeedsTheModelNumberTheTermsAndAPhoto() {
        NavigationActivity nav = homeAsLuis();
        openFromDrawer(nav, 2);
        Dialog popup = openRebate(nav);
        EditText model = popup.findViewById(R.id.model_no_tview);
        View submit = popup.findViewById(R.id.submit_button);

        // The checks come in the order model number, terms, photo: each step fixes one field, and
        // the next submit reports the next missing one.
        submit.performClick();
        assertEquals("Fill the Model number", dismissAlert());
        // Typing and then clearing the field sets the inline error on the EditText itself,
        // separate from the alert shown on submit.
        model.setText("FR");
        model.setText("");
        assertEquals("Model number cannot be blank", String.valueOf(model.getError()));

        model.setText("FR-2200");
        submit.performClick();
        assertEquals("Please accept the terms and conditions to continue", dismissAlert());

        popup.findViewById(R.id.iaccepttview).performClick();
        submit.performClick();
        assertEquals("Please upload the image", dismissAlert());
        // A failed check leaves the popup open and sends nothing.
        assertTrue(popup.isShowing());
        assertEquals(0, backend.requestCount("uploadImage"));
    }

    @Test
    public void aPhotoWithoutAFilePathIsSentAndNotReusedForTheNextRebate() throws Exception {
        NavigationActivity nav = homeAsLuis();
        openFromDrawer(nav, 2);
        Dialog fridge = openRebate(nav);
        pickFromGallery(nav, fridge, PathlessGallery.class);
        claim(fridge, "FR-2200");
        awaitAlert("the server's reply");
        // With no file path, the uploaded name is expected to start with the URI's media id 31,
        // followed by digits and ".jpg".
        assertTrue(backend.lastParams("uploadImage").get("img_data"), backend.lastParams("uploadImage").get("img_data").matches("31\\d+\\.jpg"));
        ShadowDialog.getLatestDialog().dismiss();

        ((ViewPager) view(nav, R.id.rebates_viewpager)).getChildAt(1).performClick();
        // Card 1 of the pager opens the washer rebate; it is clicked directly because openRebate
        // clicks card 0.
        Dialog washer = ShadowDialog.getLatestDialog();
        assertEquals("Reembolso de lavadora", ((TextView) washer.findViewById(R.id.rebates_title_tview)).getText().toString());
        claim(washer, "WA-10");
        // The earlier photo must not carry over: the washer claim stops at the missing-image check
        // and the upload count stays at 1.
        assertEquals("Please upload the image", dismissAlert());
        assertEquals(1, backend.requestCount("uploadImage"));
    }

    /** Fills in the model number, accepts the terms and submits the rebate popup. */
    private static void claim(Dialog popup, String model) {
        ((EditText) popup.findViewById(R.id.model_no_tview)).setText(model);
        // The terms are accepted by clicking the label, as a user would.
        popup.findViewById(R.id.iaccepttview).performClick();
        popup.findViewById(R.id.submit_button).performClick();
    }

    @Test
    public void anHvacRebateCardOpensItsPage() {
        NavigationActivity nav = awaitDrawer(homeAsAna());
        // Row 5 of this user's group is the HVAC programme.
        openFromDrawer(nav, 5);
        Dialog popup = openRebate(nav);
        TextView learnMore = popup.findViewById(R.id.upload_button);
        assertEquals("Learn more", learnMore.getText().toString());
        learnMore.performClick();
        Intent page = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page URL is the API base with "api/" replaced by "page/rebate61", so it follows
        // whatever base the stub backend serves.
        assertEquals(backend.apiBaseUrl().replace("api/", "page/rebate61"), page.getDataString());
    }

    /**
     * A picture the gallery gives no file path for is still taken. The HVAC popup starts no pick of
     * its own (its button is "Learn more"), so the result is handed to the screen directly.
     */
    @Test
    public void anHvacRebateTakesAPictureWithNoFilePath() throws Exception {
        NavigationActivity nav = awaitDrawer(homeAsAna());
        Fragment hvac = openFromDrawer(nav, 5);
        Dialog popup = openRebate(nav);
        albumWithPhoto(nav, PathlessGallery.class);
        // The fragment's onActivityResult gets the same media URI a pick would return; the upload
        // section becoming visible shows the picture was taken.
        hvac.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/31")));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.upload_data_layout).getVisibility());
    }

    /** A gallery whose pictures have no file path in the data column. */
    public static class PathlessGallery extends Gallery {
        /**
         * Only query is replaced: openFile is inherited, so the picture's bytes are still served
         * while the _data column holds null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {null});
            return cursor;
        }
    }

    @Test
    public void eachRedBannerRecordsTheVisitAndOpensTheProgrammesPage() {
        NavigationActivity nav = awaitDrawer(homeAsAna());
        openFromDrawer(nav, 0);
        int visits = 0;
        // Programme ids whose bottom banner is tested; BUTTONS[id - 1] opens each one, so id 5
        // maps to index 4.
        for (int id : new int[] {5, 6, 7, 9}) {
            tap(nav, BUTTONS[id - 1]);
            waitFor("the banner of " + id, () -> !text(nav, R.id.bottom_box_tview).isEmpty());
            view(nav, R.id.pgms_bottomLayout).performClick();
            // The running count is copied into a local because a lambda can only capture
            // effectively final variables; the nth banner click must raise the visit count to n.
            int expected = ++visits;
            waitFor("the visit to " + id, () -> backend.requestCount("saveProgramVisit") == expected);
            // Each visit sends the programme id with buttonFlag 1, for example "7/1".
            assertEquals(id + "/1", backend.lastParams("saveProgramVisit").get("programId") + "/" + backend.lastParams("saveProgramVisit").get("buttonFlag"));
            Intent page = shadowOf(nav).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // The opened page is the API base with "api/" replaced by "page/program" plus the id.
            assertEquals(backend.apiBaseUrl().replace("api/", "page/program" + id), page.getDataString());
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the row-th programme under "My Offerings" in the drawer; returns the programme's screen once loaded. */
    private Fragment openFromDrawer(NavigationActivity nav, int row) {
        ExpandableListView drawer = view(nav, R.id.explist_view_inside_nav);
        // Group 3 is expanded first; its child rows have no flat positions while it is collapsed.
        drawer.expandGroup(3);
        // The packed child position becomes a flat list index that counts group headers and
        // earlier children; setSelection scrolls so that row gets laid out.
        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, row));
        drawer.setSelection(flat);
        idle();
        // The list keeps only visible rows as children, so the flat index is shifted by the first
        // visible position: flat 7 with first visible 3 is child 4.
        View item = drawer.getChildAt(flat - drawer.getFirstVisiblePosition()).findViewById(R.id.nav_listItem);
        return awaitProgramme(nav, item);
    }

    private Fragment tap(NavigationActivity nav, int button) {
        return awaitProgramme(nav, view(nav, button));
    }

    private Fragment awaitProgramme(NavigationActivity nav, View toTap) {
        // The count is taken before the click so only a new "program" request ends the first wait;
        // the earlier request of a previous programme would otherwise satisfy it at once.
        int before = backend.requestCount("program");
        toTap.performClick();
        waitFor("program.json", () -> backend.requestCount("program") > before);
        Fragment[] child = new Fragment[1];
        waitFor("the programme's screen", () -> {
            // The fragment is looked up inside the wait, so the one returned is the fragment
            // present once its body has loaded.
            child[0] = shownFragment(nav).getChildFragmentManager().findFragmentById(R.id.program_frame);
            // the body is loaded once the programme's reply has been shown
            return child[0] != null && child[0].getView() != null
                    && shadowOf(find(child[0].getView(), WebView.class)).getLastLoadDataWithBaseURL() != null;
        });
        return child[0];
    }

    private Dialog openRebate(NavigationActivity nav) {
        ViewPager cards = view(nav, R.id.rebates_viewpager);
        // The pager fills its cards after the programme loads, so an adapter and at least one
        // child are awaited.
        waitFor("the rebate cards", () -> cards.getAdapter() != null && cards.getChildCount() > 0);
        // Comparing with the dialog from before the click proves the click opened a new popup.
        Dialog before = ShadowDialog.getLatestDialog();
        cards.getChildAt(0).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup != before && popup.isShowing());
        return popup;
    }

    /**
     * The gallery (this album) hands back a content URI of the media store; the app reads the
     * picture and its file path from it.
     */
    private void pickFromGallery(NavigationActivity nav, Dialog popup, Class<? extends Gallery> album) throws Exception {
        albumWithPhoto(nav, album);
        popup.findViewById(R.id.upload_button).performClick();
        // The upload button must start an ACTION_PICK for a result; receiveResult then delivers
        // the media URI as if the gallery had answered.
        ShadowActivity.IntentForResult pick = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(nav).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/31")));
        idle();
        // A drawable in the popup shows the app read the picture through the provider.
        assertNotNull(((ImageView) popup.findViewById(R.id.rebates_img)).getDrawable());
    }

    /** A photo on the device, served by this album as the media store. */
    private static void albumWithPhoto(NavigationActivity nav, Class<? extends Gallery> album) throws IOException {
        // The provider reads this static field, because Robolectric creates the provider instance
        // itself from the class.
        Gallery.photo = new File(nav.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(Gallery.photo)) {
            // A 32 by 24 bitmap compressed as JPEG gives the picture a non-zero size, which the
            // upload test checks through img_data.size.
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(album, "media");
    }

    /**
     * A minimal media store: every query returns one row whose _data column is the photo's path,
     * and openFile serves the photo read-only; insert, delete and update change nothing.
     */
    public static class Gallery extends ContentProvider {
        static File photo;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {photo.getAbsolutePath()});
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private String dismissAlert() {
        String message = shownAlert();
        // Dismissing after reading lets the next check see only an alert that comes later.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    private static String row(RecyclerView rows, int i) {
        View row = rows.getChildAt(i);
        // Position, name and distance joined by spaces, for example "1 ... 0.35 mi".
        return ((TextView) row.findViewById(R.id.marker_position_tview)).getText() + " "
                + ((TextView) row.findViewById(R.id.marker_detail_tview_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.miles_textview)).getText();
    }

    /**
     * Depth-first with the parent before its children: returns the root if it matches, else the
     * first match among descendants in child order, or null if none matches.
     */
    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
