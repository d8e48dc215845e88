/*
 * Runs the community screen: the user's organization header, a paged list of organizations with
 * redeemable rewards, and a testimonial list with an input to add one. onCreateView sends a
 * CommunityTask with this fragment as the listener, binds views, borrows the FAB layouts from the
 * host NavigationActivity, and wires the testimonial and keyboard handlers. The listener callbacks
 * fill each part: updateData fills the header, updateCommunityData the pager and
 * updateTestimonialData the list. The pager adapter calls updateCommunityPagerData to confirm and
 * send a reward redemption. Each request first replaces a static SessionStores model whose method
 * supplies its URL. The keyboard layout listener is stored in keyboardListener so onDestroyView
 * can remove it.
 */
package com.peltezo.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltezo.R;
import com.peltezo.adapter.CommunityViewPagerAdapter;
import com.peltezo.adapter.TestimonialListAdapter;
import com.peltezo.asyntasks.CommunityTask;
import com.peltezo.asyntasks.RedeemRewardTask;
import com.peltezo.asyntasks.TestimonialTask;
import com.peltezo.interfaces.ICommunityListener;
import com.peltezo.interfaces.ICommunityPagerListener;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.models.CommunityModel;
import com.peltezo.models.OrganizationsModel;
import com.peltezo.models.UserTestimonialModel;
import com.peltezo.support.MyApplication;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class response for Community page, Testimonial and Redeem rewards
 */

