package com.peltezo.interfaces;

public interface ICommunityPagerListener {
    /**
     * Pager data arrives as a single string, not as a parsed list.
     */
    void updateCommunityPagerData(String communityPagerModels, String mode);
}
