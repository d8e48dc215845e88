/*
 * Builds one ViewPager page per organization. Each page shows the title in the language read once
 * from SessionStores at construction, an image loaded with Glide from imageUrl plus the
 * organization's image name, and the reward cost after a dollar sign. The donate button passes the
 * reward id and a confirmation message to the ICommunityPagerListener. Tapping the page itself
 * replaces R.id.frame with an OrganizationFragment carrying the organization id, reward id and
 * cost, and pushes that change on the back stack.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltezo.R;
import com.peltezo.interfaces.ICommunityPagerListener;
import com.peltezo.models.OrganizationsModel;
import com.peltezo.ui.fragment.OrganizationFragment;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;

public class CommunityViewPagerAdapter extends PagerAdapter {
    private String TAG = this.getClass().getSimpleName();
    Context context;
    private ArrayList<OrganizationsModel> organizationsList;
    private ICommunityPagerListener iCommunityPagerListener;
    private ViewPager viewPager;
    FragmentManager fragmentManager;
    private String imageUrl,language;

    public CommunityViewPagerAdapter(Context context, ICommunityPagerListener iCommunityPagerListener, FragmentManager fragmentManager, ArrayList<OrganizationsModel> organizationsList, String imageUrl, ViewPager viewPager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.organizationsList = organizationsList;
        this.imageUrl = imageUrl;
        this.viewPager = viewPager;
        this.iCommunityPagerListener = iCommunityPagerListener;
        language = SessionStores.getLanguage(context);
        setData(this.organizationsList);
    }

    /**
     * Only a different list instance replaces the data and notifies the pager; the same instance
     * is a no-op.
     */
    private void setData(ArrayList<OrganizationsModel> organizationsList) {
        if (this.organizationsList != organizationsList) {
            this.organizationsList = organizationsList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return (organizationsList != null) ? organizationsList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with the inflated root, which the cast requires to be a
        // RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.community_viewpager_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.community_viewpager_imageview);
        TextView donationAmountTextView = (TextView) view.findViewById(R.id.donation_tview);
        Button donationButton = (Button) view.findViewById(R.id.comm_donate_button);
        TextView donationTitle = (TextView) view.findViewById(R.id.org_title_tview);
        final OrganizationsModel oModel = organizationsList.get(position);

        if(language!=null){
            if(language.equalsIgnoreCase("en")) {
                // Matching is case-insensitive; a null or other language leaves the layout's
                // default title.
                donationTitle.setText(organizationsList.get(position).getTitle());
            }else if (language.equalsIgnoreCase("spa")){
                donationTitle.setText(organizationsList.get(position).getTitle_s());
            }
        }

        // With no image name nothing is requested and the view keeps its layout image; a failed
        // load shows organizations_bg.
        if (oModel.getImg()!=null) {

            Glide.with(context).load(imageUrl+oModel.getImg())
                    .fitCenter()
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.organizations_bg)
                    .into(imageView);
        }

        // A null cost is shown as 0. For a cost of "25", the text passed on is the
        // superscript-small dollar markup followed by 25.
        if (organizationsList.get(position).getRewardCost() != null) {
            donationAmountTextView.setText(Utils.fromHtml("<sup><small>$</small></sup>" + organizationsList.get(position).getRewardCost()));
        } else {
            donationAmountTextView.setText(Utils.fromHtml("<sup><small>$</small></sup>" + 0));
        }
        // The parts are joined with no separators: confirmation text "A" and donation name "B"
        // give "AB?", and a null part appears as the word null.
        final String msg =  oModel.getConformationText()+ oModel.getDonationName()+"?";
        donationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one this page was instantiated for.
                iCommunityPagerListener.updateCommunityPagerData(organizationsList.get(position).getRewardId(), msg);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrganizationFragment fragment = new OrganizationFragment();

                Bundle bundle = new Bundle();
                bundle.putString("organizationId",oModel.getId());
                bundle.putString("rewardId",oModel.getRewardId());
                bundle.putString("rewardCost",oModel.getRewardCost());

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The replace is recorded on the back stack under "root_fragment", so Back
                // restores the previous fragment in R.id.frame.
                fragmentTransaction.addToBackStack("root_fragment");
                fragmentTransaction.replace(R.id.frame, fragment);
                // Arguments are attached before commit, while the fragment is not yet added.
                fragment.setArguments(bundle);
                fragmentTransaction.commit();
            }
        });

        Utils.setFontTextViewsSemiBold(new TextView[]{donationTitle, donationAmountTextView}, context);
        Utils.setFontTextView(donationButton, context);

        container.addView(view);
        // The container's tag ends up holding the most recently instantiated page, which may be a
        // neighbour rather than the one on screen.
        container.setTag(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((RelativeLayout) object));
        notifyDataSetChanged();
    }
}
