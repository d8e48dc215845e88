/*
 * Hosts the app's main screen. It combines a navigation drawer with an expandable menu, a fragment
 * container (R.id.frame), a header showing reward progress and profile details, and a bottom bar
 * whose plus button slides up an arc of five category tiles. Fragments and other callers push data
 * in through the interface methods (sideMenuDetails, updateBottomMenu,
 * updateHalfCircularProbressBar, updateActiveReminder, highlightSlidingMenu), and the activity
 * turns that data into views, SVG images loaded with Glide, and fragment transactions. Navigation
 * goes through replaceFragment and bottomNavigateToFragment, which push back-stack entries named
 * root_fragment only when the fragment class changes; onBackPressed unwinds them. Static fields
 * carry shared state, and one mLastClickTime timestamp debounces the arc buttons and category
 * taps.
 */
package com.peltezo.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.peltezo.R;
import com.peltezo.adapter.ExpandableListAdapter;
import com.peltezo.asyntasks.ConfirmActiveReminderTask;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.interfaces.IRedirectLiatener;
import com.peltezo.interfaces.IScrollListener;
import com.peltezo.models.CircularProgressBarModel;
import com.peltezo.models.EHBProgressbarModel;
import com.peltezo.models.ReminderModel;
import com.peltezo.models.RewardTargetModel;
import com.peltezo.models.UserProgramsModel;
import com.peltezo.support.CircularProgress;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.support.MyApplication;
import com.peltezo.support.SvgDecoder;
import com.peltezo.support.SvgDrawableTranscoder;
import com.peltezo.support.SvgDrawableTranscoderTint;
import com.peltezo.support.SvgSoftwareLayerSetter;
import com.peltezo.support.SvgSoftwareLayerSetterTint;
import com.peltezo.ui.fragment.Dashboard;
import com.peltezo.ui.fragment.EHBCategoryFragment;
import com.peltezo.ui.fragment.EneryHandbookFragment;
import com.peltezo.ui.fragment.HelpFragment;
import com.peltezo.ui.fragment.MyCommunityFragment;
import com.peltezo.ui.fragment.MyUsage;
import com.peltezo.ui.fragment.ProgramsFragment;
import com.peltezo.ui.fragment.RewardTargetFragment;
import com.peltezo.ui.fragment.SettingsFragment;
import com.peltezo.ui.fragment.StoreFragment;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;
import com.peltezo.utils.Utils2;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements four callback interfaces so fragments and the connectivity receiver can push data in.
 * Deprecation warnings are suppressed because the class uses deprecated calls such as
 * Resources.getColor(int) and DrawerLayout.setDrawerListener.
 */
@SuppressWarnings("deprecation")
public class NavigationActivity extends AppCompatActivity implements INavigationActivity, IRedirectLiatener, IScrollListener, ConnectivityReceiver.ConnectivityReceiverListener {

    String TAG = "NavigationActivity";
    /**
     * Drawer group titles, set by sideMenuDetails. The field is static and null until then, so
     * prepareListData must not run before it. Index 3 is the group that lists the user's programs.
     */
    static List<String> sideMenuList = null;
    /**
     * Category name chosen in bottomNavigateToFragment, kept in a static field so it can be read
     * without a reference to this activity. onCreate resets it to an empty string.
     */
    public static String categoryName;
    /**
     * Assigned from the list captured by the progress-bar click listener just before
     * RewardTargetFragment is shown.
     */
    public static ArrayList<RewardTargetModel> rewardTargetArrayList = null;

    /**
     * Programs listed under drawer group 3. onCreate starts it as an empty list, and
     * sideMenuDetails replaces it with the caller's list as passed.
     */
    public static ArrayList<UserProgramsModel> userProgramsArrayList = null;


    /**
     * Assigned in initBottomnavigation. Other listeners call performClick on it to close the arc
     * panel, reusing its debounce check and slide-down animation.
     */
    public ImageButton fab_close;
    protected DrawerLayout drawerLayout;
    ImageView profileImageView;
    private ImageView rewardImageView;
    Toolbar toolbar;
    NavigationView navigationView;
    TextView usernameTextView, cashbackTextView, userLevelTextView, userPointsTextView, userPointsInfoTextView;
    private ImageButton fab_plus;
    private ImageButton fab_qst;
    private ImageButton fab_doc;
    ExpandableListView expandableListView;
    ExpandableListAdapter expandableListAdapter;
    HashMap<String, List<String>> listDataChild;
    /**
     * Arc panel holding the five category tiles. initBottomnavigation sizes it, and fab_plus and
     * fab_close show and hide it.
     */
    public RelativeLayout fabArcLayout;
    /**
     * Bottom bar that hideViews and showViews slide off and back on screen as the content scrolls.
     */
    public RelativeLayout fabRelativeLayout;
    private TextView arcEmpty_tView;
    EHBCategoryFragment categoryFragment;
    /**
     * True while the arc panel is hidden. Toolbar, empty-area and progress-bar taps close the
     * panel only when this is false.
     */
    public boolean isBottomMenuClosed = true;

    private LinearLayout bathroomLayout;
    private FrameLayout lightappLayout;
    private FrameLayout outdoorsLayout;
    private FrameLayout kitchenLayout;
    private FrameLayout heatCoolingLayout;

    private ImageView kitchenImageView;
    private ImageView heatcoolingImageView;
    private ImageView bathroomWaterImageView;
    private ImageView lightappImageView;
    private ImageView outdoorsImageView;

    private TextView kitchenTextView;
    private TextView heatcoolingTextView;
    private TextView bathroomWaterTextView;
    private TextView lightappTextView;
    private TextView outdoorsTextView;

    /**
     * Last child index passed to setChildPosition; onProfileRedirect forwards it to
     * ProgramsFragment as an argument.
     */
    int childPosition;
    /**
     * Link supplied by sideMenuDetails and opened by drawer position 6 only when it is non-null
     * and non-empty.
     */
    private String marketPlaceURL;
    /**
     * Current offline dialog, kept so showSnack can dismiss it before building another one.
     */
    private AlertDialog alert;

