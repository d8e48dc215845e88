/*
 * Supplies one ViewPager page per rebate, showing an image loaded with Glide, plus a title and an
 * excerpt in the session language. Tapping a page logs an analytics event and hands the rebate's
 * id, texts, image URL and link to the program listener. This happens only for program ids "5" and
 * "6", and for "6" only when the rebate has a link. Pages are added to and removed from the pager
 * container directly, and each page view is also its key object.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltezo.R;
import com.peltezo.interfaces.IProgram;
import com.peltezo.models.ProgramRebatesModel;
import com.peltezo.support.MyApplication;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;

public class RebatesViewPagerAdapter extends PagerAdapter {
    private String TAG = this.getClass().getSimpleName();
    Context context;
    ArrayList<ProgramRebatesModel> rebates;
    FragmentManager fragmentManager;
    IProgram programListener;
    private String language;
    private String croogoURL;
    private String programID;


    public RebatesViewPagerAdapter(Context context, ArrayList<ProgramRebatesModel> rebates, IProgram
            iProgramlistener, FragmentManager fragmentManager, String programID) {
        this.context = context;
        this.rebates = rebates;
        this.programListener = iProgramlistener;
        this.fragmentManager = fragmentManager;
        this.programID = programID;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // These stay null when the language is neither "en" nor "spa", and setText(null) then
        // leaves the title and excerpt empty.
        String bodyText = null;
        String title = null;
        String excerpt = null;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View itemView = inflater.inflate(R.layout.programs_rebates_item, container, false);
        final ProgramRebatesModel rebatesModel = rebates.get(position);

        ImageView pgmImage = (ImageView) itemView.findViewById(R.id.pgm_rebates_img);
        TextView pgmTitle = (TextView) itemView.findViewById(R.id.pgm_rebates_title_tview);
        TextView pgmAmount = (TextView) itemView.findViewById(R.id.pgm_rebates_amount_tview);

        final String url = rebatesModel.getUrl();
        final String imgUrl = rebatesModel.getImg();

        // The load is skipped for a null or empty URL. A half-size thumbnail shows first, and both
        // source and resized images are cached on disk.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            Glide.with(context).load(imgUrl).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(pgmImage);
        }


        if (SessionStores.getLanguage(context).equals("en")) {


            title = rebatesModel.getTitle();
            excerpt = rebatesModel.getExcerpt();
            bodyText = rebatesModel.getBody();
        } else if (SessionStores.getLanguage(context).equals("spa")) {
            title = rebatesModel.getTitle_s();
            excerpt = rebatesModel.getExcerpt_s();
            bodyText = rebatesModel.getBody_s();
        }

        pgmTitle.setText(title);
        pgmAmount.setText(excerpt);
        // Final copies so the click listener can read them.
        final String body = bodyText;
        final String strTitle = title;
        final String strUrl = rebatesModel.getUrl();
        final String strexcerpt = excerpt;
        final String id = rebatesModel.getId();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "uploadFile:title " + strTitle + " excerpt: " + strexcerpt);
                // The id is compared as a string; any id other than "6" or "5" makes the tap do
                // nothing.
                if (programID.equals("6")) {
                    // For program "6", a rebate without a link sends neither the event nor the
                    // callback.
                    if (url != null && !url.isEmpty()) {
                        MyApplication.getInstance().trackEvent(context.getString(R.string.google_analytics_hvac_rebates_carousel_click_event), context.getString(R.string.google_analytics_carousal), SessionStores.getUserName(context));

                        programListener.uploadFile(id, strTitle, strexcerpt, body, imgUrl, programID, strUrl);
                    }

                } else if (programID.equals("5")) {
                    MyApplication.getInstance().trackEvent(context.getString(R.string.google_analytics_applicance_rebates_carousel_click_event), context.getString(R.string.google_analytics_carousal), SessionStores.getUserName(context));
                    programListener.uploadFile(id, strTitle, strexcerpt, body, imgUrl, programID, strUrl);

                }
            }
        });


        Utils.setFontTextViewsSemiBold(new TextView[]{pgmTitle, pgmAmount}, context);
        // The page itself is returned as the key object, and isViewFromObject relies on that
        // identity.
        container.addView(itemView);
        // The container's tag ends up holding the most recently instantiated page.
        container.setTag(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return rebates.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view from instantiateItem. The cast needs the page layout's root to
        // be a LinearLayout, or it throws ClassCastException.
        return view == ((LinearLayout) object);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added, under the same LinearLayout cast.
        container.removeView((LinearLayout) object);
        notifyDataSetChanged();
    }

}
