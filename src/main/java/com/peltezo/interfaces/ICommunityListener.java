package com.peltezo.interfaces;

import com.peltezo.models.CommunityModel;
import com.peltezo.models.OrganizationsModel;
import com.peltezo.models.UserTestimonialModel;

import java.util.ArrayList;

/**
 * Callbacks for the community screen; each list update carries an image URL alongside the data.
 */
public interface ICommunityListener {
    void updateData(CommunityModel communityModel);
    void updateCommunityScreen();
    void updateCommunityData(ArrayList<OrganizationsModel> organizationsModels, String imageUrl);
    void updateTestimonialData(ArrayList<UserTestimonialModel> userTestimonialModels, String imageUrl);
}
