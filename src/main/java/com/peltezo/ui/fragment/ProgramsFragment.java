/*
 * Shows a horizontal menu of up to nine programs and swaps the matching child fragment into a
 * frame below it. onCreateView takes the program list that NavigationActivity holds in a static
 * field, collects each program's id, and reads an optional childPosition argument before handing
 * off to initUI. initUI hides menu entries whose ids the user lacks, labels the buttons in English
 * or Spanish, and preselects a program when childPosition is 1 to 9. Menu taps recolor the chosen
 * button and underline and call onMenuClick, which uses the same 1-to-9 numbering to build the
 * child fragment for setFragment. Most IProgram callbacks parse a program id string and forward
 * data by casting this fragment to the per-program interface declared here.
 */
package com.peltezo.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.interfaces.IProgram;
import com.peltezo.models.MapModel;
import com.peltezo.models.ProgramRebatesModel;
import com.peltezo.models.ProgramsDefaultModel;
import com.peltezo.models.UserProgramsModel;
import com.peltezo.support.CustomStickyScrollView;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;

/**
 * Program ids, childPosition values, onMenuClick positions and the callback switches all share one
 * numbering: 1 multifamily, 2 lighting, 3 home energy assessment, 4 home energy upgrades, 5
 * appliance, 6 HVAC, 7 recycling, 8 LIHEAP, 9 weatherization.
 */
public class ProgramsFragment extends BaseFragment implements IProgram {
    /**
     * Static, so these can be reached through the class without an instance; each initUI call
     * overwrites them with the views of the newest inflated layout.
     */
    public static TextView pgm_title_tview, pgm_excerpt_tview;
    public static ImageView programBG_img;
    /**
     * language is filled from SessionStores in onCreateView, but initUI reads SessionStores again
     * rather than using this field.
     */
    public String programTitle, programExcerpt,language;
    //Buttons
    Button multifamilyButton;
    Button lightingDiscountButton;
    Button homeEnergyButton;
    Button applianceButton;
    Button hvacButton;
    Button recyclingButton;
    Button liheapButton;
    Button weatherizationButton;
    Button homeEnergyAssessmentButton;
    //Interfaces
    INavigationActivity navigationActivity;
    //Array Lists
    ArrayList<UserProgramsModel> userPrograms;
    /**
     * Filled in onCreateView in the same order as userPrograms, so index i in titles, altTitles
     * and programIds describes the same program.
     */
    ArrayList<String> titles;
    ArrayList<String> altTitles;
    /**
     * Ids are kept as strings, and initUI tests membership with the literal strings "1" to "9".
     */
    ArrayList<String> programIds;
    //Views
    View multifamilyView;
    View lightingDiscountView;
    View homeEnergyView;
    View applianceView;
    View hvacView;
    View recyclingView;
    View liheapView;
    View weatherizationView;
    View homeEnergyAssessmentView;
    HorizontalScrollView menuScrollView;
    FrameLayout programFrame;
    CustomStickyScrollView stickyScrollView;
    RelativeLayout fabLayout;
    RelativeLayout fabArcLayout;
    //Layouts
    RelativeLayout multifamilyLayout;
    RelativeLayout lightingDiscountLayout;
    RelativeLayout homeEnergyLayout;
    RelativeLayout applianceLayout;
    RelativeLayout hvacLayout;
    RelativeLayout recyclingLayout;
    RelativeLayout liheapLayout;
    RelativeLayout weatherizationLayout;
    RelativeLayout homeEnergyAssessmentLayout;
    /**
     * getSimpleName runs on the runtime class, so a subclass would log under its own name.
     */
    private String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * Program to preselect, 1 to 9; 0, the field default and also what getInt returns when the key
     * is absent, preselects nothing.
     */
    private int childPosition;

