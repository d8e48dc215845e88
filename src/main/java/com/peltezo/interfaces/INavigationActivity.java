/*
 * Callbacks a navigation host implements so other screens can switch fragments by tag, push an
 * active reminder with a force flag, refresh the bottom menu and the half-circular progress bar,
 * set side-menu highlight and child position, and supply side-menu items, user programs and a URL.
 */
package com.peltezo.interfaces;

import com.peltezo.models.EHBProgressbarModel;
import com.peltezo.models.ReminderModel;
import com.peltezo.models.RewardTargetModel;
import com.peltezo.models.UserProgramsModel;

import java.util.ArrayList;

public interface INavigationActivity {
    void navigateToFragment(String tag);
    void updateActiveReminder(ReminderModel reminderModel, boolean force);
    void updateBottomMenu(ArrayList<EHBProgressbarModel> ehbProgressbarModels, String imageUrl, String croogoUrl);
    void highlightSlidingMenu(int groupItemPosition, int childItemPosition);
    void updateHalfCircularProbressBar(ArrayList<RewardTargetModel> rewardTargetModels);
    void setChildPosition(int childPosition);
    void sideMenuDetails(ArrayList<String> sideMenuItems, ArrayList<UserProgramsModel> userProgramsModels, String marketPlaceUrl);
}
