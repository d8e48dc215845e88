/*
 * Hosts the category screen: a header with the category title, level text, level icon and
 * background image, above a ViewPager of four tabs (questions, reminders, upgrades, content) tied
 * to a TabLayout when the language is en or spa. The header views are kept in public static fields
 * so ContentFragment can fill them from its web response; they point at the views of the latest
 * onCreateView. The starting tab comes from the arguments, or, when ArticleViewFragment.avPage is
 * set, from the tab position in SessionStores, which is then cleared. A tipId from the arguments
 * is passed to the reminders tab as focusId.
 */
package com.peltezo.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends base fragment class of app
 * This class is used to show categories and its details
 */
public class EHBCategoryFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    View rootView;
    INavigationActivity navigationActivity;
    /**
     * Static so a child fragment can set the images directly; each onCreateView replaces them with
     * the new layout's views.
     */
    public static ImageView categoryImageView, levelImgView;
    private String tipId;
    RelativeLayout ehbSectionLayout;
    private String TAG = getClass().getName();
    /**
     * Static so ContentFragment can set the title and level text once its response is parsed.
     */
    public static TextView categoryTitleTextView, levelTextView;
    private String language;
    RelativeLayout fabRelativeLayout, fabArcLayout;

    /**
     * FAB Action - Arc FAB Closes onTouching the View
     * @param activityRootView FAB arc layout
     */
    private void fabAction(final View activityRootView) {
        // Any touch on the given view hides the arc menu; returning false leaves the touch free to
        // reach other handlers.
        activityRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                fabArcLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Every layout pass of the view also hides the arc menu.
                fabArcLayout.setVisibility(View.INVISIBLE);
            }
        });
    }
    //Setting font style to elements
    private void setFont(){
        Utils.setFontTextView(categoryTitleTextView, getContext());
        Utils.setFontTextViewBold(levelTextView, getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_ehbcategory, container, false);
        navigationActivity = (INavigationActivity) getActivity();
        Integer tabPos = SessionStores.getTabPosition(getActivity());
        Log.e("EHB_Category", "Tab Position Val : " + tabPos);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1);

        language = SessionStores.getLanguage(getContext());

        // Calls setupViewPager and gets the all the views of the tabs
        setupViewPager(viewPager);
        Log.e(TAG, "Category Value : " + NavigationActivity.categoryName);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Builds one tab per adapter page, using getPageTitle for the labels; if no adapter was
        // set, no tabs appear.
        tabLayout.setupWithViewPager(viewPager);

        final Bundle bundle = getArguments();
        // Starts empty and is replaced only when arguments hold a tip id.
        tipId = new String();
        if (bundle != null) {
            // Missing keys give 0 for the position and an empty tipId, so the first tab is
            // selected and no reminder is focused.
            int viewPosition = bundle.getInt("viewpager_pos");
            tipId = bundle.getString("tipId", "");
            viewPager.setCurrentItem(viewPosition);
        }

        categoryTitleTextView = (TextView) rootView.findViewById(R.id.category_title_textview);
        levelTextView = (TextView) rootView.findViewById(R.id.user_level_textview);
        levelImgView = (ImageView) rootView.findViewById(R.id.user_level_icon_imageview);
        //Background Image
        categoryImageView = (ImageView) rootView.findViewById(R.id.ehb_category_imageview);
        fabRelativeLayout = ((NavigationActivity) getActivity()).getFabRelativeLayout();
        fabArcLayout = ((NavigationActivity) getActivity()).getFabArcLayout();
        ehbSectionLayout = (RelativeLayout) rootView.findViewById(R.id.ehbSection_RLayout);

        setFont();

        /**
         * Default value of category name.
         */

        if (NavigationActivity.categoryName.isEmpty()) {
            NavigationActivity.categoryName = "Kitchen";
        }


        // When returning from an article the stored tab is selected, then the flag and the stored
        // position are reset so a later creation does not reuse them.
        if (ArticleViewFragment.avPage) {
            Log.e(TAG, "tabPosition Value : " + SessionStores.getTabPosition(getActivity()));
            viewPager.setCurrentItem(SessionStores.getTabPosition(getActivity()));
            ArticleViewFragment.avPage = false;
            SessionStores.clearTabPosition(getActivity());
        }

        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // An adapter is set only for en or spa; both branches add the same four fragments with the
        // same titles, and other languages leave the pager without one.
        if (language != null) {
            if (language.equalsIgnoreCase("en")) {
                adapter.addFrag(new QuestionFragment(), getString(R.string.question));
                adapter.addFrag(new ReminderFragment(), getString(R.string.reminders));
                adapter.addFrag(new UpgradeFragment(), getString(R.string.upgrades));
                adapter.addFrag(new ContentFragment(), getResources().getString(R.string.content_tab));
            } else if (language.equalsIgnoreCase("spa")) {
                adapter.addFrag(new QuestionFragment(), getString(R.string.question));
                adapter.addFrag(new ReminderFragment(), getString(R.string.reminders));
                adapter.addFrag(new UpgradeFragment(), getString(R.string.upgrades));
                adapter.addFrag(new ContentFragment(), getResources().getString(R.string.content_tab));
            }
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * Creates & returns the fragments of the tabs
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            Log.e(TAG, "avPage Flag : " + ArticleViewFragment.avPage);
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new QuestionFragment();
                    break;
                case 1:
                    // The reminders tab gets a focusId argument only when a non-empty tipId came
                    // in the arguments.
                    if (tipId.length() > 0 && !tipId.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("focusId", tipId);
                        fragment = new ReminderFragment();
                        fragment.setArguments(bundle);
                        break;
                    } else {
                        fragment = new ReminderFragment();
                        break;
                    }

                case 2:
                    fragment = new UpgradeFragment();
                    break;
                case 3:
                    fragment = new ContentFragment();
                    break;
                // With four pages, positions run 0 to 3, so this default is not reached.
                default:
                    fragment = new QuestionFragment();
                    break;
            }
            return fragment;
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
