package com.peltezo.interfaces;

import com.peltezo.models.OrganizationsModel;

import java.util.ArrayList;

/**
 * Single-organization and list updates each come with an image URL.
 */
public interface IOrganizationListener {
    void updateOrganization(OrganizationsModel organizationsModel, String imageUrl);
    void updateOrganizationList(ArrayList<OrganizationsModel> organizationsModels, String imageUrl);
}
