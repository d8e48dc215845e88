/*
 * Adapts a list of EHBProgressbarModel entries into energy handbook rows, each with a progress
 * bar, a category name, a level label and two SVG images fetched with Glide. The constructor takes
 * the language and image base URL from the caller and builds one SVG request pipeline that every
 * bind reuses for both images. Tapping a row's category area passes the English category name to
 * the hosting INavigationActivity.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

import java.io.InputStream;
import java.util.ArrayList;

public class EHBHorisontalProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private ArrayList<EHBProgressbarModel> mCategoryList;
    private int mRowIndex = -1;
    private String language;
    private INavigationActivity mListener;
    private String imageURL;
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;

    /**
     * The Context must implement INavigationActivity, or the cast throws ClassCastException. A
     * null language leaves every row's texts as inflated.
     */
    public EHBHorisontalProgressAdapter(Context context, ArrayList<EHBProgressbarModel> mCategoryList, String language, String imageURL) {
        this.context = context;
        this.mCategoryList = mCategoryList;
        this.language = language;
        this.imageURL = imageURL;
        mListener = (INavigationActivity) context;
        // Glide pipeline: a Uri is fetched as a stream, decoded to SVG and shown as a
        // PictureDrawable, with icon_circle while loading and icon_kitchen on failure; the source
        // stream is cached and read back through SvgDecoder.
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
    }


    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final EHBProgressbarModel model = mCategoryList.get(position);
        // Fraction scaled by 100 and truncated by the cast: 0.736 gives 73.
        itemHolder.progressBar.setProgress((int) (model.getmProgress() * 100.0));

        // Only en and spa, ignoring case, set the texts; the level label reads the same
        // getLevelText in both.
        if (this.language != null) {
            if (this.language.equalsIgnoreCase("en")) {
                itemHolder.categoryText.setText(model.getCategory());
                itemHolder.levelText.setText(context.getString(R.string.level) + " " + model.getLevelText());
            } else if (this.language.equalsIgnoreCase("spa")) {
                itemHolder.categoryText.setText(model.getCategory_s());
                itemHolder.levelText.setText(context.getString(R.string.level) + " " + model.getLevelText());
            }
        }

        // Image paths are appended to imageURL as they are, with no separator added.
        Uri iconUri = Uri.parse(this.imageURL + model.getIconImage());
        requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .load(iconUri)
                .into(itemHolder.iconImage);

        Uri levelImageUri = Uri.parse(this.imageURL + model.getLevelImage());
        requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .load(levelImageUri)
                .into(itemHolder.levelImage);
        // The divider is set both ways because holders are reused across positions: a holder first
        // bound at position 0 would otherwise keep its divider hidden when bound elsewhere.
        if (position == 0) {
            itemHolder.divider.setVisibility(View.GONE);
        } else {
            itemHolder.divider.setVisibility(View.VISIBLE);
        }
        itemHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always the English category name, whichever language the row shows.
                mListener.navigateToFragment(model.getCategory());
            }
        });

        itemHolder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching it to parent, as RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.energy_handbook_category, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Replaces the list and refreshes the views only when a different list is given.
     */
    public void setData(ArrayList<EHBProgressbarModel> mCategoryList) {
        // Reference comparison: the same list changed in place does not trigger a refresh.
        if (this.mCategoryList != mCategoryList) {
            this.mCategoryList = mCategoryList;
            notifyDataSetChanged();
        }
    }

    public void setRowIndex(int index) {
        mRowIndex = index;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView categoryText;
        ProgressBar progressBar;
        ImageView levelImage;
        TextView levelText;
        LinearLayout categoryLayout;
        View divider;

        /**
         * Looks up the row's views once per holder so onBindViewHolder only sets their contents.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.icon_img);
            categoryText = (TextView) itemView.findViewById(R.id.category);
            progressBar = (ProgressBar) itemView.findViewById(R.id.energy_handbook_progress);
            levelImage = (ImageView) itemView.findViewById(R.id.level_img);
            levelText = (TextView) itemView.findViewById(R.id.current_level);
            categoryLayout = (LinearLayout) itemView.findViewById(R.id.energy_handbook_category);
            divider = itemView.findViewById(R.id.category_divider);

        }
    }

}
