/*
 * Shows one organization's details and lets the user donate a reward to it. In onCreateView the
 * fragment reads the organization id, reward id and reward cost from its arguments, then starts a
 * CommunityTask with itself as listener, then inflates the layout and wires the views. The task's
 * reply comes back through updateOrganization, which fills the views from the returned model. The
 * donate button starts a RedeemRewardTask only when a reward id was passed and the device is
 * connected. SessionStores.ORGANIZATION and SessionStores.REDEEM_REWARD are replaced with fresh
 * models before each request.
 */
package com.peltezo.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltezo.R;
import com.peltezo.asyntasks.CommunityTask;
import com.peltezo.asyntasks.RedeemRewardTask;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.interfaces.IOrganizationListener;
import com.peltezo.models.OrganizationsModel;
import com.peltezo.support.MyApplication;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class OrganizationFragment extends BaseFragment implements IOrganizationListener {


    TextView donationAmountTextView, donatedOrganizationTextView, organizationTitleTextView, organizationInfoTextView, organizationContentTextView, donatedTextView;
    Button donateButton;
    ImageView organizationIconImageView;
    /**
     * Filled from the fragment arguments and left null when there are no arguments or a key is
     * missing; rewardId gates the donate button and rewardCost is the amount shown.
     */
    String organizationId, rewardId, rewardCost;
    Bundle arguments;
    private INavigationActivity iNavigationActivity;
    private String TAG = getClass().getSimpleName();

    /**
     * Sends user id, token and orgId, with the request fields taken from a new OrganizationsModel
     * stored in SessionStores.ORGANIZATION; passing this fragment as listener is what routes the
     * reply to updateOrganization.
     */
    private void getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SessionStores.getUserId(getContext()));
        params.put("token", SessionStores.getUserToken(getContext()));
        params.put("orgId", organizationId);
        Log.e("ApiCall params>>", "community orgId=" + organizationId);
        SessionStores.ORGANIZATION = new OrganizationsModel();
        new CommunityTask(getContext(), OrganizationFragment.this, SessionStores.ORGANIZATION.organizationParams(), params, TAG, getActivity().getSupportFragmentManager());
    }

    /**
     * Applies three font weights through Utils, so it must run after the views below are found, as
     * onCreateView does.
     */
    private void setFont() {
        Utils.setFontTextViewsBold(new TextView[]{donationAmountTextView, organizationTitleTextView}, getActivity());
        Utils.setFontTextViewsSemiBold(new TextView[]{donatedOrganizationTextView, organizationInfoTextView, donatedTextView}, getActivity());
        Utils.setFontTextViews(new TextView[]{organizationContentTextView, donateButton}, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no arguments all three values stay null, so the request goes out with a null orgId
        // and the donate button does nothing.
        arguments = getArguments();
        if (arguments != null) {
            organizationId = arguments.getString("organizationId");
            rewardId = arguments.getString("rewardId");
            rewardCost = arguments.getString("rewardCost");
        }
        // The request starts before the layout is inflated; the views its reply fills are assigned
        // further down this method.
        getParams();
        View rootView = inflater.inflate(R.layout.fragment_organization, container, false);
        // The cast requires the hosting activity to implement INavigationActivity, otherwise it
        // throws ClassCastException.
        iNavigationActivity = (INavigationActivity) getActivity();
        iNavigationActivity.highlightSlidingMenu(-1, -1);
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_organization_screen_visits_event));
        donationAmountTextView = (TextView) rootView.findViewById(R.id.donation_amount_tview);
        donatedOrganizationTextView = (TextView) rootView.findViewById(R.id.organization_donated_textview);
        organizationTitleTextView = (TextView) rootView.findViewById(R.id.organization_title_tview);
        organizationInfoTextView = (TextView) rootView.findViewById(R.id.organization_info_textview);
        organizationContentTextView = (TextView) rootView.findViewById(R.id.organization_content_textview);
        donatedTextView = (TextView) rootView.findViewById(R.id.donated_tview);
        donateButton = (Button) rootView.findViewById(R.id.comm_donate_button);
        organizationIconImageView = (ImageView) rootView.findViewById(R.id.organization_icon_img);
        setFont();
        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a reward id a tap is ignored silently, with no alert.
                if (rewardId != null) {
                    if (Utils.isConnected(getContext())) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userId", SessionStores.getUserId(getContext()));
                        params.put("rewardId", rewardId);
                        params.put("token", SessionStores.getUserToken(getContext()));
                        Log.e(TAG, "Redeem_params  rewardId=" + rewardId);
                        // A fresh model replaces any earlier REDEEM_REWARD, and its
                        // redeemRewardParams supply the request fields for this redeem call.
                        SessionStores.REDEEM_REWARD = new OrganizationsModel();
                        new RedeemRewardTask(getContext(), SessionStores.REDEEM_REWARD.redeemRewardParams(), params, getFragmentManager(), "organization");
                    } else {
                        Utils.showAlert(getContext(), "Please check your internet connection");
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This screen shows a single organization, so the list callback of the interface is left
     * empty.
     */
    @Override
    public void updateOrganizationList(ArrayList<OrganizationsModel> organizationModelArrayList, String baseImageUrl) {

    }

    @Override
    public void updateOrganization(OrganizationsModel organizationsModel, String baseImageUrl) {
        // A null model leaves every view as the layout inflated it, and a reply that comes after
        // the screen was left has no activity to show it in.
        if (organizationsModel != null && getActivity() != null) {

            // The image URL is the base URL joined directly to the model's image path; if loading
            // fails, Glide shows ic_org instead.
            Glide.with(getContext()).load(baseImageUrl + organizationsModel.getImg()).error(R.drawable.ic_org).into(organizationIconImageView);
            String organizationDonated = organizationsModel.getTitleText();
            String donate = organizationsModel.getButtonText();

            // The dollar sign is raised and shrunk by the HTML tags, so a cost of "5" shows as a
            // small superscript $ followed by 5, and a missing cost shows $0.
            if (rewardCost != null) {
                donationAmountTextView.setText(Utils.fromHtml("<sup><small>$</small></sup>" + rewardCost));
            }else{
                donationAmountTextView.setText(Utils.fromHtml("<sup><small>$</small></sup>0"));
            }
            organizationTitleTextView.setText(organizationsModel.getTitle());
            donatedOrganizationTextView.setText(organizationDonated);
            // For a title of "Food Bank" this shows "About the Food Bank".
            organizationInfoTextView.setText("About the " + organizationsModel.getTitle());
            // Turning the Spanned result into a String drops its styling, so the content view gets
            // plain text.
            String bodyText = Html.fromHtml(organizationsModel.getBody()).toString();
            // Strip trailing whitespace left over from the HTML body
            organizationContentTextView.setText(bodyText.replaceAll("\\s+$", ""));
            // The button label comes from the server model and replaces the one set in the layout.
            donateButton.setText(donate);
        }
    }

}
