/*
 * Checks the community and store screens reached from the navigation drawer after the stub's first
 * user signs in and skips the tour. Most tests call open, which stores the NavigationActivity in
 * nav, opens drawer item 4 or 5 and, for Community, waits until the donated total shows. Small
 * helpers then read views from nav by id, find carousel cards by title and recycler rows by
 * adapter position. They return null while a view is absent, so they can sit inside waitFor
 * conditions. Donations and redemptions are confirmed through alerts, and their effects are
 * checked on screen and in the stub backend's request records and balances.
 */
package com.peltezo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltezo.AppTestBase;
import com.peltezo.R;
import com.peltezo.backend.StubBackend;
import com.peltezo.ui.activity.NavigationActivity;

import org.junit.Test;

/**
 * Community (drawer item 4), donations, the organisation screen, testimonials and the
 * store (drawer item 5), as Ana ($12.50 of cashback) after she skips the tour.
 */
public class CommunityAndStoreTest extends AppTestBase {

    /**
     * Indices given to openDrawerItem; open compares against COMMUNITY to decide whether to wait
     * for the total.
     */
    private static final int COMMUNITY = 4, STORE = 5;

    /**
     * Set by open, or directly from awaitDrawer; every helper below reads views through it, so it
     * must be assigned before any of them runs.
     */
    private NavigationActivity nav;

    @Test
    public void communityShowsTheTotalDonatedTheOrganisationsAndTheTestimonials() {
        open(COMMUNITY);
        // The stub's total before any donation; the donation test starts from it and expects $5
        // steps, 375 to 380 to 385.
        assertEquals("Our community has donated $375.00", text(R.id.orgName_lable_tview));
        assertEquals("Springfield Savers", text(R.id.community_title));
        ViewPager carousel = view(nav, R.id.community_viewpager);
        // Three organisations; the third has no reward, which another test relies on.
        assertEquals(3, carousel.getAdapter().getCount());
        View first = page("Green Schools Fund");
        assertEquals("$5", ((TextView) first.findViewById(R.id.donation_tview)).getText().toString());
        RecyclerView testimonials = view(nav, R.id.testimonial_rview);
        assertEquals(2, testimonials.getAdapter().getItemCount());
        // Row text is read from bound view holders, so only rows that are laid out can be reached.
        assertEquals("\"The reminders helped me cut my bill by $12 a month.\"", rowText(0, R.id.testimonial_content_tview));
        assertEquals("- Maria G.", rowText(0, R.id.testimonial_name_tview));
    }

    // A token error without a "message" key still shows the token alert
    @Test
    public void aCommunityReplyWithATokenErrorAndNoMessageShowsTheTokenAlert() {
        nav = awaitDrawer(homeAsAna());
        // responseKey 0 marks failure, and tokenError carries the text the alert must show.
        backend.replyNext("community", 200, "{\"responseKey\":0,\"tokenError\":\"Your session has expired.\",\"result\":{}}");
        openDrawerItem(nav, COMMUNITY);
        assertEquals("Your session has expired.", awaitAlert("the token alert"));
    }

    @Test
    public void aLeftCommunityPageNoLongerSetsTheFab() {
        open(COMMUNITY);
        openDrawerItem(nav, STORE);
        // Waiting for a product shows the store has replaced Community.
        waitFor("the products", () -> product(0) != null);
        View fab = nav.getFabRelativeLayout();
        fab.setVisibility(View.INVISIBLE);   // as a shown page may set it, e.g. while the keyboard is up
        // A layout pass is requested and time advanced; the fab must keep the visibility set here.
        fab.getRootView().requestLayout();
        later(100);
        assertEquals(View.INVISIBLE, fab.getVisibility());
    }

