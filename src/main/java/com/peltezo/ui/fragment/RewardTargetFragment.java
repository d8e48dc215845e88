/*
 * A dialog lets the user page through the reward targets in
 * NavigationActivity.rewardTargetArrayList and choose one. onCreateView binds the views, reads the
 * language and session values, and builds the pager with one indicator dot per page.
 * onPageSelected keeps exactly one dot highlighted. The select button sends the chosen reward's id
 * with the user id and token through a RewardTargetTask and closes the dialog, and the adapter can
 * also close it through closeDialog.
 */
package com.peltezo.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.adapter.RewardTargetAdapter;
import com.peltezo.asyntasks.RewardTargetTask;
import com.peltezo.interfaces.IRewardTarget;
import com.peltezo.models.RewardTargetModel;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.HashMap;

public class RewardTargetFragment extends DialogFragment implements ViewPager.OnPageChangeListener, IRewardTarget {
    private String TAG = getClass().getName();
    private ViewPager reward_ViewPager;
    private RewardTargetAdapter mAdapter;
    private int dotsCount;
    /**
     * One ImageView per adapter page; dotsCount has to match its length because onPageSelected
     * loops up to dotsCount.
     */
    private ImageView[] dots;
    private String language;
    private LinearLayout pager_indicator;
    private TextView chooseReward_tView;
    Button selectRewardButton;
    private RewardTargetFragment dialogFragment;
    private String userId;
    private String userToken;



    /**
     * Reads the shared static list, so the list must be filled before this dialog's view is
     * created; setUiPageViewController has to come after setAdapter because it sizes the dots from
     * the adapter's count.
     */
    private void initViewPager(String language) {
        Log.e(TAG, "Reward Details: " + NavigationActivity.rewardTargetArrayList.size());
        mAdapter = new RewardTargetAdapter(getActivity(), NavigationActivity.rewardTargetArrayList, getFragmentManager(), language, RewardTargetFragment.this);
        reward_ViewPager.setAdapter(mAdapter);
        reward_ViewPager.setCurrentItem(0);
        reward_ViewPager.setOnPageChangeListener(this);
        reward_ViewPager.setClipToPadding(false);
        setUiPageViewController();
    }

    public static RewardTargetFragment newInstance() {
        return new RewardTargetFragment();
    }

    private void setFont() {
        Utils.setFontTextViewBold(chooseReward_tView, getActivity());
    }

    /**
     * Each call adds dotsCount new dots to pager_indicator, with 4 px margins on the left and
     * right and all dots drawn as unselected at first.
     */
    private void setUiPageViewController() {

        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            pager_indicator.addView(dots[i], params);
        }

        // With no pages there is no first dot to mark as selected.
        if (dots.length != 0)
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

    }


    @Override
    public void closeDialog() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.custom_dialog_theme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content is set, which happens
        // later when the fragment's view is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward_target, container, false);

        chooseReward_tView = (TextView) view.findViewById(R.id.chooseReward_textview);
        reward_ViewPager = (ViewPager) view.findViewById(R.id.rewardTagrget_viewpager);
        selectRewardButton = (Button) view.findViewById(R.id.selectReward_button);
        language = SessionStores.getLanguage(getContext());
        userId = SessionStores.getUserId(getContext());
        userToken = SessionStores.getUserToken(getActivity());

        pager_indicator = (LinearLayout) view.findViewById(R.id.rewardTarget_viewPagerCountDots);

        setFont();

        initViewPager(language);

        reward_ViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        selectRewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page index selects the reward from the same list the adapter shows.
                // With no rewards there is no page, so nothing is sent and the dialog stays open.
                if (NavigationActivity.rewardTargetArrayList.isEmpty())
                    return;
                // The pager page matches the list index, e.g. the third page gives 2 and reads
                // element 2 of the list.
                int currentPageIndex = reward_ViewPager.getCurrentItem();
                String rewardImage = NavigationActivity.rewardTargetArrayList.get(currentPageIndex).getRewardImage();
                String rewardId = NavigationActivity.rewardTargetArrayList.get(currentPageIndex).getRewardId();
                Log.e(TAG, "Reward ID Selected: " +rewardId+" Image: "+rewardImage);

                HashMap<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("token", userToken);
                params.put("rewardId", rewardId);

                // A null reward id or a missing stored user id sends nothing and leaves the dialog
                // open; the token is sent as read, even if null.
                if(rewardId!=null && userId!=null)
                {
                    // A new RewardTargetModel replaces the shared one on each send, and its
                    // saveRewardGoal() is passed to the task.
                    SessionStores.REWARD_TARGET_MODEL = new RewardTargetModel();
                    new RewardTargetTask(getActivity(),SessionStores.REWARD_TARGET_MODEL.saveRewardGoal(),params,getFragmentManager());
                    dismiss();
                }

            }
        });

        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e(TAG, "Reward onPageSelected: " + position);

        // Resets every dot and then marks the one at position, e.g. moving to page 1 of 3 leaves
        // dots 0 and 2 plain and marks dot 1.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