    /**
     * SVG pipeline for the category tile icons, producing BitmapDrawable. It is built once in
     * onCreate and reused by every setBottomImage call.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, BitmapDrawable> requestBuilder;
    /**
     * SVG pipeline for the profile picture, producing PictureDrawable instead of a bitmap.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> loadImageBuilder;

    /**
     * Base image URL saved by updateBottomMenu and reused for the profile image. It stays null
     * until that method runs.
     */
    private String imageURL;
    private String croogoURL;
    /**
     * Stored language code, compared here against "en" and "spa". The drawer callback and the
     * header refresh it only when it is already non-null.
     */
    private String language;
    GoogleApiClient googleApiClient;

    /**
     * Request codes for startResolutionForResult and requestPermissions. They differ from each
     * other and from READ_EXTERNAL_STORAGE_REQUEST (97), so the result callbacks can tell the
     * requests apart.
     */
    private final static int REQUEST_CHECK_SETTINGS = 99,MY_PERMISSIONS_REQUEST_LOCATION = 98;

    FrameLayout frameLayout;

    private NestedScrollView parent_scrollView;
    AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //language
        language = SessionStores.getLanguage(this);

        // The locale is applied before setContentView, so the layout is inflated after the locale
        // change. The session value "spa" maps to the "es" locale; any other value leaves the
        // locale untouched.
        if (language != null) {
            Log.e(TAG, "If language------------->>>>" + language);
            if (language.equalsIgnoreCase("en")) {
                Utils.setLocale(this, "en");
            } else if (language.equalsIgnoreCase("spa")) {
                Utils.setLocale(this, "es");
            }
        }


        setStatusBar();
        setContentView(R.layout.activity_navigation);
        SessionStores.setActiveTour(0, this);
        // The offline dialog can appear before the layout is filled in, because the check only
        // needs the activity window.
        checkConnection();