    @Test
    public void donatingFromTheCarouselAndFromTheOrganisationMovesCashbackToTheCommunityTotal() {
        open(COMMUNITY);
        // The card's own button asks first; nothing is sent until the positive answer.
        page("Green Schools Fund").findViewById(R.id.comm_donate_button).performClick();
        assertEquals("Would you like to donate $5 to Green Schools?", shownAlert());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Thank you for donating $5.00 to Green Schools Fund!", awaitAlert("the donation's reply"));
        // rewardId 1 belongs to the first card; the store's $10 product later sends rewardId 2.
        assertEquals("1", backend.lastParams("redeemCashback").get("rewardId"));
        // Each $5 donation adds 5 to the total and takes 5 from cashback: 375 to 380 and 12.5 to
        // 7.5, then 385 and 2.5.
        okAndAwaitTheRefresh("$380.00", "$7.5");

        // Tapping the card itself, not its button, opens the organisation screen.
        page("Green Schools Fund").performClick();
        awaitOrganisation("Green Schools Fund");
        // No confirmation is answered here before the reply alert is awaited.
        view(nav, R.id.comm_donate_button).performClick();
        assertEquals("Thank you for donating $5.00 to Green Schools Fund!", awaitAlert("the second donation's reply"));
        okAndAwaitTheRefresh("$385.00", "$2.5");
        assertEquals(2.5, backend.cashback(StubBackend.USER_EMAIL), 1e-9);
        // After OK, Community is shown again, not the organisation screen.
        assertTrue(shownFragment(nav) instanceof MyCommunityFragment);
        assertNoCredentialLogged(nav, "MyCommunityFragment", "OrganizationFragment", "ApiCall params>>");
    }

    // A token error without a "message" key still shows the token alert
    @Test
    public void aDonationReplyWithATokenErrorAndNoMessageShowsTheTokenAlert() {
        open(COMMUNITY);
        page("Green Schools Fund").findViewById(R.id.comm_donate_button).performClick();
        // Queued after the confirmation opens and before it is accepted, so the redeem request
        // made by the positive answer gets this reply.
        backend.replyNext("redeemCashback", 200, "{\"responseKey\":0,\"tokenError\":\"Your session has expired.\",\"result\":{}}");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Your session has expired.", awaitAlert("the token alert"));
    }

    @Test
    public void donatingToAnOrganisationWithoutARewardAsksForAnotherItemAndSendsNothing() {
        open(COMMUNITY);
        ViewPager carousel = view(nav, R.id.community_viewpager);
        // Index 2 is the third card; the wait lets the pager lay it out, because findPage only
        // searches attached children.
        carousel.setCurrentItem(2);
        waitFor("the last card", () -> findPage("Riverside Library Friends") != null);
        page("Riverside Library Friends").findViewById(R.id.comm_donate_button).performClick();
        // The refusal comes without a request, so the redeemCashback count stays 0.
        assertEquals("Please select other item", shownAlert());
        assertEquals(0, backend.requestCount("redeemCashback"));
    }

    @Test
    public void aCarouselCardOrAStoreProductImageOpensItsOrganisation() {
        open(COMMUNITY);
        page("City Food Bank").performClick();
        awaitOrganisation("City Food Bank");
        // The second card's organisation is requested with orgId 2, and its screen shows that
        // organisation's $10 amount and figures.
        assertEquals("2", backend.lastParams("organization").get("orgId"));
        assertEquals("$10", text(R.id.donation_amount_tview));
        assertEquals("11 members donated $135.00", text(R.id.organization_donated_textview));
        assertEquals("About the City Food Bank", text(R.id.organization_info_textview));
        assertEquals("We keep the food bank's freezers running.", text(R.id.organization_content_textview));

        openDrawerItem(nav, STORE);
        waitFor("the products", () -> product(0) != null);
        // The first product's image opens the same organisation as the first card: orgId 1 and $5.
        product(0).findViewById(R.id.store_image).performClick();
        awaitOrganisation("Green Schools Fund");
        assertEquals("1", backend.lastParams("organization").get("orgId"));
        assertEquals("$5", text(R.id.donation_amount_tview));
    }

    @Test
    public void backBeforeTheOrganisationHasLoadedReturnsToCommunity() {
        open(COMMUNITY);
        int before = backend.requestCount("organization");
        page("City Food Bank").performClick();
        nav.getSupportFragmentManager().executePendingTransactions();   // the organisation's request goes out
        nav.onBackPressed();                                           // before its reply is run
        // Lets the late reply arrive and its dialog close; Community must still be shown after it.
        waitFor("the organisation's reply", () -> backend.requestCount("organization") == before + 1 && !dialogShowing());
        assertTrue(shownFragment(nav) instanceof MyCommunityFragment);
    }

