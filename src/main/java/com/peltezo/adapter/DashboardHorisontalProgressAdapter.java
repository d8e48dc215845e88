/*
 * Adapts a list of EHBProgressbarModel entries into dashboard rows, each with a progress bar,
 * category, tip and level texts, and two SVG images fetched over the network. The constructors
 * store the list, read the language from SessionStores and build one Glide request pipeline that
 * onBindViewHolder reuses for both images of every row. onBindViewHolder picks English or Spanish
 * text from that language, and the six-argument constructor also lets one category's row show a
 * given points text as its tip. Tapping a row's category area hands the English category name to
 * the hosting INavigationActivity, so the Context passed in must implement that interface.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.peltezo.R;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.models.EHBProgressbarModel;
import com.peltezo.support.SvgDecoder;
import com.peltezo.support.SvgDrawableTranscoder;
import com.peltezo.support.SvgSoftwareLayerSetter;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;

public class DashboardHorisontalProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private String newPoints;
    private ArrayList<EHBProgressbarModel> mCategoryList;
    private int mRowIndex = -1;
    private String language;
    private INavigationActivity mListener;
    private String imageUrl;
    private String croogoUrl;
    /**
     * Glide pipeline shared by every bind: a Uri is fetched as an InputStream, decoded to SVG and
     * shown as a PictureDrawable.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;
    private String TAG = this.getClass().getSimpleName();
    private String category;

    /**
     * Assigned the very same list object as mCategoryList, not a copy, so changes made through
     * either reference appear in both; setData does not update it.
     */
    private ArrayList<EHBProgressbarModel> restoreData;

    public DashboardHorisontalProgressAdapter() {
    }


    /**
     * The Context must implement INavigationActivity, or the cast below throws ClassCastException.
     * newPoints and category stay null here, so no row's tip is replaced.
     */
    public DashboardHorisontalProgressAdapter(Context context, ArrayList<EHBProgressbarModel> mCategoryList, String imageUrl,
                                              String croogoUrl) {
        this.context = context;
        this.mCategoryList = mCategoryList;
        this.restoreData = mCategoryList;
        this.mListener = (INavigationActivity) context;
        this.language = SessionStores.getLanguage(context);
        this.imageUrl = imageUrl;
        this.croogoUrl = croogoUrl;
        // The downloaded stream is cached to disk and read back through SvgDecoder; rows show
        // icon_circle while loading and icon_kitchen on failure, and SvgSoftwareLayerSetter is
        // attached as the request listener.
        requestBuilder = Glide.with(context)
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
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

        // Stable ids go with getItemId, which uses the position itself as the id.
        setHasStableIds(true);

    }

    /**
     * Same setup as the four-argument constructor, plus newPoints and category: in English mode
     * the row whose shown category equals category, ignoring case, shows newPoints as its tip.
     */
    public DashboardHorisontalProgressAdapter(Context context, ArrayList<EHBProgressbarModel> mCategoryList, String imageUrl,
                                              String croogoUrl, String newPoints, String category) {
        Log.e(TAG, "DashboardHorisontalProgressAdapter: " + newPoints + " " + category);
        this.context = context;
        this.mCategoryList = mCategoryList;
        this.restoreData = mCategoryList;
        this.mListener = (INavigationActivity) context;
        this.language = SessionStores.getLanguage(context);
        this.imageUrl = imageUrl;
        this.croogoUrl = croogoUrl;
        requestBuilder = Glide.with(context)
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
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

        this.newPoints = newPoints;
        this.category = category;
        // Runs in the constructor, before the adapter is set on any RecyclerView, so there are no
        // bound rows yet to refresh.
        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids match their rows only while rows are not
        // inserted, removed or moved.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the
        // position it was made for; onCreateViewHolder still inflates the same layout for every
        // type.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final EHBProgressbarModel model = mCategoryList.get(position);

        // getmProgress is scaled by 100 and truncated by the cast: 0.456 gives 45.
        itemHolder.progressBar.setProgress((int) (model.getmProgress() * 100.0));
        Log.e(TAG, "Bar Values : " + this.language + " : " + model.getCategory() + " : " + model.getEarnPoints());

        // Only the first row hides its divider; other rows keep the layout's own visibility.
        if (position == 0) {
            itemHolder.divider.setVisibility(View.GONE);
        }

        // A null language, or one other than en or spa, leaves all three texts as inflated.
        if (this.language != null) {
            if (this.language.equalsIgnoreCase("en")) {
                Log.e(TAG, "onBindViewHolder:progressText " + newPoints + " " + position);
                itemHolder.categoryText.setText(model.getCategory());
                itemHolder.tipText.setText(model.getProgressText());
                itemHolder.levelText.setText(context.getString(R.string.level) + " " + model.getLevelText());
                if (newPoints != null) {
                    Log.e(TAG, "progressText != null: " + newPoints + " " + category);
                    // The match is against the English name just set from getCategory, so the
                    // override applies only in English mode and only when newPoints is non-null.
                    if (itemHolder.categoryText.getText().toString().equalsIgnoreCase(category))
                    {
                        Log.e(TAG, "progressText Category: " + newPoints + " " + category);
                        itemHolder.tipText.setText(newPoints);
                    }

                }
            } else if (this.language.equalsIgnoreCase("spa")) {
                itemHolder.categoryText.setText(model.getCategory_s());
                itemHolder.tipText.setText(model.getProgressText());
                itemHolder.levelText.setText(context.getString(R.string.level) + " " + model.getLevelText());
            }
        }

        // The icon path is appended to imageUrl with no separator added, so any slash between them
        // must come from one of the two strings.
        Uri iconUri = Uri.parse(this.imageUrl + model.getIconImage());
        requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .load(iconUri)
                .into(itemHolder.iconImage);

        // The level image is also resolved against imageUrl; the CroogoURL log line prints this
        // same Uri.
        Uri levelImageUri = Uri.parse(this.imageUrl + model.getLevelImage());
        Log.e(this.getClass().getName(), "ImageURL: " + iconUri.toString());
        Log.e(this.getClass().getName(), "CroogoURL: " + levelImageUri.toString());
        requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .load(levelImageUri)
                .into(itemHolder.levelImage);

        // Returning true consumes only ACTION_MOVE events, so the image's own touch handling never
        // sees drags, while down, up and other events pass through.
        itemHolder.levelImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        itemHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always passes the English category name, even when the row shows the Spanish
                // one.
                mListener.navigateToFragment(model.getCategory());
            }
        });
        Log.e(TAG, "onBindViewHolder:newPoints " + newPoints);


        itemHolder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored here; the row is inflated without attaching it to parent, as
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_category, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Replaces the list and refreshes the views only when a different list is given.
     */
    public void setData(ArrayList<EHBProgressbarModel> mCategoryList) {
        // Compared by reference: passing the same list after changing its contents does not
        // refresh, and restoreData keeps pointing at the constructor's list.
        if (this.mCategoryList != mCategoryList) {
            this.mCategoryList = mCategoryList;
            notifyDataSetChanged();
        }
    }

    public void setRowIndex(int index) {
        mRowIndex = index;
    }

    /**
     * An inner, non-static class so that its constructor can reach the adapter's context when
     * setting fonts.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView categoryText;
        TextView tipText;
        ProgressBar progressBar;
        ImageView levelImage;
        TextView levelText;
        LinearLayout categoryLayout;
        View divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.icon_img);
            categoryText = (TextView) itemView.findViewById(R.id.category);
            tipText = (TextView) itemView.findViewById(R.id.tip);
            progressBar = (ProgressBar) itemView.findViewById(R.id.energy_handbook_progress);
            levelImage = (ImageView) itemView.findViewById(R.id.level_img);
            levelText = (TextView) itemView.findViewById(R.id.current_level);
            categoryLayout = (LinearLayout) itemView.findViewById(R.id.dashboard_category);
            divider = itemView.findViewById(R.id.dash_category_divider);

            // Category name in semi-bold; tip and level texts in the regular font.
            Utils.setFontTextViewsSemiBold(new TextView[]{categoryText}, context);
            Utils.setFontTextViews(new TextView[]{tipText, levelText}, context);

        }
    }

}
