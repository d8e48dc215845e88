/*
 * Callback reporting a group click with its position and the clicked CheckListModel.
 */
package com.peltezo.interfaces;

import com.peltezo.models.CheckListModel;

public interface IGroupClickListener {
    void onGroupItemClick(int groupPosition, CheckListModel checkListModel);
}