    @Test
    public void aPostedTestimonialIsListedFirstWithItsImageAndTheFieldIsCleared() {
        open(COMMUNITY);
        EditText field = view(nav, R.id.testimonial_etext);
        field.setText("Switching to LED bulbs paid off.");
        view(nav, R.id.tesimonial_sub_button).performClick();
        assertEquals("Thank you for sharing your story!", awaitAlert("the testimonial's reply"));
        assertEquals("Switching to LED bulbs paid off.", backend.lastParams("submitUserTestimonial").get("testimonial"));
        // The field is checked only after the alert has been acknowledged.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", field.getText().toString());
        // The two stub testimonials become three; the new one must be first, with the poster's
        // full name and an icon.
        waitFor("the reloaded testimonials", () -> ((RecyclerView) nav.findViewById(R.id.testimonial_rview)).getAdapter().getItemCount() == 3
                && rowText(0, R.id.testimonial_content_tview) != null);
        assertEquals("\"Switching to LED bulbs paid off.\"", rowText(0, R.id.testimonial_content_tview));
        assertEquals("- Ana Lopez", rowText(0, R.id.testimonial_name_tview));
        assertNotNull(((ImageView) row(0).findViewById(R.id.testimonial_icon_img)).getDrawable());
        assertNoCredentialLogged(nav, "ApiCall params>>", "MyCommunityFragment");
    }

    @Test
    public void anEmptyTestimonialIsRefusedAndNotSent() {
        open(COMMUNITY);
        view(nav, R.id.tesimonial_sub_button).performClick();
        // The empty text is refused on the screen itself, with no request.
        assertEquals("Message should not be empty", shownAlert());
        assertEquals(0, backend.requestCount("submitUserTestimonial"));
    }

    @Test
    public void usingCashbackInTheStoreRedeemsTheProductAndReloadsWithTheNewBalance() {
        open(STORE);
        waitFor("the products", () -> product(0) != null);
        RecyclerView list = view(nav, R.id.store_recyclerview);
        // Four stub products; with $12.50 of cashback, the first one offers cashback use.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, product(0).findViewById(R.id.layout_use_cashback).getVisibility());
        // One ▶ press leaves product 1 as the first one wholly in view.
        assertEquals(1, nextProduct());
        tap(product(1).findViewById(R.id.layout_use_cashback));
        // The $10 product leaves 12.5 - 10 = 2.5, the balance the wait below expects.
        assertEquals("Use your cashback for $10 to City Food Bank?", shownAlert());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Thank you for donating $10.00 to City Food Bank!", awaitAlert("the redemption's reply"));
        assertEquals("2", backend.lastParams("redeemCashback").get("rewardId"));
        // The dashboard count is taken before OK so the wait can tell that a reload happened.
        int dashboards = backend.requestCount("dashboard");
        answer(DialogInterface.BUTTON_POSITIVE);
        // A store count of 2 means the first load plus one reload.
        waitFor("the store and dashboard to reload", () -> backend.requestCount("dashboard") > dashboards
                && backend.requestCount("store") == 2 && product(0) != null && "$2.5".equals(text(R.id.userpoints_textview)));
        assertTrue(shownFragment(nav) instanceof StoreFragment);
        // $2.50 is below the first product's $5, so its cashback option is gone.
        assertEquals(View.GONE, product(0).findViewById(R.id.layout_use_cashback).getVisibility());
        assertEquals(2.5, backend.cashback(StubBackend.USER_EMAIL), 1e-9);
        // One press is spent so that the second press's result, index 2, can be checked.
        nextProduct();
        assertEquals(2, nextProduct());   // the third product: a card fills the list, ▶ steps one
    }

