/*
 * Callbacks for a content screen: raw response text, parsed ContentModel rows, and version-check
 * flags with a message.
 */
package com.peltezo.interfaces;

import com.peltezo.models.ContentModel;

import java.util.ArrayList;

public interface IContent {
    void updateAllData(String response);
    void contentRowList(ArrayList<ContentModel> contentModels);
    void versionCheck(boolean forceUpgrade, boolean recommendUpgrade, String message);
}
