package com.peltezo.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.asyntasks.SaveUpgradeTask;
import com.peltezo.interfaces.IUpgrade;
import com.peltezo.models.UpgradeModel;
import com.peltezo.support.MyApplication;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Upgrade adapter
 */

public class UpgradeAdapter extends RecyclerView.Adapter<UpgradeAdapter.UpgradeViewHolder> {
    private String TAG;
    private Context context;
    private List<UpgradeModel> upgradeModelList;
    private IUpgrade iUpgrade;
    private String displayPref;
    private FragmentManager fragmentManager;
    private String language;


    public UpgradeAdapter(Context context, List<UpgradeModel> upgradeModelList, IUpgrade iUpgrade, String displayPref, FragmentManager fragmentManager, String language) {
        this.TAG = "UpgradeAdapter";
        this.context = context;
        this.upgradeModelList = upgradeModelList;
        this.iUpgrade = iUpgrade;
        this.displayPref = displayPref;
        this.fragmentManager = fragmentManager;
        this.language = language;
        // The field already points at this same list, so the reference check in setData finds no
        // change and no notify is sent.
        this.setData(upgradeModelList);
    }

    /**
     * notifyItemRemoved animates the row out. notifyItemRangeChanged rebinds rows from that
     * position on, so their click listeners capture the new positions; for example, removing index
     * 1 of 4 leaves 3 entries and rebinds from index 1, with the new size as the count.
     */
    private void removeItem(int position) {
        upgradeModelList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, upgradeModelList.size());

    }

    @Override
    public int getItemCount() {
        // No null check, so the list given to the constructor must not be null.
        return upgradeModelList.size();
    }

    @Override
    public void onBindViewHolder(UpgradeViewHolder holder, final int position) {
        Log.e(TAG, "onBindViewHolder position " + position);
        UpgradeModel upgradeModel = this.upgradeModelList.get(position);

        // If either preference is null, or the language is neither "en" nor "spa", the row keeps
        // the text from its last bind.
        if (null != displayPref && null != language) {
            if (language.equalsIgnoreCase("en")) {
                holder.upgradeTitleTextView.setText(upgradeModel.getUpgradeTitle());
                holder.upgradeDescTextView.setText(upgradeModel.getUpgradeDesc());

                // "$" shows a dollar figure such as "$120"; any other preference shows kWh, for
                // example upgradeKWH "300" gives "300kWh". Both branches wrap the figure in the
                // you_can_save and per_year strings.
                if (displayPref.equalsIgnoreCase("$")) {
                    holder.upgradeSavingsTextView.setText(context.getString(R.string.you_can_save) + " " + "$" + upgradeModel.getUpgradeDollar() + " " + context.getString(R.string.per_year));

                } else {
                    holder.upgradeSavingsTextView.setText(context.getString(R.string.you_can_save) + " " + upgradeModel.getUpgradeKWH() + "kWh " + context.getString(R.string.per_year));
                }

            } else if (language.equalsIgnoreCase("spa")) {
                // Spanish reads the _s title and description fields; the savings line is identical
                // in both languages apart from the string resources.
                holder.upgradeTitleTextView.setText(upgradeModel.getUpgradeTitle_s());
                holder.upgradeDescTextView.setText(upgradeModel.getUpgradeDesc_s());

                if (displayPref.equalsIgnoreCase("$")) {
                    holder.upgradeSavingsTextView.setText(context.getString(R.string.you_can_save) + " " + "$" + upgradeModel.getUpgradeDollar() + " " + context.getString(R.string.per_year));

                } else {
                    holder.upgradeSavingsTextView.setText(context.getString(R.string.you_can_save) + " " + upgradeModel.getUpgradeKWH() + "kWh " + context.getString(R.string.per_year));
                }
            }

        }

        // The position captured here stays valid after removals only because removeItem rebinds
        // the later rows.
        holder.iDidButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e(TAG, "Button position " + position);

                MyApplication.getInstance().trackEvent(context.getString(R.string.google_analytics_tips_screen_habit_upgrade_event),
                        context.getString(R.string.google_analytics_habits_did_it_value),
                        SessionStores.getUserName(context));
                String userID = SessionStores.getUserId(context);
                String token = SessionStores.getUserToken(context);
                HashMap<String, String> upgradeParams = new HashMap<>();
                // Stops at the entry whose index equals the captured position. If that position is
                // not less than the list size, nothing matches and the map stays empty.
                for (int pos = 0; pos < upgradeModelList.size(); pos++) {
                    if (pos == position) {
                        String upgradeCategory = upgradeModelList.get(position).getUpgradeCategory();
                        String upgradeId = upgradeModelList.get(position).getUpgradeId();
                        String upgradePoints = upgradeModelList.get(position).getUpgradePoints();

                        // A new UpgradeModel replaces the shared SessionStores.UPGRADE_DATA only
                        // when a match is found; its saveUpgradeData() supplies the task's second
                        // argument.
                        SessionStores.UPGRADE_DATA = new UpgradeModel();
                        upgradeParams.put("userId", userID);
                        upgradeParams.put("token", token);
                        upgradeParams.put("upgradeId", upgradeId);
                        upgradeParams.put("category", upgradeCategory);
                        upgradeParams.put("pointsVal", upgradePoints);
                        Log.e(TAG, "Save Answer : upgradeId=" + upgradeId + ", category=" + upgradeCategory + ", pointsVal=" + upgradePoints);
                        break;
                    }
                }
                new SaveUpgradeTask(context, SessionStores.UPGRADE_DATA.saveUpgradeData(), upgradeParams, iUpgrade, null);
                // The row is removed right after the task is created, without waiting for the
                // task's result.
                removeItem(position);
            }

        });
        holder.itemView.setTag(position);
    }

    @Override
    public UpgradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewitem = LayoutInflater.from(context).inflate(R.layout.upgrade_content, parent, false);
        return new UpgradeViewHolder(viewitem);
    }

    /**
     * Compares references only, so a list changed in place and passed again does not trigger a
     * refresh.
     */
    public void setData(List<UpgradeModel> newData) {
        if (upgradeModelList != newData) {
            upgradeModelList = newData;
            notifyDataSetChanged();
        }
    }

    public class UpgradeViewHolder extends RecyclerView.ViewHolder {
        public final TextView upgradeTitleTextView;
        public final TextView upgradeDescTextView;
        public final TextView upgradeSavingsTextView;
        public final Button iDidButton;

        public UpgradeViewHolder(View view) {
            super(view);
            // This local context shadows the adapter's field, so fonts use the row view's context.
            Context context = view.getContext();
            upgradeTitleTextView = (TextView) view.findViewById(R.id.upgradetitle_textview);
            upgradeDescTextView = (TextView) view.findViewById(R.id.upgradedesc_textview);
            upgradeSavingsTextView = (TextView) view.findViewById(R.id.howhelp_textview);
            iDidButton = (Button) view.findViewById(R.id.ididit_button);
            Utils.setFontTextViewsSemiBold(new TextView[]{upgradeTitleTextView}, context);
            Utils.setFontTextViews(new TextView[]{upgradeDescTextView, upgradeSavingsTextView, iDidButton}, context);
        }
    }
}
