package com.peltezo.interfaces;

import com.peltezo.models.MapModel;
import com.peltezo.models.ProgramRebatesModel;
import com.peltezo.models.ProgramsDefaultModel;

import java.util.ArrayList;

public interface IProgram {
    void basicDetail(ArrayList<ProgramsDefaultModel> programsDefaultModels, String programId);
    /**
     * The multi-family form's completed status, message and checkbox text arrive as plain strings.
     */
    void multiFamilyForm(String completed, String message, String checkBoxText);
    void mapDetails(ArrayList<MapModel> mapModels, String programId);
    void applianceRebatesDetails(ArrayList<ProgramRebatesModel> programRebatesModels, String certLanguage, String programId);
    /**
     * All the rebate card's details, including its URL, are passed as strings.
     */
    void uploadFile(String rebateId, String title, String excerpt, String body, String imageUrl, String programId, String url);
    void redBannerMessage(String messageToDisplay, String programId);

    void reloadMultifamily(String response);
}