public class MyCommunityFragment extends BaseFragment implements ICommunityListener, ICommunityPagerListener {
    ViewPager communityViewPager;
    Button testimonialSubmitButton;
    RecyclerView testimonialRecyclerView;
    EditText testimonialEdit;
    /**
     * Set to this fragment at the end of onCreateView. TestimonialTask reports back through it,
     * and submit clicks only happen after it is set.
     */
    ICommunityListener communityListener;
    TestimonialListAdapter testimonialAdapter;
    RelativeLayout testiEditTextLayout;
    /**
     * Captured in onCreateView and used later for fonts, Glide and the redeem dialog, after the
     * view exists.
     */
    Context context;
    CommunityViewPagerAdapter viewPagerAdapter;
    /**
     * These belong to the host activity and are not part of this fragment's layout, so changing
     * their visibility affects the whole activity.
     */
    RelativeLayout fabRelativeLayout, fabArcLayout;
    private int ItemPosition;
    private TextView comm_org_name_tView, testi_lable_tview, community_title;
    private ImageView comm_org_img;
    private INavigationActivity iNavigationActivity;
    private String TAG = this.getClass().getSimpleName();
    private LinearLayout provide_testimonial_llayout;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Any touch on the page closes the FAB arc and the keyboard. Returning false lets the touched
     * view still react.
     */
    private void fabAction(final View touchView) {
        touchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                fabArcLayout.setVisibility(View.INVISIBLE);
                Utils.hideKeyboard(getActivity());
                return false;
            }
        });
        // Removed in onDestroyView, so a left page's view stops moving the activity's FAB.
        touchView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard is treated as open when the hidden height below the visible frame
                // exceeds 15% of the root height. For example, a root of 1800 px with a frame
                // bottom of 1200 gives 600 > 270, so the FAB is hidden.
                Rect r = new Rect();
                touchView.getWindowVisibleDisplayFrame(r);
                int screenHeight = touchView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is
                    // perhaps enough
                    // to determine
                    Log.e(TAG, "Keyboard Open***************");
                    fabRelativeLayout.setVisibility(View.INVISIBLE);
                    fabArcLayout.setVisibility(View.GONE);
                } else {
                    Log.e(TAG, "Keyboard Closed ***************");
                    fabRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * fetch data  userId and token and call the API
     */
    private void getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SessionStores.getUserId(getContext()));
        params.put("token", SessionStores.getUserToken(getContext()));
        Log.e("ApiCall params>>", "community");
        // A fresh CommunityModel replaces the shared one before the request, and its
        // communityPsrams() supplies the URL.
        SessionStores.COMMUNITY_DATA = new CommunityModel();
        new CommunityTask(getContext(), this, SessionStores.COMMUNITY_DATA.communityPsrams(), params, TAG, getActivity().getSupportFragmentManager());
    }

    /**
     * Here pass title url and data to Viewpager
     */
    private void initViewPager(ArrayList<OrganizationsModel> mOrganizationsList, String title_url) {
        // The adapter receives this fragment as its pager listener, which is how reward taps reach
        // updateCommunityPagerData.
        viewPagerAdapter = new CommunityViewPagerAdapter(context, this, getFragmentManager(), mOrganizationsList, title_url, communityViewPager);
        communityViewPager.setAdapter(viewPagerAdapter);
        communityViewPager.setCurrentItem(0);
        communityViewPager.setClipToPadding(false);
        // Right padding of 300 px with clipping off lets the next page show beside the current
        // one, with a 30 px gap between pages.
        communityViewPager.setPadding(0, 0, 300, 0);
        communityViewPager.setPageMargin(30);
        communityViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // The check uses the pager's current item, not the page being transformed. While
                // the last item is current, every page shifts 150 px right, half the 300 px
                // padding; otherwise none shift. With an empty adapter, getCount() - 1 is -1 and
                // nothing shifts.
                if (communityViewPager.getCurrentItem() == viewPagerAdapter.getCount() - 1) {
                    page.setTranslationX(150);
                } else {
                    page.setTranslationX(0);
                }
            }
        });
    }

    /**
     * Applies the app's bold, regular and semi-bold fonts to the page's text views
     */
    private void setFont() {
        Utils.setFontTextViewsBold(new TextView[]{community_title}, getActivity());
        Utils.setFontTextViews(new TextView[]{testimonialEdit}, context);
        Utils.setFontTextViewsSemiBold(new TextView[]{comm_org_name_tView, testi_lable_tview}, context);
    }

    /**
     * Here pass title url and data to RecyclerView
     */
    public void initTestimonialRecyclerView(ArrayList<UserTestimonialModel> mUserTestimonialList, String url) {
        // A new adapter is built on every call, so each testimonial reply replaces the whole list.
        testimonialAdapter = new TestimonialListAdapter(getContext(), mUserTestimonialList, url);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        testimonialRecyclerView.setLayoutManager(mLayoutManager);
        testimonialRecyclerView.setItemAnimator(new DefaultItemAnimator());
        testimonialRecyclerView.setAdapter(testimonialAdapter);
        testimonialAdapter.notifyDataSetChanged();
        // Turning off nested scrolling keeps the RecyclerView out of nested scroll handling with
        // its parents.
        testimonialRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_community, container, false);

        context = getContext();
        // The community request starts before the views are bound, so its reply must not need them
        // before this method returns.
        getParams();
        // The host must implement INavigationActivity and be a NavigationActivity (cast below), or
        // these casts throw.
        iNavigationActivity = (INavigationActivity) getActivity();
        iNavigationActivity.highlightSlidingMenu(4, -1);
        MyApplication.getInstance().trackScreenView(getString(R.string.google_analytics_community_screen_visits_event));
        comm_org_img = (ImageView) view.findViewById(R.id.community_imageview);
        comm_org_name_tView = (TextView) view.findViewById(R.id.orgName_lable_tview);
        testi_lable_tview = (TextView) view.findViewById(R.id.testi_lable_tview);
        community_title = (TextView) view.findViewById(R.id.community_title);
        testimonialEdit = (EditText) view.findViewById(R.id.testimonial_etext);
        communityViewPager = (ViewPager) view.findViewById(R.id.community_viewpager);
        testimonialRecyclerView = (RecyclerView) view.findViewById(R.id.testimonial_rview);
        testimonialSubmitButton = (Button) view.findViewById(R.id.tesimonial_sub_button);
        fabRelativeLayout=((NavigationActivity)getActivity()).getFabRelativeLayout();
        fabArcLayout=((NavigationActivity)getActivity()).getFabArcLayout();
        testiEditTextLayout = (RelativeLayout) view.findViewById(R.id.testi_editText_layout);
        provide_testimonial_llayout = (LinearLayout) view.findViewById(R.id.provide_testimonial_llayout);        /**Change Fonts in page*/
        setFont();
        /** Submit button click to fetch data from EditText view*/
        testimonialSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userTestimonial = testimonialEdit.getText().toString();
                // Only an exactly empty message is rejected; whitespace-only text is sent.
                if ((userTestimonial.equals("")) || userTestimonial.isEmpty()) {
                    Utils.showAlert(getActivity(), "Message should not be empty");
                } else {
                    /**fetch data  userId, token and testimonial and call the API*/
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("userId", SessionStores.getUserId(getContext()));
                    params.put("token", SessionStores.getUserToken(getContext()));
                    params.put("testimonial", userTestimonial);
                    Log.e(TAG, "testimonial_params  testimonial=" + userTestimonial);
                    // As with the community request, the shared TESTIMONIAL model is replaced and
                    // its testimonialPsrams() gives the URL.
                    SessionStores.TESTIMONIAL = new CommunityModel();
                    new TestimonialTask(communityListener, getContext(), SessionStores.TESTIMONIAL.testimonialPsrams(), params, getFragmentManager());
                }
            }
        });
        // Touching the box around the input focuses the EditText and forces the soft keyboard
        // open; returning false passes the touch on.
        testiEditTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                testimonialEdit.requestFocus();
                testimonialEdit.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(testiEditTextLayout, InputMethodManager.SHOW_FORCED);
                return false;
            }
        });
        /**Hides keyboard when touch anywhere out of editing*/
        provide_testimonial_llayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Touching the outer testimonial area closes the keyboard and drops focus from the
                // input, so the next touch inside the box reopens it.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(testiEditTextLayout.getWindowToken(), 0);
                testiEditTextLayout.setFocusableInTouchMode(true);
                testimonialEdit.clearFocus();
                return false;
            }
        });

        communityListener = this;

        // The keyboard listener is attached to the root view that onCreateView returns, the same
        // view getView() gives in onDestroyView.
        fabAction(view);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removal must happen before super.onDestroyView(), while getView() still returns the
        // view.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDestroyView();
    }

    @Override
    public void updateCommunityData(ArrayList<OrganizationsModel> mOrganizationsList, String title_url) {
        // Each community reply rebuilds the pager with a new adapter and returns to the first
        // page.
        initViewPager(mOrganizationsList, title_url);
    }

    /**
     * Asks the user to confirm redeeming the reward, then sends userId, rewardId and token to the API
     */
    @Override
    public void updateCommunityPagerData(final String rewardId, String msg) {
        Log.e("interface", "rewardId " + rewardId);
        // A null rewardId or no connection only shows an alert and sends nothing.
        if (rewardId != null) {
            if (Utils.isConnected(getContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(msg);
                builder.setCancelable(false);
                builder.setPositiveButton(context.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                /**fetch data  userId, rewardId and token and call the API*/
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("userId", SessionStores.getUserId(getContext()));
                                params.put("rewardId", rewardId);
                                params.put("token", SessionStores.getUserToken(getContext()));
                                Log.e(TAG, "Redeem_params  rewardId=" + rewardId);
                                SessionStores.REDEEM_REWARD = new OrganizationsModel();
                                // The fresh REDEEM_REWARD model supplies the redeem URL;
                                // "community" is passed so the task knows its caller.
                                new RedeemRewardTask(getContext(), SessionStores.REDEEM_REWARD.redeemRewardParams(), params, getFragmentManager(), "community");
                            }
                        });
                builder.setNegativeButton(context.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // AlertDialog creates its buttons only once shown, so styling happens after
                // show(), because getButton would return null before it.
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setBackgroundColor(Color.TRANSPARENT);
                btnPositive.setAllCaps(false);
                btnPositive.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setBackgroundColor(Color.TRANSPARENT);
                btnNegative.setTextColor(context.getResources().getColor(R.color.gray));
                btnNegative.setAllCaps(false);
                alertDialog.show();
            } else {
                Utils.showAlert(getContext(), "Please check your internet connection");
            }
        } else {
            Utils.showAlert(getContext(), "Please select other item");
        }
    }

    /**
     * Used to clear the testimonial data that was given through EditText and refresh the page
     */
    @Override
    public void updateCommunityScreen() {
        testimonialEdit.setText("");
        getParams();
    }

    /**
     * Used to set content to relevant data to the view
     */
    @Override
    public void updateData(CommunityModel models) {
        if (models != null) {
            // The image URL is the model's image base URL with its endpoint appended.
            Glide.with(context)
                    .load(models.getImgage_url() + models.getEndpoint())
                    .fitCenter()
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(comm_org_img);
        }
        // getTotalDonatedCashback() must not be null here, as length() is called on it. An empty
        // amount, like a null model, hides the organization text.
        if (models != null && models.getTotalDonatedCashback().length() > 0) {
            // The amount is wrapped in a green font tag and appended to the donation text. For
            // example, "You donated " and "$5" render as "You donated $5" with "$5" in green.
            String amountHtml = "<font color=\"#09DD89\">" + models.getTotalDonatedCashback() + "</font>";
            Log.e(TAG, "updateData:getDonationText " + models.getDonationText());

            comm_org_name_tView.setText(Html.fromHtml(models.getDonationText() + amountHtml));
            testi_lable_tview.setText(getResources().getString(R.string.provide_testimonial));
            community_title.setText(models.getTitle());
            testimonialEdit.setHint(getResources().getString(R.string.write));
        } else {
            comm_org_name_tView.setVisibility(View.GONE);
        }
    }

    /**
     * This method used to implement Interface for Testimonial list
     */
    @Override
    public void updateTestimonialData(ArrayList<UserTestimonialModel> mUserTestimonialList, String msg) {
        // The second argument, named msg here, is handed to the adapter as its url.
        initTestimonialRecyclerView(mUserTestimonialList, msg);
    }
}
