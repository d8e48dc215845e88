/*
 * Shows at most the first three entries of a checklist in a RecyclerView. Each row has a localized
 * title, a skip label and an arrow that expands a description excerpt. Only one row is expanded at
 * a time. expandedPosition holds its index, or -1 for none, and prev holds the row last bound as
 * expanded, so an arrow tap can rebind both the old and the new row. Tapping the title removes the
 * entry from the backing list and then opens a ProgramsFragment when the entry has a program id,
 * or an EHBCategoryFragment otherwise. Tapping skip only removes the entry, and later list entries
 * move up into the visible rows.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.models.CheckListModel;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.ui.fragment.EHBCategoryFragment;
import com.peltezo.ui.fragment.ProgramsFragment;
import com.peltezo.utils.Utils;

import java.util.ArrayList;

public class EnergyCheckListAdapter extends RecyclerView.Adapter<EnergyCheckListAdapter.EnergyCheckListViewHolder> {
	private Context context;
	/**
	 * The constructor keeps the caller's list itself, so removals made here also change that list.
	 */
	private ArrayList<CheckListModel> energyList;
	/**
	 * Only "en" and "spa" set any row text.
	 */
	private String language;
	private FragmentManager fragmentManager;
	private String TAG = getClass().getSimpleName();
	/**
	 * Index of the single expanded row, or -1 when every row is collapsed.
	 */
	private int expandedPosition = -1;
	private int collapsePosition = -1;
	/**
	 * Arrow rotations in degrees for collapsed and expanded rows.
	 */
	private static final float INITIAL_POSITION = 0.0F;
	private static final float ROTATED_POSITION = 90F;
	/**
	 * Starts at 0, so until some row is bound expanded, an arrow tap also rebinds row 0.
	 */
	private int prev;

	public EnergyCheckListAdapter(Context context, ArrayList<CheckListModel> energyList, FragmentManager fragmentManager, String language) {
		this.context = context;
		this.energyList = energyList;
		this.fragmentManager = fragmentManager;
		this.language = language;
	}

	@Override
	public EnergyCheckListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.energy_check_list_item, viewGroup, false);

		return new EnergyCheckListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(EnergyCheckListViewHolder viewHolder, final int position) {
		final CheckListModel model = energyList.get(position);
		final String pgmId = model.getPgmId();
		final String type = model.getType();
		final String type_s = model.getType_s();
		final String category = model.getCategory();
		final String tipId = model.getTipId();
		String description = null;
		// For a language other than "en" or "spa", description stays null and a recycled row keeps
		// the texts from its previous binding.
		if (language.equals("en")) {
			viewHolder.energyList_tview.setText(model.getTitle());
			description = model.getDescription();
			viewHolder.skipList_tview.setText(context.getResources().getString(R.string.skip));
		} else if (language.equals("spa")) {
			viewHolder.energyList_tview.setText(model.getTitle_s());
			viewHolder.skipList_tview.setText(context.getResources().getString(R.string.skip));
			description = model.getDescription_s();
		}

		final boolean isExpanded = position == expandedPosition;
		// The description text is only written for the expanded row, because collapsed rows hide
		// the excerpt.
		if (isExpanded) {
			viewHolder.excerpt_layout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			viewHolder.enery_desc_tview.setText(description);
			viewHolder.arrow.setRotation(ROTATED_POSITION);
		} else {
			viewHolder.excerpt_layout.setVisibility(View.GONE);
			viewHolder.arrow.setRotation(INITIAL_POSITION);
		}
		viewHolder.itemView.setActivated(isExpanded);
		// Remembers this row so the next arrow tap rebinds it too, which collapses it once
		// expandedPosition moves elsewhere.
		if (isExpanded)
			prev = position;
		final boolean wasExpanded = isExpanded;
		viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: row 1 is expanded and the arrow of row 2 is tapped. expandedPosition
				// becomes 2, row 1 (prev) rebinds collapsed and row 2 rebinds expanded. Tapping
				// row 2's arrow again sets -1 and collapses it.
				expandedPosition = wasExpanded ? -1 : position;
				notifyItemChanged(prev);
				notifyItemChanged(position);
			}
		});
		viewHolder.energyList_tview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A row already removed (a second quick tap) ignores the tap.
				int current = viewHolder.getAdapterPosition();
				if (current == RecyclerView.NO_POSITION) return;
				removeItem(current);
				Log.e(TAG, "checklistadapter:pgmID " + model.getPgmId() + " Type: " + model.getType());
				// A program id wins when it is non-empty and not the text "null". It is parsed as
				// an int, and a non-numeric id makes parseInt throw.
				if (pgmId != null && !pgmId.isEmpty() && !pgmId.equals("null")) {
					Bundle bundle = new Bundle();
					bundle.putInt("childPosition", Integer.parseInt(pgmId));
					ProgramsFragment programsFragment = new ProgramsFragment();
					programsFragment.setArguments(bundle);
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					// Each transaction replaces R.id.frame and goes on the back stack, so Back
					// returns to this list.
					transaction.addToBackStack("root_fragment");
					transaction.replace(R.id.frame, programsFragment);
					transaction.commit();
				} else if (type.length() > 0 || type_s.length() > 0) {
					int viewPagerPosition = 1;
					if (type.equals("Upgrades")) {
						viewPagerPosition = 2;
					}
					// The category reaches the next screen through this static field, not through
					// the bundle.
					NavigationActivity.categoryName = category;
					EHBCategoryFragment ehbCategoryFragment = new EHBCategoryFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("viewpager_pos", viewPagerPosition);
					bundle.putString("tipId", tipId);
					ehbCategoryFragment.setArguments(bundle);
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.addToBackStack("root_fragment");
					transaction.replace(R.id.frame, ehbCategoryFragment);
					transaction.commit();
				}
			}
		});
		viewHolder.skipList_tview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A row already removed (a second quick tap) ignores the tap.
				int current = viewHolder.getAdapterPosition();
				if (current == RecyclerView.NO_POSITION) return;
				removeItem(current);
				// Clears the expansion so no row shows up expanded after the rows shift.
				expandedPosition = -1;
			}
		});
		viewHolder.itemView.setTag(position);
	}


	/**
	 * Example: with five entries, removing row 1 leaves four. Row 1 is announced as removed, a row
	 * is inserted at index 2 so the fourth entry fills the last slot, and rows from index 1 on are
	 * rebound.
	 */
	private void removeItem(int position) {
		energyList.remove(position);
		notifyItemRemoved(position);
		// With the count capped at three, an entry beyond the third moves into the last row.
		if (energyList.size() >= 3)
			notifyItemInserted(2);
		// Rebinding from the removed index onward refreshes the positions that each row's
		// listeners and tag captured at bind time.
		notifyItemRangeChanged(position, energyList.size());
	}

	/**
	 * The visible count is capped at three, whatever the list size, so an empty list shows
	 * nothing.
	 */
	@Override
	public int getItemCount() {
		if (energyList.size() <= 3) {
			return energyList.size();
		} else {
			return 3;
		}
	}


	public class EnergyCheckListViewHolder extends RecyclerView.ViewHolder {

		public final TextView energyList_tview;
		public final TextView skipList_tview;
		public final ImageView arrow;
		public final TextView enery_desc_tview;
		public final RelativeLayout excerpt_layout;


		/**
		 * Each view is looked up once per holder. The skip and description texts get the regular
		 * font and the title gets the semibold one.
		 */
		public EnergyCheckListViewHolder(View view) {
			super(view);
			energyList_tview = (TextView) view.findViewById(R.id.enery_list_tview);
			skipList_tview = (TextView) view.findViewById(R.id.skip_item_tview);
			arrow = (ImageView) view.findViewById(R.id.arrow);
			enery_desc_tview = (TextView) view.findViewById(R.id.enery_desc_tview);
			excerpt_layout = (RelativeLayout) view.findViewById(R.id.excerpt_layout);
			Utils.setFontTextViews(new TextView[]{skipList_tview, enery_desc_tview}, context);
			Utils.setFontTextViewsSemiBold(new TextView[]{energyList_tview}, context);

		}

	}
}
