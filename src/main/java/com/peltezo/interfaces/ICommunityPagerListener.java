package com.peltezo.interfaces;

public interface ICommunityPagerListener {
    /**
     * The reward id and the confirmation message arrive as strings.
     */
    void updateCommunityPagerData(String rewardId, String message);
}
