/*
 * Binds a list of StoreModel entries to store_list_item rows in a RecyclerView. Each row loads the
 * store image with Glide and shows the title and cost; the redeem control appears only when the
 * model qualifies. Tapping redeem opens a yes/no dialog. Yes builds a userId/rewardId/token map
 * from session values and passes it to RedeemRewardTask, along with the shared fragmentManager and
 * the tag "store". Tapping the image swaps the R.id.frame container for an OrganizationFragment
 * that carries the store's organization id, reward id and reward cost, and adds that change to the
 * back stack.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltezo.R;
import com.peltezo.asyntasks.RedeemRewardTask;
import com.peltezo.models.OrganizationsModel;
import com.peltezo.models.StoreModel;
import com.peltezo.ui.fragment.OrganizationFragment;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter class to show stores
 *
 */

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by two paths: the redeem task receives it, and image-tap navigation uses it to begin
     * fragment transactions.
     */
    public FragmentManager fragmentManager;
    Context context;
    ImageView primaryImage, secondaryImage;
    private String imgUrl;
    private ArrayList<StoreModel> mStoreList;
    private String language;

    public StoreAdapter(Context context, FragmentManager fragmentManager, ArrayList<StoreModel> storeList, String imgUrl,
                        ImageView primaryImageLayout, ImageView secondaryImageLayout) {
        this.context = context;
        this.imgUrl = imgUrl;
        this.mStoreList = storeList;
        this.fragmentManager = fragmentManager;
        primaryImage = primaryImageLayout;
        secondaryImage = secondaryImageLayout;
        // With stable ids on, RecyclerView trusts getItemId. Here that id is just the position, so
        // it stays stable only while the list order is unchanged.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return (null != mStoreList ? mStoreList.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so inserting or removing an entry would shift the ids of
        // every later row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only ever reused for the same
        // position; onCreateViewHolder ignores the type and always inflates the same layout.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // mStoreList is not null-checked here; when it is null, getItemCount returns 0, so no bind
        // happens.
        final StoreModel model = mStoreList.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;


        // A missing URL clears the drawable so the row shows no picture. Glide first shows a
        // half-size thumbnail, caches both source and result on disk, and falls back to
        // organizations_bg if the load fails.
        if (null != model.getImageUrl()) {

            Glide.with(context)
                    .load(model.getImageUrl())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.organizations_bg)
                    .into(itemViewHolder.store_image);

        } else {
            itemViewHolder.store_image.setImageDrawable(null);
        }
        // Only a qualify value of exactly 1 shows the control; any other value uses GONE, so the
        // control also takes no layout space.
        if (model.getQualify() == 1) {
            itemViewHolder.usebutton.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.usebutton.setVisibility(View.GONE);


        }
        itemViewHolder.title.setText(model.getTitle());

        // The dollar sign is wrapped in sup and small tags so it renders raised and smaller. For
        // example, cost "25" shows as a small superscript $ followed by 25.
        String rewardDollars = "<sup><small>$</small></sup>" + model.getCost();
        itemViewHolder.points.setText(Utils.fromHtml(rewardDollars));

        // Concatenating the Spanned result into a String drops its styling, so this label shows
        // plain "$25" after the share_ur_save text.
        String shareForSave = context.getResources().getString(R.string.share_ur_save) + " " + Utils.fromHtml(rewardDollars);
        itemViewHolder.use_cashback.setText(shareForSave);


        itemViewHolder.usebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String title = model.getTitle();
                String cost = model.getCost();
                String conformationMessage = model.getConformationText();
                String productName = model.getProductName();
                // The message is built as confirmation text, space, product name, question mark;
                // for example "Redeem" and "Gift card" give "Redeem Gift card?".
                String dialogMessage = conformationMessage + " " + productName + "?";


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(dialogMessage);
                // The dialog cannot be dismissed by back or an outside touch, so the user must
                // answer yes or no.
                builder.setCancelable(false);
                builder.setPositiveButton(context.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                String userId = SessionStores.getUserId(context);
                                String reward_id = model.getReward_id();
                                String token = SessionStores.getUserToken(context);
                                HashMap<String, String> redeemParams = new HashMap<String, String>();
                                redeemParams.put("userId", userId);
                                redeemParams.put("rewardId", reward_id);
                                redeemParams.put("token", token);
                                // A new OrganizationsModel replaces the shared
                                // SessionStores.REDEEM_REWARD on every confirmation; its
                                // redeemRewardParams() supplies the task's second argument.
                                SessionStores.REDEEM_REWARD = new OrganizationsModel();
                                // No reference to the task is kept. The fragmentManager and the
                                // "store" tag are passed so the task can tell which screen issued
                                // the redeem.
                                new RedeemRewardTask(context, SessionStores.REDEEM_REWARD.redeemRewardParams(), redeemParams, fragmentManager, "store");

                            }
                        });

                builder.setNegativeButton(context.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // getButton returns null until the dialog
                // has been shown, so show() must come before this styling.
                Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setBackgroundColor(Color.TRANSPARENT);
                positiveButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                alert.show();
            }
        });

        itemViewHolder.store_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arguments bundle hands the new fragment the organization id, reward id and
                // reward cost of the tapped store.
                OrganizationFragment organizationFragment = new OrganizationFragment();

                Bundle bundle = new Bundle();
                bundle.putString("organizationId",model.getOrgId());
                bundle.putString("rewardId",model.getReward_id());
                bundle.putString("rewardCost",model.getRewardCost());
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The back-stack entry is named "root_fragment", so pressing back returns to this
                // store list.
                fragmentTransaction.addToBackStack("root_fragment");
                fragmentTransaction.replace(R.id.frame, organizationFragment);
                // Arguments are set before commit, while the fragment has not yet been added, so
                // it can read them once attached.
                organizationFragment.setArguments(bundle);
                fragmentTransaction.commit();
            }
        });
        holder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
        View viewitem = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_list_item, parent, false);
        return new ItemViewHolder(viewitem);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView points;
        public final TextView use_cashback;
        public final ImageView store_image;
        public final LinearLayout usebutton;


        public ItemViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.category_item_title);
            points = (TextView) view.findViewById(R.id.category_points);
            use_cashback = (TextView) view.findViewById(R.id.use_cashback);
            store_image = (ImageView) view.findViewById(R.id.store_image);
            usebutton = (LinearLayout) view.findViewById(R.id.layout_use_cashback);
            // Fonts are applied once per holder rather than on every bind: the regular font for
            // the cashback label and semibold for points and title. The inner class reads the
            // adapter's context.
            Utils.setFontTextViews(new TextView[]{use_cashback}, context);
            Utils.setFontTextViewsSemiBold(new TextView[]{points,title}, context);
        }
    }
}
