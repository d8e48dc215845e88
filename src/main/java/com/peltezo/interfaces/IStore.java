package com.peltezo.interfaces;

import com.peltezo.models.StoreModel;

import java.util.ArrayList;

public interface IStore {
    /**
     * Besides the store list, the ad image, URL and id and the image URL are passed as strings.
     */
    void updateStoreList(ArrayList<StoreModel> storeModels, String adImage, String adUrl, String adId, String imageUrl);
    void versionCheck(boolean forceUpgrade, boolean recommendUpgrade, String message);
}
