/*
 * Binds article cards in a RecyclerView. Each model stores its fields as arrays, and the row at a
 * position reads element [position] of them: image path, points, read state, and the English or
 * Spanish title and excerpt. The image comes through Glide from croogoURL plus the path. Tapping
 * the card or its read-now button opens an ArticleViewFragment in R.id.frame with the article id
 * and category, on the back stack. One shared timestamp drops any tap within a second of the last
 * accepted one.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.peltezo.R;
import com.peltezo.models.ContentModel;
import com.peltezo.support.SvgDecoder;
import com.peltezo.support.SvgDrawableTranscoder;
import com.peltezo.support.SvgSoftwareLayerSetter;
import com.peltezo.ui.fragment.ArticleViewFragment;
import com.peltezo.utils.Utils;

import java.io.InputStream;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<ContentModel> mResources;
    private Context mContext;
    private String language;
    private FragmentManager mFragmentManager;
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;
    private String croogoURL;

    /**
     * Holds the elapsedRealtime milliseconds of the last accepted tap and is shared by both click
     * listeners in every row; starting at 0 lets the first tap through.
     */
    private long mLastClickTime = 0;


    public ContentAdapter(Context context, List<ContentModel> resources, FragmentManager fragmentManager, String language, String croogoURL)
    {
        this.mContext = context;
        this.mResources = resources;
        this.mFragmentManager = fragmentManager;
        this.language = language;
        this.croogoURL = croogoURL;

        // A Glide pipeline that reads a Uri as an InputStream, decodes it with SvgDecoder into an
        // SVG and transcodes that to a PictureDrawable. The source stream is what goes to the disk
        // cache, and it is decoded back through the same SvgDecoder. It shows icon_circle while
        // loading and icon_kitchen on error.
        requestBuilder = Glide.with(mContext)
                .using(Glide.buildStreamModelLoader(Uri.class, mContext), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.icon_circle)
                .error(R.drawable.icon_kitchen)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());

        // Called in the constructor because RecyclerView rejects this change once the adapter has
        // observers; the ids come from getItemId below.
        setHasStableIds(true);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder
    {
        ImageView articleImage;
        ImageView articleMask;
        ImageView readStateImage;
        TextView titleView;
        TextView excerptView;
        TextView pointsView;
        Button readNowButton;

        /**
         * Fonts are set once per holder here, not on every bind.
         */
        public ItemViewHolder(final View itemView)
        {
            super(itemView);

            articleImage = (ImageView) itemView.findViewById(R.id.contentarticle_imagevew);
            articleMask = (ImageView) itemView.findViewById(R.id.articleMask_imageview);
            readStateImage = (ImageView) itemView.findViewById(R.id.read_state_img);
            titleView = (TextView) itemView.findViewById(R.id.contenttitle_textview);
            excerptView = (TextView) itemView.findViewById(R.id.contentarticle_textview);
            pointsView = (TextView) itemView.findViewById(R.id.article_points_textview);
            readNowButton = (Button) itemView.findViewById(R.id.articlereadnow_button);

            Utils.setFontTextViewSemiBold(titleView, mContext);
            Utils.setFontTextViews(new TextView[]{excerptView, pointsView, readNowButton}, mContext);

        }

    }

    @Override
    public int getItemCount()
    {
        // Equal to the list size; an empty list gives 0.
        return (mResources.size() > 0) ? mResources.size() : 0;

    }

    //newViewHolder based on inflated view for layout
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_detail, parent, false);
        return new ItemViewHolder(itemView);
    }

    //binds the viewHolder on itemview with data from dataSet
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ContentModel resourceModel = mResources.get(position);

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        Log.e(this.getClass().getName(), "onBindViewHolder:content image " + croogoURL + mResources.get(0).getArticleImageURL()[position]);

        for (int i = 0; i < mResources.size(); i++)
        {
            Glide.with(mContext).load(croogoURL+ resourceModel.getArticleImageURL()[position])
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(itemViewHolder.articleImage);

            // A points value of 10 gives "+10", a space, then the points_textview string.
            itemViewHolder.pointsView.setText("+"+ resourceModel.getArticlePoints()[position] +" "+mContext.getResources().getString(R.string.points_textview));

            // A read state of "-1" hides the status image and leaves the mask alone. Any other
            // value tints the mask with read_article, and "1" or "0" picks the green tick or the
            // red cross. A null state element throws here.
            if (resourceModel.getArticleReadState()[position].equals("-1")){

                itemViewHolder.readStateImage.setVisibility(View.GONE);

            } else {
                // Nothing resets the mask colour or the image visibility. Every position has its
                // own view type, so a recycled holder comes back only for the same position.
                itemViewHolder.articleMask.setBackgroundColor(mContext.getResources().getColor(R.color.read_article));
                if (resourceModel.getArticleReadState()[position].equals("1")){
                    itemViewHolder.readStateImage.setImageResource(R.drawable.icon_green_tick);
                } else if (resourceModel.getArticleReadState()[position].equals("0")){
                    itemViewHolder.readStateImage.setImageResource(R.drawable.icon_red_cross);
                }
            }

            // Matching is case-insensitive; for a null or other language the title and excerpt are
            // not set.
            if(language!=null){
                if(language.equalsIgnoreCase("en")) {
                    itemViewHolder.titleView.setText(resourceModel.getArticleTitle()[position]);
                    itemViewHolder.excerptView.setText(resourceModel.getArticleExcerpt()[position]);
                }else if(language.equalsIgnoreCase("spa")) {
                    itemViewHolder.titleView.setText(resourceModel.getArticleTitle_s()[position]);
                    itemViewHolder.excerptView.setText(resourceModel.getArticleExcerpt_s()[position]);
                }
            }


        }


        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after a tap accepted at 5000 ms, a tap at 5600 ms returns here, while
                // one at 6100 ms passes, since 1100 is not below 1000. Rejected taps do not move
                // the timestamp.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Reads the entry at the position captured when this row was bound.
                String articleID = mResources.get(position).getArticleId();
                String articleCat = mResources.get(position).getCategory();

                Log.e("ContentAdapter", "articleID : "+articleID);

                new ArticleViewFragment();

                // The context must be a FragmentActivity or this cast throws. The transaction uses
                // that activity's support fragment manager, not the one given to the constructor.
                FragmentActivity activity = (FragmentActivity) (mContext);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("fragment_article_view");

                Bundle bundle = new Bundle();
                bundle.putString("articleId", articleID);
                bundle.putString("articleCategory", articleCat);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Recorded under "root_fragment", so Back undoes the replace.
                transaction.addToBackStack("root_fragment");

                // A fresh fragment is built on each tap and given the bundle before the
                // transaction commits.
                fragment = new ArticleViewFragment();
                fragment.setArguments(bundle);
                if (fragment == null) {
                    transaction.add(R.id.frame, fragment, "fragment_article_view");
                    transaction.commit();
                } else {
                    transaction.replace(R.id.frame, fragment, "fragment_article_view");
                    transaction.commit();
                }

            }
        });

        // Does the same navigation as the card click. Because the timestamp is shared, a card tap
        // and a button tap within a second count as one.
        itemViewHolder.readNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                String articleID = mResources.get(position).getArticleId();
                String articleCat = mResources.get(position).getCategory();

                Log.e("ContentAdapter", "articleID : "+articleID);

                new ArticleViewFragment();

                FragmentActivity activity = (FragmentActivity) (mContext);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("fragment_article_view");

                Bundle bundle = new Bundle();
                bundle.putString("articleId", articleID);
                bundle.putString("articleCategory", articleCat);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.addToBackStack("root_fragment");

                fragment = new ArticleViewFragment();
                fragment.setArguments(bundle);
                if (fragment == null) {
                    transaction.add(R.id.frame, fragment, "fragment_article_view");
                    transaction.commit();
                } else {
                    transaction.replace(R.id.frame, fragment, "fragment_article_view");
                    transaction.commit();
                }
            }
        });
        itemViewHolder.itemView.setTag(position);
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions in the
        // recycled pool.
        return position;
    }
    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes if it moves to another position.
        return  position;



    }
}
