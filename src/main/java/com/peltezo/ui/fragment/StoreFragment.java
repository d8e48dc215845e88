/*
 * Shows the signed-in user's stores as a horizontally scrolling list with an organization banner,
 * and shows update dialogs when told the app version needs attention. Building the view sends the
 * user id and token through StoreTask, with this fragment as the IStore callback. The task later
 * calls updateStoreList to fill the list, load the banner and set up its click, and may call
 * versionCheck. The left and right arrow images stay hidden until a non-null list arrives, and are
 * then kept in step with the scroll position. The static SessionStores.STORE and SAVEPROGRAMVISIT
 * models are replaced with new ones on every request.
 */
package com.peltezo.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltezo.R;
import com.peltezo.adapter.StoreAdapter;
import com.peltezo.asyntasks.SaveProgramTask;
import com.peltezo.asyntasks.StoreTask;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.interfaces.IStore;
import com.peltezo.models.StoreModel;
import com.peltezo.support.MyApplication;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreFragment extends BaseFragment implements IStore {

    private RecyclerView recyclerView;
    private ImageView leftArrow, rightArrow, org_img;
    /**
     * getClass().getName() gives the fully qualified class name. It is used as the log tag and is
     * also passed to StoreTask.
     */
    private String TAG = getClass().getName();
    INavigationActivity navigationActivity;
    private LinearLayout organization_parent_layout;
    /**
     * Holds the most recent version dialog, so a later versionCheck call can dismiss it before
     * building a new one.
     */
    AlertDialog dialog;

    public StoreFragment() {

    }

    /**
     * Builds the store request from the session's user id and token. A fresh StoreModel replaces
     * SessionStores.STORE before the task starts, so any earlier model stored there is dropped.
     */
    private void getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SessionStores.getUserId(getContext()));
        params.put("token", SessionStores.getUserToken(getContext()));

        Log.e("ApiCall params>>", "store");

        SessionStores.STORE = new StoreModel();
        new StoreTask(getContext(), StoreFragment.this, SessionStores.STORE.storeParams(), params, TAG, getFragmentManager());
    }

    /**
     * Records a visit to one marketplace using a fixed page title "Store" and buttonFlag "0". The
     * id comes from the marketplaceId that StoreTask handed to updateStoreList.
     */
    private void saveProgramVisitParams(String marketplaceId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", SessionStores.getUserId(getContext()));
        params.put("token", SessionStores.getUserToken(getContext()));
        params.put("buttonFlag", "0");
        params.put("pageTitle", "Store");
        params.put("marketplaceId", marketplaceId);

        Log.e("ApiCall params>>", "store marketplaceId=" + marketplaceId);

        SessionStores.SAVEPROGRAMVISIT = new StoreModel();
        new SaveProgramTask(getContext(), SessionStores.SAVEPROGRAMVISIT.saveProgramVisit(), params);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_store, container, false);
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_store_screen_visits_event));
        // The request starts here, before onViewCreated binds any views. updateStoreList
        // dereferences recyclerView, both arrows, org_img and the parent layout, so its callback
        // has to arrive after onViewCreated.
        getParams();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.store_recyclerview);
        leftArrow = (ImageView) view.findViewById(R.id.store_left_arrow);
        rightArrow = (ImageView) view.findViewById(R.id.store_right_arrow);
        org_img = (ImageView) view.findViewById(R.id.store_org_img);
        organization_parent_layout = (LinearLayout) view.findViewById(R.id.organization_parent_layout);
        // Both arrows stay hidden until updateStoreList receives a non-null list.
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);

        /*To highlight menu*/
        navigationActivity = (INavigationActivity) getActivity();
        // The cast just above requires the host activity to implement INavigationActivity;
        // otherwise a ClassCastException is thrown before this call.
        navigationActivity.highlightSlidingMenu(5, -1);
    }

    /**
     * This is the StoreTask callback, and each of its three parts has its own null guard. A
     * non-null list fills the horizontal RecyclerView and shows the arrows, base_url plus
     * url_extension loads the banner, and a non-null url makes the banner open that url.
     */
    @Override
    public void updateStoreList(final ArrayList<StoreModel> storeList, String url_extension, final String url, final String marketplaceId, String base_url) {
        if (storeList != null) {
            // The adapter also receives the arrow views and base_url along with the list.
            StoreAdapter storeAdapter = new StoreAdapter(getContext(), getFragmentManager(), storeList, base_url, leftArrow, rightArrow);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(storeAdapter);
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    //Checking swiped left or right side and visibility of arrow //
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    Log.e(TAG, "onScrolled:firstVisibleItemPosition " + firstVisibleItemPosition + " totalItemCount:" + totalItemCount + " visibleItemCount:" + visibleItemCount);

                    // The right arrow hides once the last item is on screen. For example, with 3
                    // visible, the first at 7 and 10 in total, 3+7=10>=10 and it hides. With an
                    // empty list the first position is -1, so the >=0 check fails and the right
                    // arrow stays visible.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        rightArrow.setVisibility(View.GONE);
                    } else {
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                    // The left arrow shows whenever the first visible position is not 0, and that
                    // includes -1 for an empty list.
                    if (firstVisibleItemPosition == 0) {
                        leftArrow.setVisibility(View.GONE);
                    } else {
                        leftArrow.setVisibility(View.VISIBLE);
                    }
                }
            });

            //Action left arrow click //
            leftArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This checks the first fully visible item but scrolls relative to the first
                    // partly visible one. For example, if item 4 is cut off and item 5 is the
                    // first full one, the list scrolls to 3. When the first full item is 0 or -1,
                    // nothing happens.
                    int index = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (index > 0) {
                        recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                    }
                }
            });

            //Action right arrow click //
            rightArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This scrolls one past the first partly visible item, so a first visible item
                    // of 4 gives a target of 5. It has no upper-bound check of its own.
                    recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                }
            });

        }

        // The banner URL is base_url + url_extension, and it is loaded only when both parts are
        // non-null. Glide shows a half-size thumbnail first and caches both the source and the
        // transformed image on disk.
        if (base_url != null & url_extension != null) {
            Glide.with(getContext()).load(base_url + url_extension).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(org_img);
        }

        // Without a url the banner gets no click handler, and a handler set by an earlier call is
        // left in place.
        if (url != null) {
            organization_parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visit is recorded before leaving for the url, so the request is sent
                    // while the fragment still has its context.
                    saveProgramVisitParams(marketplaceId);
                    Utils.goToUrl(getContext(), url);
                }
            });
        }
    }

    @Override
    public void versionCheck(boolean isMandatory, boolean isUpdate, String message) {

        // This dismisses any dialog still open, so at most one version dialog shows at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Only the two mixed cases show a dialog. When both flags are true or both are false, the
        // call only dismisses an open dialog.
        if (isUpdate && !isMandatory) {
            //Code for optional update
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.upgrade),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Upgrade opens the store listing with ACTION_VIEW, then finishes the
                            // host activity.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.PelteZo"));
                            startActivity(intent);
                            getActivity().finish();
                            dialog.cancel();
                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel clears the session's isVersionChecked flag before closing the
                            // dialog.
                            SessionStores.isVersionChecked = false;
                            dialog.cancel();
                        }
                    });
            dialog = builder.create();
            dialog.show();
            // The buttons are fetched after show(), because AlertDialog creates them only once the
            // dialog is built and shown.
            Button okBT = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button noBT = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            okBT.setBackgroundColor(Color.TRANSPARENT);
            okBT.setTextColor(getResources().getColor(R.color.colorPrimary));
            // A null transformation method removes any text transformation the theme applies, so
            // the labels appear as written.
            okBT.setTransformationMethod(null);
            noBT.setTransformationMethod(null);
            dialog.show();
        } else if (isMandatory && !isUpdate) {
            //code for mandatory update
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.alert_title));
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.upgrade),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.PelteZo"));
                            startActivity(intent);
                            getActivity().finish();
                            dialog.cancel();
                        }
                    });
            dialog = builder.create();
            dialog.show();
            Button okBT = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // This matches the Upgrade button styling of the optional dialog; there is no negative
            // button here to style.
            okBT.setBackgroundColor(Color.TRANSPARENT);
            okBT.setTextColor(getResources().getColor(R.color.colorPrimary));
            okBT.setTransformationMethod(null);
            dialog.show();
        }
    }

}
