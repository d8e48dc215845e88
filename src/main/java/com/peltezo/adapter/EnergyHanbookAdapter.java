/*
 * Pages through handbook articles in a ViewPager, inflating one article card per page. Each card
 * has an image loaded with Glide from croogoURL plus the article's image path, a localized title
 * and excerpt, a content line and a points label. A page's points are the article's points value
 * multiplied by the multiplier of the Dashboard progress entry whose category equals, ignoring
 * case, the article's content text. Tapping the card or its read-now button stores the category in
 * a static NavigationActivity field. It then replaces R.id.frame with an ArticleViewFragment
 * carrying the article id and category, on the back stack.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltezo.R;
import com.peltezo.models.EnergyHandbookModel;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.ui.fragment.ArticleViewFragment;
import com.peltezo.ui.fragment.Dashboard;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EnergyHanbookAdapter extends PagerAdapter {
    private String TAG = "EnergyHanbookAdapter";
    private String language;

    /**
     * Holds the caller's list itself, since both the constructor and setData assign it without
     * copying.
     */
    private List<EnergyHandbookModel> mResources = new ArrayList<EnergyHandbookModel>();
    private String croogoURL;
    Context context;
    FragmentManager fragmentManager;

    /**
     * Drops the model at the given index and makes the pager re-check all of its pages.
     */
    private void removeItem(int position) {
        mResources.remove(position);
        notifyDataSetChanged();

    }

    public EnergyHanbookAdapter(Context context, List<EnergyHandbookModel> energyHandbookList, FragmentManager fragmentManager, String language, String croogoURL) {
        this.context = context;
        this.mResources = energyHandbookList;
        this.fragmentManager = fragmentManager;
        this.language = language;
        this.croogoURL = croogoURL;
        // mResources already refers to this list, so setData's identity check finds no change and
        // sends no notification here.
        setData(energyHandbookList);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Page objects are the inflated root views. This cast and the one in isViewFromObject need
        // fragment_article_content's root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int pager_position) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_article_content, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.article_imageview);
        TextView article_title_textview = (TextView) view.findViewById(R.id.article_title_textview);
        TextView article_excerpt_textview = (TextView) view.findViewById(R.id.article_excerpt_textview);
        TextView article_content_textview = (TextView) view.findViewById(R.id.article_content_textview);
        TextView article_points_textview = (TextView) view.findViewById(R.id.article_points_textview);
        Button readnowButton = (Button) view.findViewById(R.id.article_readnow_button);
        RelativeLayout ehbRelativeLayout = (RelativeLayout) view.findViewById(R.id.ehb_article_relativelayout);

        Utils.setFontTextViewsSemiBold(new TextView[]{article_title_textview}, context);
        Utils.setFontTextViews(new TextView[]{article_excerpt_textview, article_points_textview, readnowButton, article_content_textview}, context);
        for (int listdata_position = 0; listdata_position < mResources.size(); listdata_position++) {
            // The page index selects both the model and the slot in that model's parallel arrays,
            // so model n needs at least n+1 entries in each array, or indexing throws.
            String content = mResources.get(pager_position).getArticleContent()[pager_position];
            mResources.get(listdata_position).getArticleId();
            String points = mResources.get(pager_position).getArticlePoints()[pager_position];
            // Points stay 0 when the Dashboard list is empty or no category matches, and a later
            // match overwrites an earlier one. Example: multiplier "1.5" with points "10" gives
            // 15, and "0.5" with "3" gives 1.5, which the int cast truncates to 1.
            int updatedPoints = 0;
            if (Dashboard.ehbProgressbarArrayList.size() != 0) {
                for (int i = 0; i < Dashboard.ehbProgressbarArrayList.size(); i++) {
                    String category = Dashboard.ehbProgressbarArrayList.get(i).getCategory();
                    String multiplier = Dashboard.ehbProgressbarArrayList.get(i).getMultiplier();
                    Log.e(TAG, "Category Points : " + category + "" + multiplier + "" + content);
					if (content.equalsIgnoreCase(Dashboard.ehbProgressbarArrayList.get(i).getCategory())) {
						Log.e(TAG, "Category Matched : " + category);
                        // Both values are parsed as doubles, so a non-numeric multiplier or points
                        // text throws NumberFormatException.
                        updatedPoints = (int) (Double.parseDouble(Dashboard.ehbProgressbarArrayList.get(i).getMultiplier()) * Double.parseDouble(points));
                        Log.e(TAG, "Points : " + updatedPoints);
					}
                }
			}
            // The image path is appended directly to croogoURL with no separator added.
            Glide.with(context).load(croogoURL + mResources.get(pager_position).getArticleImageURL()[pager_position]).into(imageView);
            // A null language, or one other than "en" or "spa", leaves the inflated texts
            // unchanged. The content line uses the getArticleContent array in both languages.
            if (language != null) {
                if (language.equalsIgnoreCase("en")) {
					article_title_textview.setText(mResources.get(pager_position).getArticleTitle()[pager_position]);
					article_excerpt_textview.setText(mResources.get(pager_position).getArticleExcerpt()[pager_position]);
					article_content_textview.setText(mResources.get(pager_position).getArticleContent()[pager_position] + ": Content");
                    article_points_textview.setText("+" + updatedPoints + " " + context.getString(R.string.points_textview));

                } else if (language.equalsIgnoreCase("spa")) {
					article_title_textview.setText(mResources.get(pager_position).getArticleTitle_s()[pager_position]);
					article_excerpt_textview.setText(mResources.get(pager_position).getArticleExcerpt_s()[pager_position]);
					article_content_textview.setText(mResources.get(pager_position).getArticleContent()[pager_position] + ": Content");
                    article_points_textview.setText("+" + updatedPoints + " " + context.getString(R.string.points_textview));
                }
            }

            Log.e("EnergyHanbookAdapter", "Title : " + mResources.get(listdata_position).getArticleTitle()[pager_position]);
            Log.e("EnergyHanbookAdapter", "content : " + mResources.get(listdata_position).getArticleContent()[pager_position]);
            Log.e("EnergyHanbookAdapter", "ImageURL : " + croogoURL + mResources.get(listdata_position).getArticleImageURL()[pager_position]);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This indexes by page position, so page n opens model n's article, the model whose
                // texts the loop above shows.
                String articleId = mResources.get(pager_position).getArticleId();
                String category = mResources.get(pager_position).getCategory();
                // The category goes out both through the static field and in the bundle.
                NavigationActivity.categoryName = mResources.get(pager_position).getCategory();
                ArticleViewFragment articleViewFragment = new ArticleViewFragment();
                Bundle bundle = new Bundle();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                bundle.putString("articleId", articleId);
                bundle.putString("articleCategory", category);
                transaction.addToBackStack("root_fragment");
                transaction.replace(R.id.frame, articleViewFragment);
                // Arguments are set after replace but before commit, and the transaction only runs
                // once committed, so the fragment gets its bundle in time.
                articleViewFragment.setArguments(bundle);
                transaction.commit();
            }
        });

        // Gives the read-now button the same navigation as tapping the whole card.
        readnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String articleId = mResources.get(pager_position).getArticleId();
                String category = mResources.get(pager_position).getCategory();
                NavigationActivity.categoryName = mResources.get(pager_position).getCategory();
                ArticleViewFragment articleViewFragment = new ArticleViewFragment();
                Bundle bundle = new Bundle();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                bundle.putString("articleId", articleId);
                bundle.putString("articleCategory", category);
                transaction.addToBackStack("root_fragment");
                transaction.replace(R.id.frame, articleViewFragment);
                articleViewFragment.setArguments(bundle);
                transaction.commit();
            }
        });


        container.addView(view);
        // The container's tag is overwritten by each newly instantiated page, so it holds the most
        // recently created page view.
        container.setTag(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity, because instantiateItem returns the page view itself as its key.
        return view == ((RelativeLayout) object);
    }

    /**
     * Only a different list object triggers a refresh. A caller that changes the list it already
     * passed must call notifyDataSetChanged itself.
     */
    public void setData(List<EnergyHandbookModel> energyHandbookList){
        if (mResources != energyHandbookList) {
            mResources = energyHandbookList;
            notifyDataSetChanged();
        }
    }
}