    /**
     * Wires the given view so touching it closes the FAB arc and the keyboard, and so every global
     * layout pass re-checks whether the soft keyboard is open and hides or shows the FAB.
     */
    private void fabAction(final View view) {
        view
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        fabArcLayout.setVisibility(View.INVISIBLE);
                        Utils.hideKeyboard(getActivity());
                        // Returning false leaves the touch unconsumed, so the view's own handling
                        // still receives it.
                        return false;
                    }
                });
        view
                .getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                // The root view height stands in for the full screen; r.bottom is the lowest
                // visible pixel of the window.
                int screenHeight = view.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Example: a root height of 1920 with r.bottom 1100 gives 820, which is above 288
                // (15 percent), so the keyboard counts as open; r.bottom 1800 gives 120 and counts
                // as closed.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    Log.e(TAG, "Keyboard Open***************");
                    fabLayout.setVisibility(View.INVISIBLE);
                    // GONE takes the arc out of layout entirely, while INVISIBLE keeps the FAB's
                    // space reserved.
                    fabArcLayout.setVisibility(View.GONE);
                } else {
                    // keyboard is closed
                    Log.e(TAG, "Keyboard Closed ***************");
                    // Only fabLayout is restored here; the arc stays hidden until something else
                    // shows it.
                    fabLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /*
    Function to set font for all TextViews
     */
    private void setFont() {
        // The title gets the bold font, while the excerpt and all nine menu buttons get the
        // semi-bold one.
        TextView[] headingTview = {pgm_title_tview};
        Utils.setFontTextViewsBold(headingTview, getActivity());
        TextView[] tviews = {pgm_excerpt_tview, multifamilyButton, lightingDiscountButton,
                homeEnergyButton, applianceButton, hvacButton, recyclingButton, liheapButton,
                weatherizationButton, homeEnergyAssessmentButton
        };
        Utils.setFontTextViewsSemiBold(tviews, getActivity());
    }

    /* Callback interfaces for the individual programs */

    //Multifamily Form interface
    public interface IMultifamily {
        /**
         * Handlers for program 1; basicDetail reaches basicDetails when the id is "1".
         */
        void basicDetails(ArrayList<ProgramsDefaultModel> programsModel);

        /**
         * Receives the three strings from multiFamilyForm unchanged and in the same order.
         */
        void multiFamilyFormSubmitted(String completed, String message, String checkboxLabel);
    }

    //LightingDisc Interface
    public interface ILightingDiscount {
        void basicDetails(ArrayList<ProgramsDefaultModel> programsModel);

        /**
         * Reached from mapDetails with id "2".
         */
        void ldMapDetails(ArrayList<MapModel> mapModel);
    }

    //HomeEnergyAssessment interface
    public interface IHomeEnergyAssessment {
        void basicDetails(ArrayList<ProgramsDefaultModel> programsModel);
    }

    //HomeEnergyUpgrades intr
    public interface IHomeEnergyUpgrades {
        void basicDetails(ArrayList<ProgramsDefaultModel> programsModel);

        /**
         * Reached from mapDetails with id "4".
         */
        void heuMapDetails(ArrayList<MapModel> mapModel);
    }

    //Appliance Rebate intr
    public interface IAppliacnceRebates {
        void basicDetails(ArrayList<ProgramsDefaultModel> programsModel);

        /**
         * format receives the listAs string that applianceRebatesDetails gets for program 5.
         */
        void viewpagerData(ArrayList<ProgramRebatesModel> rebatesModel, String format);

        /**
         * Called from redBannerMessage for id "5" with the message as the first argument and the
         * id string as the second.
         */
        void redBannerMessage(String successMessage, String errorMessage);

        /**
         * Called from uploadFile for id "5" with five of its strings.
         */
        void uploadFilePopup(String rebateId, String title, String excerpt, String body, String imageUrl);
    }

    //HVAC Rebate intr
    public interface IHvacRebates {
        void basicDetails(ArrayList<ProgramsDefaultModel> programsModel);

        /**
         * Unlike the appliance variant, this takes no format string; applianceRebatesDetails drops
         * listAs for id "6".
         */
        void viewpagerData(ArrayList<ProgramRebatesModel> rebatesModel);

        void redBannerMessage(String successMessage, String errorMessage);

        /**
         * The extra url comes from the last argument of uploadFile when the id is "6".
         */
        void uploadFilePopup(String rebateId, String title, String excerpt, String body, String imageUrl, String url);
    }

    //Recycling intr
    public interface IRecycling {
        void basicDetails(ArrayList<ProgramsDefaultModel> programsModels);

        /**
         * Reached from redBannerMessage with id "7".
         */
        void redBannerMessage(String successMessage, String errorMessage);
    }

    //LIHEAP intr
    public interface ILiheap {
        void basicDetails(ArrayList<ProgramsDefaultModel> programsModel);

        /**
         * Reached from mapDetails with id "8".
         */
        void liMapDetails(ArrayList<MapModel> mapModel);
    }

    //WeatherzationRebates intr
    public interface IWeatherizationRebates {
        void basicDetails(ArrayList<ProgramsDefaultModel> programsModel);

        /**
         * Reached from redBannerMessage with id "9".
         */
        void redBannerMessage(String successMessage, String errorMessage);
    }

    @Override
    public void onAttach(Context context) {
        // Only forwards to the superclass; the context field is set later, in onCreateView.
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_programs, container, false);

        // The cast requires the host activity to implement INavigationActivity, otherwise it
        // throws ClassCastException.
        navigationActivity = (INavigationActivity) getActivity();

        // The activity's list is only taken when it is non-null, and the reference is shared
        // rather than copied, so later changes to that list show up here.
        if (NavigationActivity.userProgramsArrayList != null) {
            userPrograms = NavigationActivity.userProgramsArrayList;

        }

        context = getContext();

        language = SessionStores.getLanguage(context);

        titles = new ArrayList<>();
        altTitles = new ArrayList<>();
        programIds = new ArrayList<>();

        // Builds the three parallel lists one element per user program, in list order.
        for (int i = 0; i < userPrograms.size(); i++) {
            titles.add(userPrograms.get(i).getTitle());
            altTitles.add(userPrograms.get(i).getTitle_s());
            programIds.add(userPrograms.get(i).getProgramId());
        }

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, which leaves nothing preselected.
            childPosition = bundle.getInt("childPosition");
        }

        Log.e(TAG, "childPosition: " + childPosition);

        // Must run after childPosition is read, because initUI uses it to choose the first child
        // fragment.
        initUI(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Wrapped so that a failure while un-sticking is only printed and the view teardown
            // still finishes.
            stickyScrollView.stopStickingCurrentlyStickingView();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /*
    Function to init UI elements
    Sets normal banner texts
    Sets default loading fragment and sets up button click listeners to change fragment
     */

    public void initUI(final View view) {

        // Order matters: every view field must be looked up before the language, visibility and
        // preselect steps below use it.
        stickyScrollView = (CustomStickyScrollView) view.findViewById(R.id.ScrollView);

        stickyScrollView.setShadowHeight(50);

        // Both FAB layouts belong to the host activity, which must be a NavigationActivity for
        // these casts to succeed.
        fabLayout = ((NavigationActivity) getActivity()).getFabRelativeLayout();

        fabArcLayout = ((NavigationActivity) getActivity()).getFabArcLayout();

        //Menu Scroll View
        menuScrollView = (HorizontalScrollView) view.findViewById(R.id.hsv);
        //TextViews
        pgm_title_tview = (TextView) view.findViewById(R.id.pgm_title_tview);
        pgm_excerpt_tview = (TextView) view.findViewById(R.id.pgm_excerpt_tview);
        programBG_img = (ImageView) view.findViewById(R.id.programs_banner_img);
        //RelativeLayouts
        multifamilyLayout = (RelativeLayout) view.findViewById(R.id.multifamily_layout);
        lightingDiscountLayout = (RelativeLayout) view.findViewById(R.id.lightingDis_layout);
        homeEnergyLayout = (RelativeLayout) view.findViewById(R.id.homeEnergy_layout);
        applianceLayout = (RelativeLayout) view.findViewById(R.id.applianceReb_layout);
        hvacLayout = (RelativeLayout) view.findViewById(R.id.hvacReb_layout);
        recyclingLayout = (RelativeLayout) view.findViewById(R.id.recycling_layout);
        liheapLayout = (RelativeLayout) view.findViewById(R.id.liheap_layout);
        weatherizationLayout = (RelativeLayout) view.findViewById(R.id.weatherRebates_layout);
        homeEnergyAssessmentLayout = (RelativeLayout) view.findViewById(R.id.homeEnergy_assessment_layout);
        //Buttons
        multifamilyButton = (Button) view.findViewById(R.id.multifamily_button);
        lightingDiscountButton = (Button) view.findViewById(R.id.lightingDis_button);
        homeEnergyButton = (Button) view.findViewById(R.id.homeEnergy_button);
        applianceButton = (Button) view.findViewById(R.id.applianceReb_button);
        hvacButton = (Button) view.findViewById(R.id.hvacReb_button);
        recyclingButton = (Button) view.findViewById(R.id.recycling_button);
        liheapButton = (Button) view.findViewById(R.id.liheap_button);
        weatherizationButton = (Button) view.findViewById(R.id.weatherRebates_button);
        homeEnergyAssessmentButton = (Button) view.findViewById(R.id.homeEnergy_assessment_button);
        //Menu Selection Underline View
        multifamilyView = view.findViewById(R.id.multifamily_view);
        lightingDiscountView = view.findViewById(R.id.lightingDis_view);
        homeEnergyView = view.findViewById(R.id.homeEnergy_view);
        applianceView = view.findViewById(R.id.applianceReb_view);
        hvacView = view.findViewById(R.id.hvacReb_view);
        recyclingView = view.findViewById(R.id.recycling_view);
        liheapView = view.findViewById(R.id.liheaps_view);
        weatherizationView = view.findViewById(R.id.weatherRebates_view);
        homeEnergyAssessmentView = view.findViewById(R.id.homeEnergy_assessment_view);
        //Frame
        programFrame = (FrameLayout) view.findViewById(R.id.program_frame);

        // Only "en" and "spa" are handled; any other language keeps the button texts from the
        // layout.
        if (SessionStores.getLanguage(context).equals("en")) {
            multifamilyButton.setText("Multi Family Energy Upgrades");
            lightingDiscountButton.setText("Lighting Discounts");
            homeEnergyButton.setText("Home Energy Upgrades");
            applianceButton.setText("Appliance Rebates");
            hvacButton.setText("Heating & Cooling Rebates");
            recyclingButton.setText("Fridge & Freezer Recycling");
            liheapButton.setText("LIHEAP");
            weatherizationButton.setText("Weatherization Rebates");
            homeEnergyAssessmentButton.setText("Home Energy Assessment");
        } else if (SessionStores.getLanguage(context).equals("spa")) {
            multifamilyButton.setText("Actualizaciones de Energía Multi Familia");
            lightingDiscountButton.setText("Descuentos en Iluminación");
            homeEnergyButton.setText("Actualizaciones de energía en el Hogar");
            applianceButton.setText("Rebajas de Electrodomésticos");
            hvacButton.setText("Reembolsos de Calefacción y Refrigeración");
            recyclingButton.setText("Reciclaje de Nevera y Congelador");
            liheapButton.setText("LIHEAP");
            weatherizationButton.setText("Reembolsos de Climatización");
            homeEnergyAssessmentButton.setText("Home Energy Assessment");
        }

        // The nine checks depend only on programIds, so each pass gives the same result; with an
        // empty list the loop never runs and every entry keeps the visibility set in the layout.
        for (int i = 0; i < userPrograms.size(); i++) {
            Log.e(TAG, "programsModelArrayList: " + userPrograms.get(i));

            // Example: programIds ["2", "5"] shows only the lighting and appliance entries and
            // sets the other seven to GONE.
            if (programIds.contains("1")) {
                multifamilyLayout.setVisibility(View.VISIBLE);
            } else {
                multifamilyLayout.setVisibility(View.GONE);
            }
            if (programIds.contains("2")) {
                lightingDiscountLayout.setVisibility(View.VISIBLE);
            } else {
                lightingDiscountLayout.setVisibility(View.GONE);
            }
            if (programIds.contains("3")) {
                homeEnergyAssessmentLayout.setVisibility(View.VISIBLE);
            } else {
                homeEnergyAssessmentLayout.setVisibility(View.GONE);
            }
            if (programIds.contains("4")) {
                homeEnergyLayout.setVisibility(View.VISIBLE);
            } else {
                homeEnergyLayout.setVisibility(View.GONE);
            }
            if (programIds.contains("5")) {
                applianceLayout.setVisibility(View.VISIBLE);
            } else {
                applianceLayout.setVisibility(View.GONE);
            }
            if (programIds.contains("6")) {
                hvacLayout.setVisibility(View.VISIBLE);
            } else {
                hvacLayout.setVisibility(View.GONE);
            }
            if (programIds.contains("7")) {
                recyclingLayout.setVisibility(View.VISIBLE);
            } else {
                recyclingLayout.setVisibility(View.GONE);
            }
            if (programIds.contains("8")) {
                liheapLayout.setVisibility(View.VISIBLE);
            } else {
                liheapLayout.setVisibility(View.GONE);
            }
            if (programIds.contains("9")) {
                weatherizationLayout.setVisibility(View.VISIBLE);
            } else {
                weatherizationLayout.setVisibility(View.GONE);
            }
        }

        // Only values 1 to 9 preselect a program; anything above 9 loads no child fragment, unlike
        // onMenuClick, which falls back to lighting.
        if (childPosition > 0) {
            if (childPosition == 1) {
                MultiFormFamilyFragment multiFormFamilyFragment = new MultiFormFamilyFragment();
                // Only the preselect path scrolls the menu to the entry; the click listeners below
                // recolor without scrolling.
                highlightSelectedButton(multifamilyLayout);
                buttonColorChange(multifamilyButton, multifamilyView);
                setFragment(multiFormFamilyFragment);
            }
            if (childPosition == 2) {
                LightingDiscountsFragment lightingDiscountsFragment = new LightingDiscountsFragment();
                highlightSelectedButton(lightingDiscountLayout);
                buttonColorChange(lightingDiscountButton, lightingDiscountView);
                setFragment(lightingDiscountsFragment);
            }
            if (childPosition == 3) {
                HomeEnergyAssessmentFragment homeEnergyAssessmentFragment = new HomeEnergyAssessmentFragment();
                highlightSelectedButton(homeEnergyAssessmentLayout);
                buttonColorChange(homeEnergyAssessmentButton, homeEnergyAssessmentView);
                setFragment(homeEnergyAssessmentFragment);
            }
            if (childPosition == 4) {
                HomeEnergyUpgradesFragment homeEnergyUpgradesFragment = new HomeEnergyUpgradesFragment();
                highlightSelectedButton(homeEnergyLayout);
                buttonColorChange(homeEnergyButton, homeEnergyView);
                setFragment(homeEnergyUpgradesFragment);
            }
            if (childPosition == 5) {
                ApplianceRebatesFragment applianceRebatesFragment = new ApplianceRebatesFragment();
                highlightSelectedButton(applianceLayout);
                buttonColorChange(applianceButton, applianceView);
                setFragment(applianceRebatesFragment);
            }
            if (childPosition == 6) {
                HvacRebatesFragment hvacRebatesFragment = new HvacRebatesFragment();
                highlightSelectedButton(hvacLayout);
                buttonColorChange(hvacButton, hvacView);
                setFragment(hvacRebatesFragment);
            }
            if (childPosition == 7) {
                FF_RecyclingFragment ff_recyclingFragment = new FF_RecyclingFragment();
                highlightSelectedButton(recyclingLayout);
                buttonColorChange(recyclingButton, recyclingView);
                setFragment(ff_recyclingFragment);
            }
            if (childPosition == 8) {
                LIHEAPFragment liheapFragment = new LIHEAPFragment();
                highlightSelectedButton(liheapLayout);
                buttonColorChange(liheapButton, liheapView);
                setFragment(liheapFragment);
            }
            if (childPosition == 9) {
                WeatherizationRebatesFragment weatherizationRebatesFragment = new WeatherizationRebatesFragment();
                highlightSelectedButton(weatherizationLayout);
                buttonColorChange(weatherizationButton, weatherizationView);
                setFragment(weatherizationRebatesFragment);
            }
        }
        // Each listener recolors first and then swaps the fragment through onMenuClick with that
        // program's number.
        multifamilyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "multifamily_Button:Clicked");
                buttonColorChange(multifamilyButton, multifamilyView);
                onMenuClick(1);
            }
        });

        lightingDiscountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonColorChange(lightingDiscountButton, lightingDiscountView);
                onMenuClick(2);
            }
        });

        homeEnergyAssessmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonColorChange(homeEnergyAssessmentButton, homeEnergyAssessmentView);
                onMenuClick(3);
            }
        });

        homeEnergyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonColorChange(homeEnergyButton, homeEnergyView);
                onMenuClick(4);
            }
        });

        applianceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonColorChange(applianceButton, applianceView);
                onMenuClick(5);
            }
        });

        hvacButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonColorChange(hvacButton, hvacView);
                onMenuClick(6);
            }
        });

        recyclingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonColorChange(recyclingButton, recyclingView);
                onMenuClick(7);
            }
        });

        liheapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonColorChange(liheapButton, liheapView);
                onMenuClick(8);
            }
        });

        weatherizationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonColorChange(weatherizationButton, weatherizationView);
                onMenuClick(9);
            }
        });

        setFont();

        Log.e(TAG, "initUI: " + "Initiated");
    }

    /*
    Function to handle button click behavior
    Sets fragment according to button clicked
    Any unknown position falls back to the lighting discounts fragment
     */
    public void onMenuClick(int position) {
        // Every call builds a new fragment instance, so tapping the program that is already shown
        // loads it again.
        switch (position) {
            case 1: {
                setFragment(new MultiFormFamilyFragment());
                break;
            }
            case 2: {
                setFragment(new LightingDiscountsFragment());
                break;
            }
            case 3: {
                setFragment(new HomeEnergyAssessmentFragment());
                break;
            }
            case 4: {
                setFragment(new HomeEnergyUpgradesFragment());
                break;
            }
            case 5: {
                setFragment(new ApplianceRebatesFragment());
                break;
            }
            case 6: {
                setFragment(new HvacRebatesFragment());
                break;
            }
            case 7: {
                setFragment(new FF_RecyclingFragment());
                break;
            }
            case 8: {
                setFragment(new LIHEAPFragment());
                break;
            }
            case 9: {
                setFragment(new WeatherizationRebatesFragment());
                break;
            }
            default:
                setFragment(new LightingDiscountsFragment());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
    Function to set Fragment and change it to selected
 */
    public void setFragment(Fragment fragment) {
        Log.e(TAG, "Set Program Frag");
        // Uses the child fragment manager, so the program screens live inside program_frame and
        // belong to this fragment.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Every swap pushes an entry under the same name, so Back pops to the previously shown
        // program before leaving this fragment.
        transaction.addToBackStack("root_fragment");
        transaction.replace(R.id.program_frame, fragment);
        // commit schedules the transaction rather than running it at once, so the new child is not
        // attached yet when this method returns.
        transaction.commit();
    }

    /*
    Function to change button color on click
    sets selected button text color to green and selected button underline view to green
    resets all other buttons to text to white and underline to transparent
     */
    public void buttonColorChange(Button selectedButton, View selectedView) {
        // All nine are reset first so that exactly one button and underline stay highlighted after
        // the selected pair is painted.
        multifamilyButton.setTextColor(getResources().getColor(R.color.white));
        lightingDiscountButton.setTextColor(getResources().getColor(R.color.white));
        homeEnergyButton.setTextColor(getResources().getColor(R.color.white));
        applianceButton.setTextColor(getResources().getColor(R.color.white));
        hvacButton.setTextColor(getResources().getColor(R.color.white));
        recyclingButton.setTextColor(getResources().getColor(R.color.white));
        liheapButton.setTextColor(getResources().getColor(R.color.white));
        weatherizationButton.setTextColor(getResources().getColor(R.color.white));
        homeEnergyAssessmentButton.setTextColor(getResources().getColor(R.color.white));

        multifamilyView.setBackgroundColor(getResources().getColor(R.color.transparent));
        lightingDiscountView.setBackgroundColor(getResources().getColor(R.color.transparent));
        homeEnergyView.setBackgroundColor(getResources().getColor(R.color.transparent));
        applianceView.setBackgroundColor(getResources().getColor(R.color.transparent));
        hvacView.setBackgroundColor(getResources().getColor(R.color.transparent));
        recyclingView.setBackgroundColor(getResources().getColor(R.color.transparent));
        liheapView.setBackgroundColor(getResources().getColor(R.color.transparent));
        weatherizationView.setBackgroundColor(getResources().getColor(R.color.transparent));
        homeEnergyAssessmentView.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Example: buttonColorChange(hvacButton, hvacView) leaves eight white buttons with clear
        // underlines, and HVAC in green_button.
        selectedButton.setTextColor(getResources().getColor(R.color.green_button));
        selectedView.setBackgroundColor(getResources().getColor(R.color.green_button));
    }

    /*
    Function to highlight and scroll to selected view
     */
    public void highlightSelectedButton(final RelativeLayout layout) {
        // Posted to the menu's queue so the widths are read later, not during initUI before the
        // first layout pass.
        menuScrollView.post(new Runnable() {
            @Override
            public void run() {
                int scrollTo = 0;
                // The walk is bounded by the number of user programs, not by the number of menu
                // children.
                int fieldCount = userPrograms.size();
                Log.e(TAG, "run:count " + fieldCount);
                for (int i = 0; i < fieldCount; ++i) {
                    // Expects the scroll view's single child to be a LinearLayout that holds the
                    // program entries in menu order.
                    LinearLayout buttonLayout = (LinearLayout) menuScrollView.getChildAt(0);
                    View viewAtPos = buttonLayout.getChildAt(i);
                    // Sums the widths of the entries before the target: with widths 300, 250 and
                    // 400 and the target third, scrollTo is 550.
                    if (viewAtPos == layout) {
                        break;
                    } else
                        scrollTo += viewAtPos.getWidth();
                }
                Log.e(TAG, "run:scrollTo " + scrollTo);
                // Scrolls only horizontally; the y offset stays 0.
                menuScrollView.scrollTo(scrollTo, 0);
            }
        });
    }

    @Override
    public void basicDetail(ArrayList<ProgramsDefaultModel> basicModel, String programId) {

        Log.e(TAG, "basicDetail: "+basicModel.size());
        Log.e(TAG, "programID: "+programId );

        // The programId string carries the program id (1 to 9, the same numbering as childPosition
        // and onMenuClick). A non-numeric value throws NumberFormatException. Zero or a negative
        // value does nothing and shows no alert. An unknown positive id shows the alert.
        if (Integer.parseInt(programId) > 0) {
            // Each id casts this fragment to the matching program's interface and forwards the
            // whole model list.
            switch (Integer.parseInt(programId)) {
                case 1:
                    ((IMultifamily) this).basicDetails(basicModel);
                    break;
                case 2:
                    ((ILightingDiscount) this).basicDetails(basicModel);
                    break;
                case 3:
                    ((IHomeEnergyAssessment) this).basicDetails(basicModel);
                    break;
                case 4:
                    ((IHomeEnergyUpgrades) this).basicDetails(basicModel);
                    break;
                case 5:
                    ((IAppliacnceRebates) this).basicDetails(basicModel);
                    break;
                case 6:
                    ((IHvacRebates) this).basicDetails(basicModel);
                    break;
                case 7:
                    ((IRecycling) this).basicDetails(basicModel);
                    break;
                case 8:
                    ((ILiheap) this).basicDetails(basicModel);
                    break;
                case 9:
                    ((IWeatherizationRebates) this).basicDetails(basicModel);
                    break;
                default: {
                    Utils.showAlert(getActivity(), "Something went Wrong!");
                    break;
                }
            }
        }

    }

    @Override
    public void mapDetails(ArrayList<MapModel> mapDetails, String programId) {

        // Only programs 2, 4 and 8 take map data; another positive id such as "3" shows the alert,
        // "0" does nothing, and a non-numeric id throws NumberFormatException.
        if (Integer.parseInt(programId) > 0) {
            switch (Integer.parseInt(programId)) {
                case 2:
                    ((ILightingDiscount) this).ldMapDetails(mapDetails);
                    break;
                case 4:
                    ((IHomeEnergyUpgrades) this).heuMapDetails(mapDetails);
                    break;
                case 8:
                    ((ILiheap) this).liMapDetails(mapDetails);
                    break;
                default: {
                    Utils.showAlert(getActivity(), "Something went wrong");
                    break;
                }
            }
        }

    }

    @Override
    public void uploadFile(String rebateId, String title, String excerpt, String body, String imageUrl, String programId, String url) {

        Log.e(TAG, "uploadFile:title " + title + " excerpt: " + excerpt);
        // The programId argument is parsed as the program id and is not forwarded.
        // Appliance rebates (5) get five strings. HVAC (6) also gets the trailing url string
        // as its sixth argument.
        if (Integer.parseInt(programId) > 0) {
            switch (Integer.parseInt(programId)) {
                case 5:
                    ((IAppliacnceRebates) this).uploadFilePopup(rebateId, title, excerpt, body, imageUrl);
                    break;
                case 6:
                    ((IHvacRebates) this).uploadFilePopup(rebateId, title, excerpt, body, imageUrl, url);
                    break;
                // Any positive id other than 5 or 6, such as "7", ends here.
                default: {
                    Utils.showAlert(getActivity(), "Something went Wrong!");
                    break;
                }
            }
        }

    }

    @Override
    public void redBannerMessage(String message, String programId) {

        Log.e(TAG, "redBanner:message " + message + " programID: " + programId);

        // Programs 5, 6, 7 and 9 take the banner, receiving the message and then the id string as
        // their two arguments; a non-numeric id throws NumberFormatException.
        if (Integer.parseInt(programId) > 0) {
            switch (Integer.parseInt(programId)) {
                case 5:
                    ((IAppliacnceRebates) this).redBannerMessage(message, programId);
                    break;
                case 6:
                    ((IHvacRebates) this).redBannerMessage(message, programId);
                    break;
                case 7:
                    ((IRecycling) this).redBannerMessage(message, programId);
                    break;
                case 9:
                    ((IWeatherizationRebates) this).redBannerMessage(message, programId);
                    break;
                default: {
                    Utils.showAlert(getActivity(), "Something went Wrong!");
                    break;
                }
            }
        }

    }

    @Override
    public void multiFamilyForm(String completed, String message, String checkboxLabel) {
        // Forwards the completed flag, message and checkbox label in the same order.
        Log.d(TAG, "multiFamilyForm: " + checkboxLabel);
        ((IMultifamily) this).multiFamilyFormSubmitted(completed, message, checkboxLabel);
    }

    @Override
    public void applianceRebatesDetails(ArrayList<ProgramRebatesModel> rebates, String listAs, String programID) {

        // For 5 the listAs string is passed through as the format; for 6 only the rebate list goes
        // on, and other positive ids show the alert.
        if (Integer.parseInt(programID) > 0) {
            switch (Integer.parseInt(programID)) {
                case 5:
                    ((IAppliacnceRebates) this).viewpagerData(rebates, listAs);
                    break;
                case 6:
                    ((IHvacRebates) this).viewpagerData(rebates);
                    break;
                default: {
                    Utils.showAlert(getActivity(), "Something went Wrong!");
                    break;
                }
            }
        }
    }

    @Override
    public void reloadMultifamily(String programID) {
        // Rebuilds this whole screen instead of a child: a fresh ProgramsFragment with
        // childPosition 1 takes the activity's frame, so its initUI preselects multifamily.
        Log.e(TAG, "reloadMultifamily:trying to reload ");
        Bundle childData = new Bundle();
        childData.putInt("childPosition", 1);

        ProgramsFragment programFragment = new ProgramsFragment();
        programFragment.setArguments(childData);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, programFragment);
        // The replace is not added to the back stack, so Back does not return to the instance
        // being replaced.
        transaction.commit();
    }
}
