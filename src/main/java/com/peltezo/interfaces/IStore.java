package com.peltezo.interfaces;

import com.peltezo.models.StoreModel;

import java.util.ArrayList;

public interface IStore {
    /**
     * Besides the store list, four display texts are passed as separate strings.
     */
    void updateStoreList(ArrayList<StoreModel> storeModels, String helpUserLocate, String ComedRebates, String energyBillCredits, String makeWorkPlaceGreen);
    void versionCheck(boolean appVersion, boolean apkUpdate, String appKey);
}
