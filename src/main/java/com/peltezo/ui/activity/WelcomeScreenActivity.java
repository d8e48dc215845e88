/*
 * Runs the onboarding tour in a ViewPager. A TourAdapter created with 7 supplies the pages, and a
 * row of dot TextViews and a skip/done button are kept in step with the selected page by
 * pageChangeListener. Whether SessionStores holds a question list decides the tour length, both
 * for the adapter and for the layouts array that sizes the dots. Tour pages call back through
 * nextButtonClick and updateViewPager. The skip button, and a next click carrying 7, send the
 * current 1-based page (viewPagerPostion) through SaveProgramTask and open NavigationActivity.
 */
package com.peltezo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.adapter.TourAdapter;
import com.peltezo.adapter.WelcomeScreenAdapter;
import com.peltezo.asyntasks.SaveProgramTask;
import com.peltezo.interfaces.IAnswerListener;
import com.peltezo.interfaces.IViewPagerClick;
import com.peltezo.models.LoginModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.github.florent37.tutoshowcase.TutoShowcase;

import java.util.HashMap;
import java.util.Map;

public class WelcomeScreenActivity extends AppCompatActivity implements IAnswerListener, IViewPagerClick,
        ConnectivityReceiver.ConnectivityReceiverListener {

    private int[] layouts;
    private Button btnskip;
    private WelcomeScreenAdapter welcomeadapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private ViewPager viewPager;
    TourAdapter tourAdapter;
    /**
     * Stays -1 until onPageSelected first runs, so the idle check in onPageScrollStateChanged
     * cannot match a real last page before any selection.
     */
    private int selectedPageIndex = -1;
    /**
     * Set to true when scrolling settles with the last page selected, and cleared in
     * onPageScrolled once the last position is reached.
     */
    private boolean exitWhenScrollNextPage = false;
    /**
     * A 1-based copy of the selected page that starts at 1 to match page index 0; saveProgram
     * sends it as tourId.
     */
    private int viewPagerPostion = 1;
    private boolean buttonUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored active tour of 0 opens NavigationActivity and finishes this activity.
        if (SessionStores.getActiveTour(this) == 0) {
            launchHomeScreen();
        }
        // Stable fullscreen layout lets the tour draw behind the status bar, which
        // changeStatusBarColor makes transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_welcome);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnskip = (Button) findViewById(R.id.btn_skip);

        //setting up typeface for the text
        Utils.setFontTextViewBold(btnskip, this);

        // layoutCounts also assigns the layouts field, so the dots below are sized from it.
        layouts = layoutCounts();

        // Draws the dots with page 0 highlighted, so the first page is marked before any page
        // change happens.
        addBottomDots(0);

        changeStatusBarColor();

        tourAdapter = new TourAdapter(this, getSupportFragmentManager(), 7);
        viewPager.setAdapter(tourAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // without a question list the last tour page is dropped
        if (SessionStores.getQuestionList(this) == null) {
            tourAdapter.updateAdapter(6);
            tourAdapter.notifyDataSetChanged();
        }

        initAnimation();

        // The same listener serves both the Skip and the Done label: it saves the current page,
        // then leaves the tour.
        btnskip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProgram();
                launchHomeScreen();
            }
        });

    }

    // initiating a method for the animation
    private void initAnimation() {
        TutoShowcase tutoShowcase = TutoShowcase.from(this);
        tutoShowcase.setContentView(R.layout.tourguide_layout)
                .on(R.id.tourguide_textview)
                .displaySwipableLeft()
                .animated(true)
                .show();


    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Clears the flag once the scroll position reaches the adapter's last page.
            if (exitWhenScrollNextPage
                    && position == viewPager.getAdapter().getCount() - 1) {
                exitWhenScrollNextPage = false;

            }
        }


        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onPageSelected(int position) {
            selectedPageIndex = position;
            // For example, selecting index 6 gives 7, which saveProgram turns into a null tourId.
            viewPagerPostion = position + 1;
            Log.i("Welcome", "onPageSelected: " + viewPagerPostion);
            addBottomDots(position);

            // The Done label appears on the last layout: index 6 with a question list, or index 5
            // without one.
            if (position == layouts.length - 1) {
                btnskip.setText(getString(R.string.done));
            } else {
                btnskip.setText(getString(R.string.skip));
            }


        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only a settled scroll re-evaluates the flag, so it is true just while the last
            // adapter page is selected.
            if (state == ViewPager.SCROLL_STATE_IDLE)
                exitWhenScrollNextPage = (selectedPageIndex == viewPager.getAdapter()
                        .getCount() - 1);
        }
    };

    private void launchHomeScreen() {
        startActivity(new Intent(WelcomeScreenActivity.this, NavigationActivity.class));
        finish();
    }

    /**
     * Offset from the current pager item; getItem(+1) is the next page.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    //	 counts of layouts
    private int[] layoutCounts() {
        // Uses the same question-list check that trims the adapter in onCreate, so the dot count
        // matches the page count (7 or 6).
        if (SessionStores.getQuestionList(this) != null) {
            layouts = new int[] {
                    R.layout.welcome_screen1,
                    R.layout.welcome_screen2,
                    R.layout.welcome_screen3,
                    R.layout.welcome_screen4,
                    R.layout.welcome_screen5,
                    R.layout.welcome_screen6,
                    R.layout.welcome_screen7,
            };
        } else {
            layouts = new int[] {
                    R.layout.welcome_screen1,
                    R.layout.welcome_screen2,
                    R.layout.welcome_screen3,
                    R.layout.welcome_screen4,
                    R.layout.welcome_screen5,
                    R.layout.welcome_screen6,
            };
        }

        return layouts;
    }

    //	 setting up the bottom dots
    private void addBottomDots(int currentPage) {
        // Rebuilds every dot on each call; removeAllViews drops the previous row so dots never
        // pile up.
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // The colour index is currentPage, not i, so every dot uses that page's inactive
            // colour; both colour arrays need at least currentPage + 1 entries.
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // The length guard avoids indexing when layouts is empty.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    //	 changing the statusbar color
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void nextButtonClick(int value) {

        // A value of 0 is ignored, and 7 ends the tour. Any other value moves one page forward
        // with animation.
        if (value != 0) {
            if (value == 7) {
                launchHomeScreen();
                // finish() inside launchHomeScreen does not stop this method, so saveProgram still
                // runs and reads viewPagerPostion.
                saveProgram();
            } else
                viewPager.setCurrentItem(getItem(+1), true);
        }

    }

    //updating the tourguide swipe
    @Override
    public void updateViewPager(int value) {
        // Trims the adapter to value, jumps to item 6, recomputes layouts and redraws the dots
        // with index 5 active, then shows Done.
        if (tourAdapter != null) {
            // to remove the last swipe view of the tour
            tourAdapter.updateAdapter(value);
            tourAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(6);
            //basic default dots layout
            dotsLayout.removeAllViewsInLayout();
            layoutCounts();
            addBottomDots(5);
            btnskip.setText(getString(R.string.done));
            buttonUpdate = true;
        }
    }



    //saving the details of the program
    private void saveProgram() {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("userId", SessionStores.getUserId(this));
        paramsMap.put("token", SessionStores.getUserToken(this));
        // The seventh page sends a null tourId; any other page sends its number, e.g. index 3
        // sends "4".
        if (viewPagerPostion == 7) {
            paramsMap.put("tourId", null);
        } else {
            paramsMap.put("tourId", String.valueOf(viewPagerPostion));
        }

        // A fresh LoginModel is stored in the static SessionStores.TOUR, and its tourApiCall()
        // supplies the request target.
        SessionStores.TOUR = new LoginModel();
        Log.i("ApiCall params>>", "WelcomeScreen tourId=" + paramsMap.get("tourId"));
        new SaveProgramTask(WelcomeScreenActivity.this, SessionStores.TOUR.tourApiCall(), paramsMap);

    }

    // SaveTourAnswerTask, started from the tour's question page, reports a lost connection here.
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection shows a toast; reconnecting is silent.
        if (!isConnected) {
            Toast.makeText(this, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
        }
    }
}
