package com.peltezo.interfaces;

import com.peltezo.models.MapModel;
import com.peltezo.models.ProgramRebatesModel;
import com.peltezo.models.ProgramsDefaultModel;

import java.util.ArrayList;

public interface IProgram {
    void basicDetail(ArrayList<ProgramsDefaultModel> paramsModels, String mode);
    /**
     * The multi-family form values and a success status arrive as plain strings.
     */
    void multiFamilyForm(String beMultiFamily, String liveCity, String succes);
    void mapDetails(ArrayList<MapModel> mapModels, String mode);
    void applianceRebatesDetails(ArrayList<ProgramRebatesModel> paramsModels, String mode, String success);
    /**
     * All upload details, including the file location, are passed as strings.
     */
    void uploadFile(String programId, String categoryId, String itemId, String houldMusits, String url, String programName, String imageUri);
    void redBannerMessage(String messageToDisplay, String key);

    void reloadMultifamily(String city);
}
