/*
 * Feeds an ExpandableListView of navigation headers, where each group is a header string and its
 * children are program titles looked up in a map by that header. The selected group and
 * highlighted program are fixed at construction. A group whose index equals selectedGroupPosition,
 * and a child whose program id equals the stored childPosition, are drawn in the primary colour,
 * and -1 turns either highlight off. Tapping a child passes its index to the hosting activity
 * through INavigationActivity. It then replaces R.id.frame with a ProgramsFragment for that
 * program's id, on the back stack. Child text comes from the map, while the program model comes
 * from userPrograms at the same child index.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.models.UserProgramsModel;
import com.peltezo.ui.fragment.ProgramsFragment;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private List<String> listDataHeader;
    private HashMap<String,List<String>> listDataChild;
    ArrayList<UserProgramsModel> userPrograms;
    private FragmentManager fragmentManager;
    private INavigationActivity iNavigationActivity;


    /**
     * selectedGroupPosition is a group index. childPosition is compared with parsed program ids,
     * not row indexes, and the parameter of the same name in getChildView shadows it.
     */
    int selectedGroupPosition;
    int childPosition;

    public ExpandableListAdapter(Context mContext, List<String> listDataHeader, HashMap<String, List<String>> listDataChild, ArrayList<UserProgramsModel> userPrograms, FragmentManager fragmentManager, int selectedGroupPosition,int childPosition) {
        this.mContext = mContext;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        this.userPrograms = userPrograms;
        this.fragmentManager = fragmentManager;
        // The context must implement INavigationActivity, or this cast throws ClassCastException
        // when the adapter is built.
        iNavigationActivity = (INavigationActivity) mContext;
        this.selectedGroupPosition = selectedGroupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are bare indexes, and hasStableIds returns false, so the list does
        // not rely on ids across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);
        // The model is picked by child index alone, regardless of groupPosition.
        final UserProgramsModel childItem = userPrograms.get(childPosition);

        Log.e(TAG, "childItem: " + childItem.getTitle() + " id: " + childItem.getProgramId());

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated only when no recycled view is offered. With a null parent, the
            // layout params of the XML root are not applied.
            convertView = inflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.nav_listItem);
        txtListChild.setText(childText);
        Log.e(TAG, "getChildView:this.childPosition " + this.childPosition + " chilpos: " + childPosition);
        // Example: with the stored childPosition 7, a child whose program id is "7" turns primary.
        // A non-numeric id makes parseInt throw. Both branches set a colour, so a recycled row
        // never keeps an old highlight.
        if (Integer.parseInt(childItem.getProgramId()) == this.childPosition  && this.childPosition != -1)
            txtListChild.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        else
            txtListChild.setTextColor(mContext.getResources().getColor(R.color.black));

        txtListChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity gets the row index, while the bundle carries the program id parsed
                // as an int.
                iNavigationActivity.setChildPosition(childPosition);
                Bundle bundle = new Bundle();
                bundle.putInt("childPosition", Integer.parseInt(childItem.getProgramId()));
                ProgramsFragment programsFragment = new ProgramsFragment();
                programsFragment.setArguments(bundle);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.addToBackStack("root_fragment");
                transaction.replace(R.id.frame, programsFragment);
                transaction.commit();

            }
        });


        // The font is applied on every bind, recycled views included.
        Utils.setFontTextViews(new TextView[]{txtListChild}, mContext);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no map entry counts as zero children, which also hides its arrow in
        // getGroupView.
        return (this.listDataChild.get(this.listDataHeader.get(groupPosition)) != null)
                ? this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.nav_listHeader);
        ImageView group_indicator_img = (ImageView) convertView.findViewById(R.id.group_indicator_img);
        View drawer_divider = convertView.findViewById(R.id.drawer_divider);
        lblListHeader.setText(headerTitle);
        if (groupPosition == selectedGroupPosition  && selectedGroupPosition != -1)
            lblListHeader.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        else
            lblListHeader.setTextColor(mContext.getResources().getColor(R.color.black));

        // Empty groups show no indicator. Others show a down arrow when expanded and a right arrow
        // when collapsed.
        if (getChildrenCount(groupPosition) == 0)
            group_indicator_img.setVisibility(View.GONE);
        else {
            group_indicator_img.setVisibility(View.VISIBLE);
            if (isExpanded) {
                group_indicator_img.setImageResource(R.drawable.ic_navigate_down_arrow);
            } else {
                group_indicator_img.setImageResource(R.drawable.ic_navigate_right_arrow);
            }
        }
        // Only the last header hides its divider.
        if (groupPosition == listDataHeader.size() - 1)
            drawer_divider.setVisibility(View.GONE);
        else
            drawer_divider.setVisibility(View.VISIBLE);

        Utils.setFontTextViews(new TextView[]{lblListHeader}, mContext);
        convertView.getTag(groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so taps on child rows reach the list.
        return true;
    }
}
