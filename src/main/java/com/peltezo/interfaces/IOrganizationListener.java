package com.peltezo.interfaces;

import com.peltezo.models.OrganizationsModel;

import java.util.ArrayList;

/**
 * Single-organization and list updates each come with a mode string.
 */
public interface IOrganizationListener {
    void updateOrganization(OrganizationsModel organizationsModel, String mode);
    void updateOrganizationList(ArrayList<OrganizationsModel> organizationsModels, String mode);
}
