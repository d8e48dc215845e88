/*
 * Shows reward targets as ViewPager pages, one per list item, each with the reward image loaded by
 * Glide, its name and its cost as a dollar amount. Tapping a page's image builds a map with the
 * session user id, token and reward id, constructs a RewardTargetTask with it and the fragment
 * manager, then asks the IRewardTarget listener to close its dialog. Each page object is its
 * inflated root view, which destroyItem removes and isViewFromObject compares by identity.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltezo.R;
import com.peltezo.asyntasks.RewardTargetTask;
import com.peltezo.interfaces.IRewardTarget;
import com.peltezo.models.RewardTargetModel;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardTargetAdapter extends PagerAdapter {
    private String TAG = getClass().getName();
    Context context;
    private String language;
    FragmentManager fragmentManager;
    /**
     * This initial empty list is replaced by the constructor's list.
     */
    private List<RewardTargetModel> mRewardList = new ArrayList<RewardTargetModel>();
    private IRewardTarget mLisener;

    public RewardTargetAdapter(Context context, List<RewardTargetModel> rewardList, FragmentManager fragmentManager, String language, IRewardTarget mLisener) {
        mRewardList = rewardList;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.language = language;
        this.mLisener = mLisener;
        // mRewardList was just set to this same list, so this call finds no change and does not
        // notify.
        setData(rewardList);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return mRewardList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.reward_content_layout, container, false);
        final RewardTargetModel rewardTargetModel = mRewardList.get(position);
        TextView rewardTitle = (TextView) view.findViewById(R.id.rewardTitle_textview);
        ImageView reward_image = (ImageView) view.findViewById(R.id.rewardImage_ImageView);
        TextView rewardPoints = (TextView) view.findViewById(R.id.rewardItemPoints_textview);
        Log.e(TAG, "RewardImage Url: " + rewardTargetModel.getRewardImage());
        Utils.setFontTextViewSemiBold(rewardTitle, context);
        final String userId = SessionStores.getUserId(context);
        final String token = SessionStores.getUserToken(context);
        final String rewardId = rewardTargetModel.getRewardId();

        // Both branches set the same text, and for null or any other language the title and cost
        // keep their inflated text. Double.parseDouble throws on a null or non-numeric cost.
        if (language != null) {
            if (language.equalsIgnoreCase("en")) {
                rewardTitle.setText(rewardTargetModel.getRewardName());
                rewardPoints.setText("$" + Utils.DecimalFormat(Double.parseDouble(rewardTargetModel.getRewardCost())));
            } else if (language.equalsIgnoreCase("spa")) {
                rewardTitle.setText(rewardTargetModel.getRewardName());
                rewardPoints.setText("$"+Utils.DecimalFormat(Double.parseDouble(rewardTargetModel.getRewardCost())));
            }
        }
        Log.e(TAG, "rewardPoints: " + rewardPoints.getText().toString());
        Glide.with(context).load(rewardTargetModel.getRewardImage()).into(reward_image);

        reward_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> rewardtarget = new HashMap<>();
                rewardtarget.put("userId", userId);
                rewardtarget.put("token", token);
                rewardtarget.put("rewardId", rewardId);
                // Each tap replaces SessionStores.REWARD_TARGET_MODEL with a new model, and
                // closeDialog follows at once without waiting for the task.
                SessionStores.REWARD_TARGET_MODEL = new RewardTargetModel();
                new RewardTargetTask(context, SessionStores.REWARD_TARGET_MODEL.saveRewardGoal(), rewardtarget, fragmentManager);
                mLisener.closeDialog();

            }
        });

        container.addView(view);
        // Each instantiateItem call overwrites the tag, so it holds the last page created, which
        // need not be the one showing.
        container.setTag(view);
        return view;

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Assumes the root of reward_content_layout is a RelativeLayout; the identity comparison
        // matches the view returned by instantiateItem.
        return view == ((RelativeLayout) o);
    }

    /**
     * Compares by reference, so passing the current list again, even after changing its contents,
     * does not notify.
     */
    public void setData(List<RewardTargetModel> rewardList) {
        if (mRewardList != rewardList) {
            mRewardList = rewardList;
            notifyDataSetChanged();
        }
    }
}