        // Starts with an empty list so prepareListData has a non-null program list even before
        // sideMenuDetails supplies one.
        userProgramsArrayList = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.navigation_view);

        drawerLayout = findViewById(R.id.drawer);

        frameLayout = findViewById(R.id.frame);

        parent_scrollView = findViewById(R.id.parent_scrollView);
        appBarLayout = findViewById(R.id.appBarLayout);

        // Hooks the hide and show behaviour of the bottom bar to the scroll container. Below API
        // 23 it attaches nothing.
        ScrollEvent(parent_scrollView);

        userPointsTextView = findViewById(R.id.user_points);
        userPointsInfoTextView = findViewById(R.id.user_points_info);
        cashbackTextView = findViewById(R.id.userpoints_textview);
        // The name, level and profile views are looked up inside the drawer header layout rather
        // than in the whole window.
        RelativeLayout headerView = findViewById(R.id.drawer_lay_header);
        usernameTextView = headerView.findViewById(R.id.username);
        userLevelTextView = headerView.findViewById(R.id.userlevelname);
        profileImageView = headerView.findViewById(R.id.profile_image);
        rewardImageView = findViewById(R.id.rewardIcon_imageview);

        fab_qst = findViewById(R.id.fab_qst);
        fab_doc = findViewById(R.id.fab_doc);

        arcEmpty_tView = findViewById(R.id.arcEmpty_textView);

        Log.e(TAG, "List View");

        expandableListView = findViewById(R.id.explist_view_inside_nav);

        fabRelativeLayout = findViewById(R.id.Relate);

        fabArcLayout = findViewById(R.id.rlMain);

        // Shows Dashboard as the first fragment in R.id.frame, with no back-stack entry, so the
        // frame is never empty once onCreate finishes.
        setFragment();

        categoryName = new String();
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.gray));
        }

        // A toolbar tap closes the arc panel when it is open. fab_close is assigned later in
        // onCreate by initBottomnavigation, but this listener cannot fire before onCreate returns.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isBottomMenuClosed) {
                    fab_close.performClick();
                }
            }
        });

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toggle links the toolbar's drawer icon to the drawer. Both accessibility strings are
        // the same empty_value resource.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.empty_value, R.string.empty_value) {


            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Restores the white status bar that onDrawerSlide changes.
                setStatusBar();

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Refreshes language from the session only if it was non-null at startup, so a
                // null value stays null here.
                if (language != null) {
                    language = SessionStores.getLanguage(NavigationActivity.this);
                    Log.e(NavigationActivity.this.TAG, "onDrawerOpened: " + language);
                }

                // Hides the soft keyboard while the drawer opens over the content.
                Utils.hideKeyboard(NavigationActivity.this);

                super.onDrawerOpened(drawerView);
            }

            @SuppressLint("ResourceType")
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Runs on every slide step. Any exception from the window calls is printed and
                // ignored, so sliding carries on.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = NavigationActivity.this.getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(0));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // syncState matches the toggle icon to the drawer's current open or closed state. It runs
        // after the listener is attached, and requestLayout then asks for a new layout pass.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        drawerLayout.requestLayout();


        // Glide 3 generic request: the Uri is opened as an InputStream, decoded by SvgDecoder into
        // an SVG, then transcoded to a BitmapDrawable by SvgDrawableTranscoderTint. The cache
        // decoder reads the same SVG back from a cached file. icon_circle shows while loading and
        // icon_kitchen if loading fails, and the result fades in.
        requestBuilder = Glide.with(this)
                .using(Glide.buildStreamModelLoader(Uri.class, this), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoderTint("Navigation"), BitmapDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.icon_circle)
                .error(R.drawable.icon_kitchen)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetterTint<Uri>());


        // The same chain, but transcoded to a PictureDrawable. It shows user_image while loading
        // and icon_circle on failure, and is used only for profileImageView.
        loadImageBuilder = Glide.with(this)
                .using(Glide.buildStreamModelLoader(Uri.class, this), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.user_image)
                .error(R.drawable.icon_circle)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());


        // Must run before any tile, toolbar or progress-bar tap, because it assigns fab_plus and
        // fab_close, which those listeners use.
        initBottomnavigation();
        fab_qst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question-mark button opens the drawer from the left edge, the same drawer
                // the toolbar toggle controls.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        setFont();


        // Touching the empty area beside the arc closes the panel. Returning false leaves the
        // touch unconsumed, so the view's other handling still receives it.
        arcEmpty_tView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isBottomMenuClosed) {
                    fab_close.performClick();
                }
                return false;
            }
        });

        // Removes the default expand arrow shown beside each group.
        expandableListView.setGroupIndicator(null);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {

                // Group 3 holds the programs list and is left to expand and collapse; every other
                // group navigates through onItemClicks. Returning false keeps the list's default
                // group handling for all groups.
                if (groupPosition != 3) {
                    onItemClicks(groupPosition);
                }


                return false;
            }
        });

        // Asks for storage read permission at startup; the answer arrives in
        // onRequestPermissionsResult.
        readExternalStorage();
    }

    /**
     * Reads the current connectivity once and either shows the offline dialog or clears an old one
     * through showSnack.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * Called from every onResume. It builds and connects a new GoogleApiClient, then asks Play
     * services whether the device's location settings satisfy a high-accuracy request.
     */
    private void checkLocationEnable() {

        // Errors while building or connecting the client are caught and dropped, and the settings
        // check below still runs with whatever client the field holds.
        try {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API).build();
            googleApiClient.connect();
        } catch (Exception e) {

        }


        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(100);
        locationRequest.setFastestInterval(1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // The result arrives asynchronously. Only RESOLUTION_REQUIRED leads to visible UI: a
        // system dialog whose outcome comes back to onActivityResult with REQUEST_CHECK_SETTINGS.
        // The other two codes are only logged.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(NavigationActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.");
                        break;
                }
            }
        });
    }

    @Override
    public void onProfileRedirect(String tag) {

        Bundle bundle = new Bundle();
        bundle.putInt("childPosition", childPosition);
        ProgramsFragment programsFragment = new ProgramsFragment();
        programsFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, programsFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void navigateToFragment(String category) {
        // Category navigation requested by a fragment uses the same path as the arc tiles.
        bottomNavigateToFragment(category);
    }

    public RelativeLayout getFabArcLayout() {
        return fabArcLayout;
    }

    public RelativeLayout getFabRelativeLayout() {
        return fabRelativeLayout;
    }

    public Toolbar getToolbarLayout() {
        return toolbar;
    }

    /**
     * Slides the bottom bar down by its own height with a strong ease-in. getHeight is 0 before
     * layout, and in that case the bar does not move.
     */
    public void hideViews() {
        fabRelativeLayout.animate().translationY(fabRelativeLayout.getHeight()).setInterpolator(new AccelerateInterpolator(15));
    }

    @Override
    public void setChildPosition(int childPosition) {
        // Closes the drawer first, then remembers the child index for a later onProfileRedirect.
        drawerLayout.closeDrawers();
        this.childPosition = childPosition;

    }


    @Override
    public void highlightSlidingMenu(int groupPosition, int childPosition) {
        // Highlighting is done by rebuilding the whole adapter with the given positions.
        prepareListData(groupPosition, childPosition);
    }

    /**
     * Rebuilds the drawer adapter from scratch. Only group 3, keyed by sideMenuList.get(3), gets
     * children: one program title per entry in userProgramsArrayList. Other groups have no child
     * list, and sideMenuList must hold at least four titles.
     */
    private void prepareListData(int groupPosition, int childPosition) {

        listDataChild = new HashMap<>();


        List<String> programsList = new ArrayList<>();
        Log.e(TAG, "userPrograms:" + "prepareListData " + userProgramsArrayList.size());
        for (int i = 0; i < userProgramsArrayList.size(); i++) {
            // Chooses the English or Spanish title by the stored language. A language other than
            // "en" or "spa" adds no title, so group 3 then has fewer children than there are
            // programs.
            if (SessionStores.getLanguage(NavigationActivity.this).equals("en")) {
                programsList.add(userProgramsArrayList.get(i).getTitle());
            } else if (SessionStores.getLanguage(NavigationActivity.this).equals("spa")) {
                programsList.add(userProgramsArrayList.get(i).getTitle_s());
            }
        }

        listDataChild.put(sideMenuList.get(3), programsList);

        // Both positions, the program models and the fragment manager are passed to the adapter
        // unchanged; the map holds only the display titles.
        expandableListAdapter = new ExpandableListAdapter(NavigationActivity.this, sideMenuList, listDataChild, userProgramsArrayList, getSupportFragmentManager(), groupPosition, childPosition);

        expandableListView.setAdapter(expandableListAdapter);

        // For example, childPosition 2 expands group 3, while childPosition 0 leaves it collapsed.
        // Selecting the first child therefore never expands the group by itself.
        if (childPosition > 0) {
            expandableListView.expandGroup(3);
        }
    }

    public static final int READ_EXTERNAL_STORAGE_REQUEST = 97;

    private void readExternalStorage() {
        // Runtime permission prompts exist only from API 23, so older devices skip the request
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(NavigationActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(NavigationActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST);

        }
    }

    /**
     * Set Dashboard Fragment
     **/
    public void setFragment() {
        // Pops the back stack back through the root_fragment entry that replaceFragment and
        // bottomNavigateToFragment push. It then puts a new Dashboard in the frame without adding
        // an entry, so Dashboard becomes the base screen again.
        FragmentManager manager = getSupportFragmentManager();

        Log.e(TAG, "Set Dashboard Frag");
        Fragment fragment = new Dashboard();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        manager.popBackStack("root_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.replace(R.id.frame, fragment);
        transaction.commit();

    }


    @Override
    public void onBackPressed() {

        getSupportFragmentManager().findFragmentById(R.id.frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Order matters: an open drawer takes the back press first, then any stacked fragment, and
        // only an empty back stack reaches the exit dialog.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else if (fragmentManager.getBackStackEntryCount() != 0) {


            if (fragmentManager.getBackStackEntryCount() > 0) {

                // The scroll container and app bar are reset before popping, so the previous
                // fragment appears from the top with the toolbar expanded.
                toolbarExpand();

                // popBackStackImmediate applies the pop synchronously, so the frame already shows
                // the earlier fragment when this method returns.
                fragmentManager.popBackStackImmediate();
            } else {
                super.onBackPressed();
            }

        } else {

            // At the root, the app exits only after the user confirms. No dismisses the dialog and
            // leaves the activity running.
            new AlertDialog.Builder(NavigationActivity.this)
                    .setTitle(getResources().getString(R.string.back_alt_title))
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(getResources().getString(R.string.back_alt_message))
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the superclass directly, because calling this override again
                            // would only show the dialog again.
                            NavigationActivity.super.onBackPressed();
                        }

                    }).create().show();

        }
    }

    /**
     * Maps a drawer group position to a screen. Positions 0–2, 4, 5, 7 and 8 swap fragments
     * through replaceFragment, 6 opens the marketplace link outside the app, and 9 logs out.
     * Position 3 does nothing because that group only expands; any other position shows a toast.
     */
    public void onItemClicks(int position) {
        drawerLayout.closeDrawers();

        switch (position) {
            case 0:

                replaceFragment(new Dashboard());
                break;
            case 1:

                replaceFragment(new EneryHandbookFragment());

                break;
            case 2:
                replaceFragment(new MyUsage());

                break;
            case 3:

                break;
            case 4:
                replaceFragment(new MyCommunityFragment());
                break;
            case 5:
                replaceFragment(new StoreFragment());
                break;
            case 6:
                // Skipped without feedback when sideMenuDetails supplied no link or an empty one.
                if (marketPlaceURL != null && !marketPlaceURL.isEmpty()) {
                    Utils.goToUrl(this, marketPlaceURL);
                }

                break;
            case 7:
                replaceFragment(new SettingsFragment());

                break;
            case 8:
                replaceFragment(new HelpFragment());

                break;
            case 9:
                logoutclick();

                break;
            default:
                Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the stored session values one by one, then starts MainActivity and finishes this
     * activity so back does not return here.
     */
    private void logoutclick() {
        SessionStores.clearUserEmail(this);
        SessionStores.clearFirstVisit(this);
        SessionStores.clearUserId(this);
        SessionStores.clearUserName(this);
        SessionStores.clearUserToken(this);
        SessionStores.clearAppversion(this);
        SessionStores.clearAppName(this);
        SessionStores.clearQuestionList(this);
        SessionStores.clearTourHashMap(this);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Applies bold, regular and semi-bold fonts from Utils to the header and points texts; it
     * needs the views looked up in onCreate first.
     */
    private void setFont() {
        // USERNAME AND LEVEL
        Utils.setFontTextViewsBold(new TextView[]{usernameTextView, userLevelTextView}, this);
        // POINTS TEXT
        Utils.setFontTextView(userPointsTextView, this);
        // CASHBACK
        Utils.setFontTextViewSemiBold(cashbackTextView, this);
    }

    @TargetApi(17)
    public void initBottomnavigation() {
        fab_plus = findViewById(R.id.fab_plus);
        fab_close = findViewById(R.id.fab_close);

        // Looks up the two bottom-bar buttons, sizes the arc panel from the display, and wires the
        // buttons that show and hide it.
        Display display = getWindowManager().getDefaultDisplay();

        Point realSize = new Point();
        // getRealSize includes system decorations and exists from API 17. On older systems the
        // NoSuchMethodError falls back to getSize.
        try {
            display.getRealSize(realSize);
        } catch (NoSuchMethodError err) {
            display.getSize(realSize);
        }

        // Both dimensions come from realSize.x. On a display 1080 pixels wide, the arc panel
        // becomes 1080 by 540.
        int height = realSize.x;
        int width = realSize.x;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (height) / 2);
        fabArcLayout.setLayoutParams(params);

        fab_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The debounce reads mLastClickTime but does not update it, so the button is
                // blocked only within 1000 ms of a category tap. Example: a tile tapped at 5000 ms
                // stores 5000; a plus tap at 5600 ms returns early, and one at 6100 ms opens the
                // panel.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    // The panel becomes visible before the slide-up animation starts. Then the
                    // closed flag is cleared and the empty tap area is shown so touches beside the
                    // arc can close it.
                    fabArcLayout.setVisibility(View.VISIBLE);

                    Animation slideUpAnim = AnimationUtils.loadAnimation(NavigationActivity.this,
                            R.anim.anim_up);
                    slideUpAnim.setDuration(250);
                    fabArcLayout.setAnimation(slideUpAnim);
                    fabArcLayout.animate();
                    slideUpAnim.start();
                    isBottomMenuClosed = false;
                    arcEmpty_tView.setVisibility(View.VISIBLE);
                }
            }
        });

        fab_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    // Mirrors the open path: hide the panel, play the slide-down, set the flag
                    // back to true and hide the empty tap area.
                    fabArcLayout.setVisibility(View.INVISIBLE);

                    Animation slideDownAnim = AnimationUtils.loadAnimation(NavigationActivity.this,
                            R.anim.anim_down);
                    slideDownAnim.setDuration(250);
                    fabArcLayout.setAnimation(slideDownAnim);
                    fabArcLayout.animate();
                    slideDownAnim.start();
                    isBottomMenuClosed = true;
                    arcEmpty_tView.setVisibility(View.INVISIBLE);
                }

            }
        });

    }

    /**
     * Shared timestamp from SystemClock.elapsedRealtime, in ms since boot and unaffected by
     * wall-clock changes. Only the category tiles and labels wired in updateBottomMenu write it.
     */
    private long mLastClickTime = 0;

    /**
     * Shows a new EHBCategoryFragment for one of five category names and stores the name in
     * categoryName. A back-stack entry is pushed only when the current fragment is not already a
     * category fragment. So going from Kitchen to Outdoors replaces in place, and one back press
     * returns to the screen before both.
     */
    public void bottomNavigateToFragment(String category) {
        categoryFragment = new EHBCategoryFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (!currentFragment.getClass().equals(categoryFragment.getClass())) {
            transaction.addToBackStack("root_fragment");
        }

        // An unknown name falls to default: the transaction is never committed, and nothing
        // changes, categoryName included.
        switch (category) {
            case "Kitchen":
                categoryName = category;
                transaction.replace(R.id.frame, categoryFragment);
                transaction.commit();
                break;
            case "Heating-Cooling":
                categoryName = category;
                transaction.replace(R.id.frame, categoryFragment);
                transaction.commit();
                break;
            case "Bathroom-Water":
                categoryName = category;
                transaction.replace(R.id.frame, categoryFragment);
                transaction.commit();
                break;
            case "Lights-Appliances":
                categoryName = category;
                transaction.replace(R.id.frame, categoryFragment);
                transaction.commit();
                break;
            case "Outdoors":
                categoryName = category;
                transaction.replace(R.id.frame, categoryFragment);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    @TargetApi(21)
    public void setBottomImage(String iconPath, String category,String categorySpanish, String baseImageURL, String croogoDir) {

        String currentLanguage = SessionStores.getLanguage(this);

        Uri uri = Uri.parse(baseImageURL + iconPath);
        Log.e(TAG, "setBottomImage:uri " + uri.toString());
        // Only the five known category names match. Any other value leaves every tile unchanged.
        switch (category) {
            case "Kitchen":

                // A language other than "en" or "spa" keeps the label's existing text, but the
                // icon still loads.
                if (currentLanguage.equalsIgnoreCase("en")){
                    kitchenTextView.setText(category);
                }else if (currentLanguage.equalsIgnoreCase("spa")){
                    kitchenTextView.setText(categorySpanish);
                }

                // DiskCacheStrategy.NONE keeps these icons out of Glide's disk cache, so each call
                // fetches and decodes them again.
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(uri)
                        .into(kitchenImageView);

                break;
            case "Heating-Cooling":

                if (currentLanguage.equalsIgnoreCase("en")){
                    heatcoolingTextView.setText(category);
                }else if (currentLanguage.equalsIgnoreCase("spa")){
                    heatcoolingTextView.setText(categorySpanish);
                }

                requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(uri)
                        .into(heatcoolingImageView);
                break;
            case "Bathroom-Water":

                if (currentLanguage.equalsIgnoreCase("en")){
                    bathroomWaterTextView.setText(category);
                }else if (currentLanguage.equalsIgnoreCase("spa")){
                    bathroomWaterTextView.setText(categorySpanish);
                }

                requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(uri)
                        .into(bathroomWaterImageView);

                break;
            case "Lights-Appliances":

                if (currentLanguage.equalsIgnoreCase("en")){
                    lightappTextView.setText(category);
                }else if (currentLanguage.equalsIgnoreCase("spa")){
                    lightappTextView.setText(categorySpanish);
                }


                requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(uri)
                        .into(lightappImageView);
                break;
            case "Outdoors":

                if (currentLanguage.equalsIgnoreCase("en")){
                    outdoorsTextView.setText(category);
                }else if (currentLanguage.equalsIgnoreCase("spa")){
                    outdoorsTextView.setText(categorySpanish);
                }

                requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(uri)
                        .into(outdoorsImageView);
                break;
        }
    }


    /**
     * Replaces the frame content and pushes a root_fragment back-stack entry only when the class
     * changes. Opening the same screen twice swaps in a fresh instance without growing the stack.
     * The frame must already hold a fragment, which setFragment ensures in onCreate.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (!currentFragment.getClass().equals(fragment.getClass())) {
            transaction.addToBackStack("root_fragment");
        }
        transaction.replace(R.id.frame, fragment);
        transaction.commit();
    }

    @Override
    public void updateHalfCircularProbressBar(final ArrayList<RewardTargetModel> rewardProgramsArrayList) {

        // Refreshes the header from SessionStores.USER_PROFILE and the given reward list. When no
        // profile is loaded, it does nothing at all.
        if (SessionStores.USER_PROFILE != null) {

            Uri uri = null;

            // imageURL is set only by updateBottomMenu, so before that call the profile uri stays
            // null and is passed to the image request as null.
            if (imageURL != null) {
                uri = Uri.parse(imageURL + SessionStores.USER_PROFILE.getImage());
            }

            Log.e(TAG, "Badge Image: " + uri);

            Log.e(TAG, "User getTotalPoints : " + SessionStores.USER_PROFILE.getTotalPoints());

            CircularProgress circularProgress = findViewById(R.id.half_circularProgressbar);
            // The listener captures this call's reward list, so each later call replaces it with
            // its own list.
            circularProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isBottomMenuClosed) {
                        fab_close.performClick();
                    }


                    // The list is stored in the static field just before the dialog appears. The
                    // dialog is shown with a transaction added to the back stack under
                    // root_fragment, so a back press removes it like a pushed screen.
                    rewardTargetArrayList = rewardProgramsArrayList;
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack("root_fragment");
                    RewardTargetFragment.newInstance().show(transaction, "slideshow");

                }
            });


            // Progress style: a green arc over a gray track, both stroke widths 15, blurred by 5,
            // then drawn as a half circle by init.
            CircularProgressBarModel model = new CircularProgressBarModel();
            model.setColor(getResources().getColor(R.color.green_button));
            model.setBackgroundColor(getResources().getColor(R.color.gray));
            model.setStrokeWidth(15);
            model.setBackgroundStrokeWidth(15);
            model.setBlur(5);
            model.setStartAngle(-20);
            model.setCuttingAngle(220);

            circularProgress.init(model, CircularProgress.circleShape.HALF);

            Log.e(TAG, "cashbackAmount " + SessionStores.USER_PROFILE.getCashback());
            // Cashback and the first reward's cost are parsed as floats, so both must be numeric
            // strings. A non-numeric value throws NumberFormatException.
            float cashbackAmount = Float.parseFloat(SessionStores.USER_PROFILE.getCashback());

            float levelCost = rewardProgramsArrayList.isEmpty() ? 0 : Float.parseFloat(rewardProgramsArrayList.get(0).getRewardCost());


            // Cashback is shown as a percentage of the first reward's cost. For example, cashback
            // 12.5 and cost 50 give 12.5 * 100 / 50 = 25. Only entry 0 is read; with no rewards
            // the arc stays at 0.
            float progressValue = cashbackAmount * 100;

            float finalValue = rewardProgramsArrayList.isEmpty() ? 0 : progressValue / levelCost;

            Log.e(TAG, "values : " + finalValue + " " + progressValue + " " + levelCost);

            // Animates from the bar's current value to finalValue over 2500 ms.
            circularProgress.setProgressWithAnimation(finalValue, 2500);

            Log.e(TAG, "USER POINTS --------->>>" + SessionStores.USER_PROFILE.getPoints() + " *** ");

            // The points line shows the raw cashback string with a "$" prefix, while the cashback
            // label formats the same value through Utils.DecimalFormat.
            userPointsTextView.setText("$" + SessionStores.USER_PROFILE.getCashback() + " " + getString(R.string.donation));

            cashbackTextView.setText("$" + Utils.DecimalFormat(Double.valueOf(Double.parseDouble(SessionStores.USER_PROFILE.getCashback()))));

            usernameTextView.setText(SessionStores.USER_PROFILE.getUserName());

            // The level title follows the language refreshed from the session; if the field was
            // null at startup, the title is never set here.
            if (language != null) {
                language = SessionStores.getLanguage(this);
                Log.e(TAG, "Half circle: " + language);
                if (language.equalsIgnoreCase("en")) {
                    Log.e(TAG, "Half circle: IF" + SessionStores.USER_PROFILE.getTitle());
                    userLevelTextView.setText(SessionStores.USER_PROFILE.getTitle());
                } else if (language.equalsIgnoreCase("spa")) {
                    Log.e(TAG, "Half circle: ELSE" + SessionStores.USER_PROFILE.getTitle_s());
                    userLevelTextView.setText(SessionStores.USER_PROFILE.getTitle_s());
                }
            }

            // The reward badge uses the standard Glide path with full disk caching and a half-size
            // thumbnail first. The profile image goes through the SVG pipeline with no disk cache.
            Glide.with(this).load(SessionStores.USER_PROFILE.getRewardImage()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(rewardImageView);
            Log.e(TAG, "Reward Image : " + SessionStores.USER_PROFILE.getRewardImage());
            loadImageBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(uri)
                    .into(profileImageView);
        }
    }

    @Override
    public void updateActiveReminder(final ReminderModel reminder, final boolean alertActive) {

        // Shows the reminder icon when alertActive is true and rebinds fab_doc to this reminder.
        // Each call replaces the previous listener, so the button always reflects the most recent
        // call.
        final ImageView reminderIconImageView = findViewById(R.id.reminderIcon);

        final String userToken = SessionStores.getUserToken(this);

        if (alertActive) {
            reminderIconImageView.setVisibility(View.VISIBLE);
        }

        fab_doc.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {
                //functionality for reminder pop up screen
                if (alertActive) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NavigationActivity.this);

                    View remainderLayout = getLayoutInflater().inflate(R.layout.reminder_pop_up, null);
                    alertDialogBuilder.setView(remainderLayout);

                    TextView descrTextView = remainderLayout.findViewById(R.id.reminderPopUpDescription);
                    TextView completedTextView = remainderLayout.findViewById(R.id.ongoingcompleted_textview);
                    TextView dateTimeTextView = remainderLayout.findViewById(R.id.ongoingremaindercompleted_timedate);
                    descrTextView.setText(reminder.getDescription());
                    // Example: 3 completed out of 7 shows "Reminders Completed: 3/7".
                    completedTextView.setText("Reminders Completed: " + reminder.getCompleted() + "/" + reminder.getTotal());
                    dateTimeTextView.setText(reminder.getAcTime());

                    alertDialogBuilder.setTitle(reminder.getTitle())
                            .setPositiveButton(NavigationActivity.this.getString(R.string.ididit), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    reminderIconImageView.setVisibility(View.INVISIBLE);

                                    MyApplication.getInstance().trackEvent(NavigationActivity.this.getString(R.string.google_analytics_respond_reminder_event), NavigationActivity.this.getString(R.string.google_analytics_habits_did_it_value), SessionStores.getUserName(NavigationActivity.this));
                                    SessionStores.REMINDER_DATA = new ReminderModel();

                                    HashMap<String, String> confirmActiveReminderHashMap = new HashMap<>();
                                    confirmActiveReminderHashMap.put("token", userToken);
                                    // Both buttons send the same four keys: token, responseId
                                    // taken from the habit id, points_earned and completedStatus.
                                    // Only completedStatus differs.
                                    confirmActiveReminderHashMap.put("responseId", String.valueOf(reminder.getHabitId()));
                                    confirmActiveReminderHashMap.put("completedStatus", "true");
                                    confirmActiveReminderHashMap.put("points_earned", String.valueOf(reminder.getPoints()));
                                    Log.e(TAG, "ConfirmActiveReminder Params : responseId=" + reminder.getHabitId() + ", points_earned=" + reminder.getPoints());
                                    // The task receives the fresh model's confirmActiveReminder()
                                    // value, the parameter map and the fragment manager.
                                    new ConfirmActiveReminderTask(NavigationActivity.this, SessionStores.REMINDER_DATA.confirmActiveReminder(), confirmActiveReminderHashMap, NavigationActivity.this.getSupportFragmentManager());
                                }
                            })
                            .setNegativeButton(NavigationActivity.this.getString(R.string.not_today), new DialogInterface.OnClickListener() {
                                // "Not today" follows the same steps with the not-today analytics
                                // value and completedStatus "false".
                                public void onClick(DialogInterface dialog, int id) {
                                    reminderIconImageView.setVisibility(View.INVISIBLE);

                                    MyApplication.getInstance().trackEvent(NavigationActivity.this.getString(R.string.google_analytics_respond_reminder_event), NavigationActivity.this.getString(R.string.google_analytics_habits_not_today_value), SessionStores.getUserName(NavigationActivity.this));
                                    SessionStores.getUserId(NavigationActivity.this);

                                    SessionStores.REMINDER_DATA = new ReminderModel();

                                    HashMap<String, String> confirmActiveReminderHashMap = new HashMap<>();
                                    confirmActiveReminderHashMap.put("token", userToken);
                                    confirmActiveReminderHashMap.put("responseId", String.valueOf(reminder.getHabitId()));
                                    confirmActiveReminderHashMap.put("points_earned", String.valueOf(reminder.getPoints()));
                                    confirmActiveReminderHashMap.put("completedStatus", "false");
                                    new ConfirmActiveReminderTask(NavigationActivity.this, SessionStores.REMINDER_DATA.confirmActiveReminder(), confirmActiveReminderHashMap, NavigationActivity.this.getSupportFragmentManager());
                                }
                            });

                    Utils.setFontTextViewsSemiBold(new TextView[]{}, NavigationActivity.this.getApplicationContext());
                    // The popup's three texts get the regular font from Utils before the dialog is
                    // created and shown.
                    Utils.setFontTextViews(new TextView[]{dateTimeTextView, descrTextView, completedTextView}, NavigationActivity.this.getApplicationContext());

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    reminderIconImageView.setVisibility(View.INVISIBLE);
                    Utils2.showOngoingAlert(NavigationActivity.this);
                }
            }


        });
    }

    @Override
    public void updateBottomMenu(ArrayList<EHBProgressbarModel> categoryList, String baseImageURL, String croogoDir) {

        // Stores the image base URL, looks up the arc tile views, fills each tile from
        // categoryList and wires its taps. setBottomImage needs this to run first, because the
        // tile fields are null until here.
        imageURL = baseImageURL;
        croogoURL = croogoDir;

        kitchenLayout = findViewById(R.id.kitchenlayout1);
        heatCoolingLayout = findViewById(R.id.heatcoolinglayout1);
        bathroomLayout = findViewById(R.id.bathroomwaterlayout1);
        lightappLayout = findViewById(R.id.lightsappliancelayout1);
        outdoorsLayout = findViewById(R.id.outdoorslayout1);

        kitchenImageView = findViewById(R.id.kitchen_image);
        heatcoolingImageView = findViewById(R.id.heatcooling_image);
        bathroomWaterImageView = findViewById(R.id.bathroomwater_image);
        lightappImageView = findViewById(R.id.lightapp_image);
        outdoorsImageView = findViewById(R.id.outdoors_image);

        kitchenTextView = findViewById(R.id.kitchen_head);
        heatcoolingTextView = findViewById(R.id.heatcooling_head);
        bathroomWaterTextView = findViewById(R.id.bathroomwater_head);
        lightappTextView = findViewById(R.id.lightapp_head);
        outdoorsTextView = findViewById(R.id.outdoors_head);

        // Tiles are matched by category name, not list position. A name that appears twice is
        // drawn twice, and the later entry wins.
        for (int i = 0; i < categoryList.size(); i++) {

            EHBProgressbarModel ebhProgressbarModel = categoryList.get(i);

            setBottomImage(ebhProgressbarModel.getIconImage(), ebhProgressbarModel.getCategory(), ebhProgressbarModel.getCategory_s(), imageURL, croogoDir);

            System.out.println("test" + ebhProgressbarModel.getCategory());

        }

        // The empty listeners make each tile container clickable, so a tap on the tile background
        // is consumed there instead of reaching views behind it.
        kitchenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        heatCoolingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });


        bathroomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        lightappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        outdoorsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // Each icon closes the arc first, then navigates unless a category tap happened within the
        // last 1000 ms. fab_close runs before mLastClickTime is updated, so its own debounce sees
        // the previous tap's time.
        kitchenImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_close.performClick();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    // Example: a tap at 8000 ms navigates and stores 8000. A second tap at 8400 ms
                    // skips navigation, and its fab_close call is skipped too, since 400 < 1000.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    bottomNavigateToFragment("Kitchen");
                }
            }
        });

        heatcoolingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_close.performClick();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    bottomNavigateToFragment("Heating-Cooling");
                }
            }
        });

        bathroomWaterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_close.performClick();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    bottomNavigateToFragment("Bathroom-Water");
                }
            }
        });

        lightappImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_close.performClick();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    bottomNavigateToFragment("Lights-Appliances");
                }
            }
        });

        outdoorsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_close.performClick();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    bottomNavigateToFragment("Outdoors");
                }
            }
        });

        // The labels repeat the icon behaviour, so tapping a tile's text works the same as tapping
        // its image.
        kitchenTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_close.performClick();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    bottomNavigateToFragment("Kitchen");
                }
            }
        });

        heatcoolingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_close.performClick();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    bottomNavigateToFragment("Heating-Cooling");
                }
            }
        });

        bathroomWaterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_close.performClick();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    bottomNavigateToFragment("Bathroom-Water");
                }
            }
        });

        lightappTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_close.performClick();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    bottomNavigateToFragment("Lights-Appliances");
                }
            }
        });

        outdoorsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_close.performClick();
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    bottomNavigateToFragment("Outdoors");
                }
            }
        });
    }


    @Override
    public void sideMenuDetails(ArrayList<String>
                                        sideMenu, ArrayList<UserProgramsModel> userPrograms, String url) {


        // Stores the menu titles, program list and marketplace link for later use by
        // prepareListData and onItemClicks. It does not rebuild the drawer; that happens when
        // highlightSlidingMenu calls prepareListData.
        sideMenuList = new ArrayList<String>();

        userProgramsArrayList = new ArrayList<>();

        userProgramsArrayList = userPrograms;

        sideMenuList = sideMenu;

        marketPlaceURL = url;

        // userPrograms must be non-null here, because its size is read for the log.
        Log.e(TAG, "userProgramsOverRide: " + userPrograms.size());
    }

    public void clearApplicationData() {
        // Deletes every entry in the parent of the cache directory, which is the app's data
        // directory, except the lib entry. Folders are removed recursively through deleteDir.
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteDir(new File(applicationDirectory, fileName));
                    Log.i("TAG", "File /data/data/APP_PACKAGE/" + fileName + " DELETED");
                }
            }
        }
    }

    /**
     * Deletes depth-first: children are removed before their directory, and the first failure
     * stops the walk and returns false, leaving the rest in place. A plain file is deleted
     * directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    private void checkLocationPermission() {
        // Runs on each resume. When fine location is not granted, it either shows an explanation
        // dialog that opens this app's system settings page, if the system says a rationale is
        // due, or requests the permission directly.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Explain why the permission is needed and offer the app settings screen
                new android.app.AlertDialog.Builder(this)
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            @SuppressLint("MissingPermission")
                            public void onClick(DialogInterface dialogInterface, int i) {

                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" uri built from this package name points the settings
                                // screen at this app's details page.
                                Uri uri = Uri.fromParts("package", NavigationActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The location result is ignored and returns before super is called. A denied storage
        // request shows an explanation whose OK button only closes it.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                return;
            }
            case READ_EXTERNAL_STORAGE_REQUEST: {
                // grantResults is empty when the request was interrupted, and that case is treated
                // the same as a denial.
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new android.app.AlertDialog.Builder(this)
                            .setTitle("Storage Read Permission Needed")
                            .setMessage("This app needs the Storage Read permission for upload the image functionality so please accept")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                @SuppressLint("MissingPermission")
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .create()
                            .show();
                }
                break;
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onResume() {
        // Each resume rechecks connectivity, location settings and location permission, then
        // registers this activity for connectivity changes. A location prompt can therefore appear
        // every time the screen returns.
        super.onResume();

        Log.e("showSnack: ", "isConnected--->" + "Navigation onResume " + SessionStores.isVersionChecked);

        checkConnection();

        checkLocationEnable();

        checkLocationPermission();

        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Connectivity is checked again on pause, so the offline dialog state is refreshed on the
        // way out as well.
        checkConnection();

        Log.e("showSnack: ", "isConnected--->" + "Navigation onPause " + SessionStores.isVersionChecked);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Changes reported by the application's receiver go to the same dialog logic as the
        // explicit checks.
        showSnack(isConnected);
    }

    @Override
    public void onScrollStopped(boolean atTop) {

        // Scrolling that stops at the top also expands the toolbar; stopping elsewhere changes
        // nothing.
        if (atTop) {
            toolbarExpand();
        }
    }

    public void ScrollEvent(final NestedScrollView v) {
        // View.OnScrollChangeListener needs API 23, so below that the bottom bar never hides on
        // scroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            v.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                int scrollDelta;
                int previousScrollY;

                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldscrollX, int oldscrollY) {

                    // Example: old 120 and new 150 give delta 30, which hides the bar; new 90
                    // gives -30 and shows it. An unchanged position away from the top also shows
                    // it.
                    scrollDelta = scrollY - oldscrollY;

                    if (scrollDelta > 0) {

                        hideViews();

                    } else if (scrollDelta < 0 || (scrollY > 0 ? (previousScrollY == scrollY) : false)) {

                        showViews();
                    }

                    previousScrollY = scrollY;

                    // At either end of the content the bar is shown whatever the direction, so it
                    // is never left hidden when no further scrolling is possible.
                    if (!v.canScrollVertically(1)) {
                        //at Bottom
                        showViews();
                    }

                    if (!v.canScrollVertically(-1)) {
                        //at Top
                        showViews();
                    }
                }
            });
        }
    }

    public void toolbarExpand() {


        // fullScroll moves toward the top and may animate, so scrollTo(0, 0) also jumps straight
        // there. The app bar is then expanded.
        parent_scrollView.fullScroll(ScrollView.FOCUS_UP);
        parent_scrollView.scrollTo(0, 0);
        appBarLayout.setExpanded(true);
    }


    public void showViews() {
        // Returns the bottom bar to its laid-out position with a strong ease-out; it is the
        // reverse of hideViews.
        fabRelativeLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(15));
    }

    private void setStatusBar() {
        // On API 21 and above, clears translucency, lets the window draw the bar background and
        // colours it white. Any exception is swallowed, so on failure the bar keeps its previous
        // look.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }
        } catch (Exception e) {

        }
    }

    private void showSnack(boolean isConnected) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // A dialog from an earlier call is dismissed first, so repeated checks never stack
        // dialogs. When connected, nothing new is shown.
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
        }

        if (!isConnected) {
            Log.e("showSnack: ", "isConnected--->" + "MAin false");
            // Not cancelable: back presses and outside taps leave it up, and only OK closes it.
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage("Sorry! Not connected to internet");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();


                }
            });

            alert = builder.create();
            alert.show();

            // Dialog buttons exist only after show(), so styling happens after the first show.
            // setTransformationMethod(null) drops the default all-caps text.
            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setBackgroundColor(Color.TRANSPARENT);
            positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            positiveButton.setTransformationMethod(null);

            alert.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location settings dialog is handled here. A cancel shows a long toast;
        // RESULT_OK needs no action.
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(NavigationActivity.this, "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
        }
    }
}