    @Test
    public void theMarketplaceAdRecordsTheVisitAndOpensItsUrl() {
        open(STORE);
        waitFor("the products", () -> product(0) != null);
        // The ad starts an ACTION_VIEW intent at once; the visit is a separate request that is
        // awaited afterwards.
        view(nav, R.id.organization_parent_layout).performClick();
        Intent opened = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().endsWith("/page/marketplace"));
        waitFor("the visit", () -> backend.requestCount("saveProgramVisit") == 1);
        assertEquals("1", backend.lastParams("saveProgramVisit").get("marketplaceId"));
        assertEquals("Store", backend.lastParams("saveProgramVisit").get("pageTitle"));
        assertEquals("0", backend.lastParams("saveProgramVisit").get("buttonFlag"));
        assertNoCredentialLogged(nav, "ApiCall params>>");
    }

    // An older server's store reply without products or a marketplace ad: an empty store
    @Test
    public void aStoreReplyWithoutProductsOrMarketplaceAdShowsAnEmptyStore() {
        nav = awaitDrawer(homeAsAna());
        // The result holds only image paths and versionCheck, with no product list or ad.
        backend.replyNext("store", 200, "{\"responseKey\":1,\"message\":\"\",\"tokenError\":\"\",\"result\":"
                + "{\"IMG_URL\":\"\",\"CROOGO_DIR\":\"\",\"versionCheck\":{}}}");
        openDrawerItem(nav, STORE);
        // Waits for an adapter and a closed dialog, so the zero count reflects the reply after it
        // was handled.
        waitFor("the empty store", () -> nav.findViewById(R.id.store_recyclerview) != null && !dialogShowing()
                && ((RecyclerView) nav.findViewById(R.id.store_recyclerview)).getAdapter() != null);
        assertEquals(0, ((RecyclerView) nav.findViewById(R.id.store_recyclerview)).getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs Ana in, skips the tour and opens a drawer item once the dashboard has filled the menu. */
    private void open(int drawerItem) {
        nav = awaitDrawer(homeAsAna());
        openDrawerItem(nav, drawerItem);
        // Only Community has a known text to wait on; store callers wait for product(0)
        // themselves.
        if (drawerItem == COMMUNITY) {
            waitFor("the community", () -> text(R.id.orgName_lable_tview).contains("$"));
        }
    }

    /** OK on the redemption dialog: the dashboard reloads and Community comes back with the new total. */
    private void okAndAwaitTheRefresh(String total, String cashback) {
        // Counted before OK, so the wait needs a new dashboard request.
        int dashboards = backend.requestCount("dashboard");
        answer(DialogInterface.BUTTON_POSITIVE);
        // endsWith matches the amount and skips the sentence before it; the cashback label must
        // equal the given string exactly, for example $7.5.
        waitFor("the refreshed community", () -> backend.requestCount("dashboard") > dashboards
                && text(R.id.orgName_lable_tview) != null && text(R.id.orgName_lable_tview).endsWith(total)
                && cashback.equals(text(R.id.userpoints_textview)));
    }

    private void awaitOrganisation(String title) {
        waitFor("the organisation " + title, () -> shownFragment(nav) instanceof OrganizationFragment && title.equals(text(R.id.organization_title_tview)));
    }

    private String text(int id) {
        TextView v = nav.findViewById(id);
        // null while the view is absent, so callers can use it inside waits.
        return v == null ? null : v.getText().toString();
    }

    private View findPage(String title) {
        ViewPager carousel = nav.findViewById(R.id.community_viewpager);
        // Only the cards the pager has attached are searched; cards farther away give null until
        // the pager is moved.
        for (int i = 0; carousel != null && i < carousel.getChildCount(); i++) {
            TextView t = carousel.getChildAt(i).findViewById(R.id.org_title_tview);
            if (title.equals(t.getText().toString())) return carousel.getChildAt(i);
        }
        return null;
    }

    private View page(String title) {
        View page = findPage(title);
        // Asserting form of findPage, for cards that must already exist.
        assertNotNull("carousel card " + title, page);
        return page;
    }

    private View row(int position) {
        // Only bound holders are returned; a position that is not laid out gives null.
        RecyclerView.ViewHolder holder = ((RecyclerView) nav.findViewById(R.id.testimonial_rview)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private String rowText(int position, int id) {
        View row = row(position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private View product(int position) {
        RecyclerView list = nav.findViewById(R.id.store_recyclerview);
        // Null while the list is absent or the position is not yet bound, which lets waits poll on
        // it.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Presses ▶ and returns the product then wholly in view. */
    private int nextProduct() {
        // Time is advanced after the press so the scroll settles before the position is read; -1
        // means no item is wholly visible.
        view(nav, R.id.store_right_arrow).performClick();
        later(1000);
        RecyclerView list = view(nav, R.id.store_recyclerview);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }
}
