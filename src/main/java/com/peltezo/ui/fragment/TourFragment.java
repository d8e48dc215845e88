/*
 * Builds one of seven onboarding tour screens, picking the layout from the page number that
 * newInstance puts in the arguments bundle. onCreateView first turns a stored colour mask into a
 * hex colour and an opacity and makes the status bar transparent. It then inflates the page's
 * layout, tints its overlay, fills its texts and images from the stored tour map entry keyed by
 * the page number as a string, and wires its button. Buttons report to the host
 * WelcomeScreenActivity through onViewPagerChange, except on screen 6, which opens
 * NavigationActivity when no question list is stored. Screen 7 lists the stored questions in a
 * RecyclerView, and updateTextView, the ITourListener callback, relabels screen 6's button and
 * asks the host to update its pager.
 */
package com.peltezo.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltezo.R;
import com.peltezo.adapter.QuestionsAdapter;
import com.peltezo.interfaces.ITourListener;
import com.peltezo.interfaces.IViewPagerClick;
import com.peltezo.models.QuestionModelRe;
import com.peltezo.models.TourModel;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.ui.activity.WelcomeScreenActivity;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One instance shows one page, so fields such as nextButton6, content7 and recView are assigned
 * only when that instance inflates the page that uses them, and otherwise stay null.
 */
public class TourFragment extends Fragment implements ITourListener {
    /**
     * Captured at the start of onCreateView and used by getMaskArray, SessionStores, the font
     * helpers and Glide, so it must be set before any of them run.
     */
    private Context context;
    private View view;
    private TextView content7;
    /**
     * Reassigned from the host activity on every button click rather than once at attach time.
     */
    private IViewPagerClick iViewPagerClick;
    private RecyclerView recView;
    private ArrayList<QuestionModelRe> questionModelArrayList;
    private Button nextButton6;
    /**
     * Set by getMaskArray only when the stored mask has at least four entries; while it is null no
     * overlay tint is applied.
     */
    private String hexColorAlpha;
    /**
     * Boxed copy of the stored mask: entries 0 to 2 are red, green and blue, and entry 3 is passed
     * straight to setAlpha on the overlay.
     */
    private Float[] mask;


    /**
     * Asks the window to draw the system bar backgrounds, which setStatusBarColor needs before it
     * takes effect, and then makes the status bar transparent so the tour background shows behind
     * it. Below Lollipop it does nothing, and it needs an attached activity.
     */
    private void changeStatusBarColor() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    // Mask to change the opacity of the overlay color
    private void getMaskArray() {
        ArrayList<Float> maskValues;
        // With no stored mask, hexColorAlpha and mask keep their prior values (null on a fresh
        // instance), so the overlays keep the look their layout gives them.
        if (SessionStores.getMaskArray(context) != null) {
            // Any failure is caught and printed, such as a mask with fewer than four entries or a
            // null entry being unboxed. hexColorAlpha is assigned last, so after a failure it
            // keeps its prior value and no new tint is produced.
            try {
                maskValues = SessionStores.getMaskArray(context);

                // Copies the list into an array of the same length, in the same order.
                mask = new Float[maskValues.size()];
                for (int i = 0; i < maskValues.size(); i++) {
                    mask[i] = maskValues.get(i);
                }
                // Converting float RGB to int RGB
                int red = Math.round(mask[0]);
                // Math.round unboxes each Float and rounds half up, so a mask of 12.4, 200.6,
                // 255.0 gives 12, 201 and 255. Formatted below as two uppercase hex digits per
                // channel, these become "#0CC9FF", with no alpha in the string.
                int green = Math.round(mask[1]);
                int blue = Math.round(mask[2]);
                float alpha = Math.round(mask[3]);

                // Converting RGB to a hex color string
                hexColorAlpha = String.format("#%02X%02X%02X", red, green, blue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public TourFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment for one tour page. Only a page from 1 to 7 gets a layout, and the page
     * is stored under the key "fragemntId", which onCreateView reads back with the same spelling.
     */
    public static TourFragment newInstance(int page) {
        TourFragment fragment = new TourFragment();
        Bundle args = new Bundle();
        args.putInt("fragemntId", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by a screen's button with that screen's own number. The host must be a
     * WelcomeScreenActivity, or the cast throws ClassCastException, and a detached fragment makes
     * requireNonNull throw NullPointerException.
     */
    private void onViewPagerChange(int page) {
        iViewPagerClick = (WelcomeScreenActivity) getActivity();
        Objects.requireNonNull(iViewPagerClick).nextButtonClick(page);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first because getMaskArray and every branch below read it.
        context = getContext();
        // Inflating the layout
        if (getArguments() != null) {
            // getInt yields 0 when the key is missing, and 0 falls to the default branch.
            int fragmentId = getArguments().getInt("fragemntId");
            // Runs once per view creation, before the switch, so every branch sees the same
            // hexColorAlpha and mask.
            getMaskArray();
            changeStatusBarColor();

            // Each case inflates its own layout, finds views by that layout's ids, tints the
            // overlay, sets fonts, fills stored texts and images, and sets the button listener.
            switch (fragmentId) {
                case 1:
                    view = inflater.inflate(R.layout.welcome_screen1, container, false);
                    Button nextButton = view.findViewById(R.id.tour_screen1_next_button);
                    TextView title = view.findViewById(R.id.tour_screen1_title_textview);
                    TextView content = view.findViewById(R.id.tour_screen1_content_textview);
                    TextView content2 = view.findViewById(R.id.tour_screen1_content2_textview);
                    ImageView background = view.findViewById(R.id.tour_screen1_bg);
                    ImageView colorOverlay = view.findViewById(R.id.tour_mask1);


                    Utils.setFontTextViewBold(title, context);
                    Utils.setFontTextViews(new TextView[]{content, nextButton, content2}, context);
                    // hexColorAlpha is non-null only after mask[3] was read without error, so
                    // indexing it here cannot go out of bounds. View.setAlpha treats the value as
                    // opacity, where 0 is transparent and 1 is opaque.
                    if (hexColorAlpha != null) {
                        // parseColor accepts the "#RRGGBB" string that getMaskArray builds.
                        colorOverlay.setBackgroundColor(Color.parseColor(hexColorAlpha));
                        colorOverlay.setAlpha(mask[3]);
                    }


                    // The tour map is keyed by the page number as a string, here "1".
                    if (SessionStores.getTourHashMap(context) != null) {
                        ArrayList<TourModel> tourModels = SessionStores.getTourHashMap(context).get("1");

                        // Each model writes to the same views, so with several models the last
                        // one's title, body and button text remain. The disclaimer keeps the last
                        // non-empty one.
                        for (TourModel tourModel : tourModels) {

                            title.setText(Html.fromHtml((tourModel.getTitle())));
                            content.setText(Html.fromHtml(tourModel.getBody()));
                            nextButton.setText(Html.fromHtml(tourModel.getButtonText()));

                            // A null or empty disclaimer leaves the layout's own text in place.
                            if (tourModel.getDisclaimer() != null && !(tourModel.getDisclaimer()).equalsIgnoreCase("")) {
                                content2.setText(Html.fromHtml(tourModel.getDisclaimer()));
                            }
                            // Glide loads the image asynchronously into the background view,
                            // showing a thumbnail at half the target size first and caching the
                            // image on disk.
                            if (tourModel.getMobile_background_img() != null) {
                                Glide.with(context).load(tourModel.getMobile_background_img()).
                                        thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(background);

                            }

                        }
                    }


                    // The captured fragmentId, 1 here, tells the host which screen the click came
                    // from.
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onViewPagerChange(fragmentId);
                        }
                    });
                    break;
                case 2:
                    // Screen 2 also has a top title, which gets the bold font but no stored text.
                    view = inflater.inflate(R.layout.welcome_screen2, container, false);
                    Button nextButton2 = view.findViewById(R.id.tour_screen2_next_button);
                    TextView title2 = view.findViewById(R.id.tour_screen2_title_textview);
                    TextView topTitle2 = view.findViewById(R.id.tour_screen2_top_title_textview);
                    TextView content21 = view.findViewById(R.id.tour_screen2_content_textview);
                    TextView content22 = view.findViewById(R.id.tour_screen2_content2_textview);
                    ImageView background2 = view.findViewById(R.id.tour_screen2_bg);
                    ImageView colorOverlay2 = view.findViewById(R.id.tour_mask2);
                    if (hexColorAlpha != null) {
                        colorOverlay2.setBackgroundColor(Color.parseColor(hexColorAlpha));
                        colorOverlay2.setAlpha(mask[3]);
                    }
                    Utils.setFontTextViewsBold(new TextView[]{title2, topTitle2}, context);
                    Utils.setFontTextViews(new TextView[]{content21, nextButton2, content22}, context);

                    if (SessionStores.getTourHashMap(context) != null) {
                        // Reads the entry for key "2"; the same overwrite rules as on screen 1
                        // apply.
                        ArrayList<TourModel> tourModels = SessionStores.getTourHashMap(context).get("2");

                        for (TourModel tourModel : tourModels) {

                            title2.setText(Html.fromHtml((tourModel.getTitle())));
                            content21.setText(Html.fromHtml(tourModel.getBody()));
                            nextButton2.setText(Html.fromHtml(tourModel.getButtonText()));
                            if (tourModel.getDisclaimer() != null && !(tourModel.getDisclaimer()).equalsIgnoreCase("")) {
                                content22.setText(Html.fromHtml(tourModel.getDisclaimer()));
                            }
                            if (tourModel.getMobile_background_img() != null) {
                                Glide.with(context).load(tourModel.getMobile_background_img()).
                                        thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(background2);
                            }

                        }
                    }
                    nextButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onViewPagerChange(fragmentId);
                        }
                    });
                    break;
                case 3:
                    // Screen 3 matches screen 1 except for its layout and view ids.
                    view = inflater.inflate(R.layout.welcome_screen3, container, false);
                    Button nextButton3 = view.findViewById(R.id.tour_screen3_next_button);
                    TextView title3 = view.findViewById(R.id.tour_screen3_title_textview);
                    TextView content3 = view.findViewById(R.id.tour_screen3_content_textview);
                    TextView content32 = view.findViewById(R.id.tour_screen3_content2_textview);
                    ImageView background3 = view.findViewById(R.id.tour_screen3_bg);
                    ImageView colorOverlay3 = view.findViewById(R.id.tour_mask3);
                    if (hexColorAlpha != null) {
                        colorOverlay3.setBackgroundColor(Color.parseColor(hexColorAlpha));
                        colorOverlay3.setAlpha(mask[3]);
                    }
                    Utils.setFontTextViewBold(title3, context);
                    Utils.setFontTextViews(new TextView[]{content3, nextButton3, content32}, context);
                    if (SessionStores.getTourHashMap(context) != null) {
                        ArrayList<TourModel> tourModels = SessionStores.getTourHashMap(context).get("3");

                        for (TourModel tourModel : tourModels) {

                            title3.setText(Html.fromHtml((tourModel.getTitle())));
                            content3.setText(Html.fromHtml(tourModel.getBody()));
                            nextButton3.setText(Html.fromHtml(tourModel.getButtonText()));

                            if (tourModel.getDisclaimer() != null && !(tourModel.getDisclaimer()).equalsIgnoreCase("")) {
                                content32.setText(Html.fromHtml(tourModel.getDisclaimer()));
                            }
                            if (tourModel.getMobile_background_img() != null) {
                                Glide.with(context).load(tourModel.getMobile_background_img()).
                                        thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(background3);
                            }
                        }
                    }
                    nextButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onViewPagerChange(fragmentId);
                        }
                    });
                    break;
                case 4:
                    // Screen 4 adds an inside image, filled from the model's mobile inside image
                    // when one is given.
                    view = inflater.inflate(R.layout.welcome_screen4, container, false);
                    Button nextButton4 = view.findViewById(R.id.tour_screen4_next_button);
                    TextView title4 = view.findViewById(R.id.tour_screen4_title_textview);
                    TextView content41 = view.findViewById(R.id.tour_screen4_content_textview);
                    TextView content42 = view.findViewById(R.id.tour_screen4_content2_textview);
                    ImageView background4 = view.findViewById(R.id.tour_screen4_bg);
                    ImageView icon4 = view.findViewById(R.id.tour_screen4_content_img);
                    ImageView colorOverlay4 = view.findViewById(R.id.tour_mask4);
                    if (hexColorAlpha != null) {
                        colorOverlay4.setBackgroundColor(Color.parseColor(hexColorAlpha));
                        colorOverlay4.setAlpha(mask[3]);
                    }
                    Utils.setFontTextViewBold(title4, context);
                    Utils.setFontTextViews(new TextView[]{content41, nextButton4, content42}, context);
                    if (SessionStores.getTourHashMap(context) != null) {
                        ArrayList<TourModel> tourModels = SessionStores.getTourHashMap(context).get("4");

                        for (TourModel tourModel : tourModels) {

                            title4.setText(Html.fromHtml((tourModel.getTitle())));
                            content41.setText(Html.fromHtml(tourModel.getBody()));
                            nextButton4.setText(Html.fromHtml(tourModel.getButtonText()));

                            if (tourModel.getDisclaimer() != null && !(tourModel.getDisclaimer()).equalsIgnoreCase("")) {
                                content42.setText(Html.fromHtml(tourModel.getDisclaimer()));
                            }

                            if (tourModel.getMobile_background_img() != null) {
                                Glide.with(context).load(tourModel.getMobile_background_img()).
                                        thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(background4);
                            }
                            // Loaded into icon4 with the same Glide settings as the background.
                            if (tourModel.getMobile_inside_img() != null) {
                                Glide.with(context).load(tourModel.getMobile_inside_img()).
                                        thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(icon4);
                            }

                        }
                    }
                    nextButton4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onViewPagerChange(fragmentId);
                        }
                    });
                    break;
                case 5:
                    // Screen 5 sets its fonts after the texts. The order is harmless because
                    // changing a typeface keeps the text.
                    view = inflater.inflate(R.layout.welcome_screen5, container, false);
                    Button nextButton5 = view.findViewById(R.id.tour_screen5_next_button);
                    TextView title5 = view.findViewById(R.id.tour_screen5_title_textview);
                    TextView content51 = view.findViewById(R.id.tour_screen5_content_textview);
                    TextView content52 = view.findViewById(R.id.tour_screen5_content2_textview);
                    ImageView colorOverlay5 = view.findViewById(R.id.tour_mask5);
                    ImageView background5 = view.findViewById(R.id.tour_screen5_bg);

                    if (hexColorAlpha != null) {
                        colorOverlay5.setBackgroundColor(Color.parseColor(hexColorAlpha));
                        colorOverlay5.setAlpha(mask[3]);
                    }
                    if (SessionStores.getTourHashMap(context) != null) {
                        ArrayList<TourModel> tourModels = SessionStores.getTourHashMap(context).get("5");

                        for (TourModel tourModel : tourModels) {

                            title5.setText(Html.fromHtml((tourModel.getTitle())));
                            content51.setText(Html.fromHtml(tourModel.getBody()));
                            nextButton5.setText(Html.fromHtml(tourModel.getButtonText()));
                            if (tourModel.getDisclaimer() != null && !(tourModel.getDisclaimer()).equalsIgnoreCase("")) {
                                content52.setText(Html.fromHtml(tourModel.getDisclaimer()));

                            }
                            if (tourModel.getMobile_background_img() != null) {
                                Glide.with(context).load(tourModel.getMobile_background_img()).
                                        thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(background5);
                            }
                        }
                    }
                    Utils.setFontTextViewBold(title5, context);
                    Utils.setFontTextViews(new TextView[]{content51, nextButton5, content52}, context);

                    nextButton5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onViewPagerChange(fragmentId);
                        }
                    });
                    break;
                case 6:
                    view = inflater.inflate(R.layout.welcome_screen6, container, false);
                    // Kept in a field, unlike the other screens' buttons, so updateTextView can
                    // relabel it later.
                    nextButton6 = view.findViewById(R.id.tour_screen6_next_button);
                    TextView title6 = view.findViewById(R.id.tour_screen6_title_textview);
                    TextView content61 = view.findViewById(R.id.tour_screen6_content_textview);
                    TextView content62 = view.findViewById(R.id.tour_screen6_content2_textview);
                    ImageView background6 = view.findViewById(R.id.tour_screen6_bg);
                    // Screen 6 also has an inside image, loaded like screen 4's.
                    ImageView icon6 = view.findViewById(R.id.tour_screen6_content_img);
                    ImageView colorOverlay6 = view.findViewById(R.id.tour_mask6);
                    if (hexColorAlpha != null) {
                        colorOverlay6.setBackgroundColor(Color.parseColor(hexColorAlpha));
                        colorOverlay6.setAlpha(mask[3]);
                    }

                    if (SessionStores.getTourHashMap(context) != null) {
                        ArrayList<TourModel> tourModels = SessionStores.getTourHashMap(context).get("6");

                        for (TourModel tourModel : tourModels) {

                            title6.setText(Html.fromHtml((tourModel.getTitle())));
                            content61.setText(Html.fromHtml(tourModel.getBody()));
                            nextButton6.setText(Html.fromHtml(tourModel.getButtonText()));
                            if (tourModel.getDisclaimer() != null && !(tourModel.getDisclaimer()).equalsIgnoreCase("")) {
                                content62.setText(Html.fromHtml(tourModel.getDisclaimer()));

                            }
                            if (tourModel.getMobile_background_img() != null) {
                                Glide.with(context).load(tourModel.getMobile_background_img()).
                                        thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(background6);
                            }
                            if (tourModel.getMobile_inside_img() != null) {
                                Glide.with(context).load(tourModel.getMobile_inside_img()).
                                        thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(icon6);
                            }

                        }
                    }
                    Utils.setFontTextViewBold(title6, context);
                    Utils.setFontTextViews(new TextView[]{content61, nextButton6, content62}, context);

                    nextButton6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With no stored question list, the tour ends here: NavigationActivity
                            // is started and the welcome activity is finished instead of reporting
                            // the click to the host. Screen 7 builds its list from this same
                            // stored list.
                            if (SessionStores.getQuestionList(context) == null) {
                                Intent intent = new Intent(getContext(), NavigationActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            } else
                                onViewPagerChange(fragmentId);
                        }
                    });
                    break;
                case 7:
                    // Screen 7 keeps its content view and RecyclerView in fields rather than
                    // locals.
                    view = inflater.inflate(R.layout.welcome_screen7, container, false);
                    Button nextButton7 = view.findViewById(R.id.tour_screen7_next_button);
                    TextView title7 = view.findViewById(R.id.tour_screen7_title_textview);
                    content7 = view.findViewById(R.id.tour_screen7_content_textview);
                    TextView content72 = view.findViewById(R.id.tour_screen7_content2_textview);
                    recView = view.findViewById(R.id.tour_screen7_recView);
                    ImageView background7 = view.findViewById(R.id.tour_screen7_bg);
                    ImageView colorOverlay7 = view.findViewById(R.id.tour_mask7);
                    if (hexColorAlpha != null) {
                        colorOverlay7.setBackgroundColor(Color.parseColor(hexColorAlpha));
                        colorOverlay7.setAlpha(mask[3]);
                    }

                    // Looks up the same id as content72, so both names refer to one view. The
                    // disclaimer set below lands in that view, and the font helper receives it
                    // twice.
                    TextView styledDisclaimer = view.findViewById(R.id.tour_screen7_content2_textview);


                    if (SessionStores.getTourHashMap(context) != null) {
                        // Reads the entry for key "7" with the same overwrite rules as the other
                        // screens.
                        ArrayList<TourModel> tourModels = SessionStores.getTourHashMap(context).get("7");

                        for (TourModel tourModel : tourModels) {

                            title7.setText(Html.fromHtml((tourModel.getTitle())));
                            content7.setText(Html.fromHtml(tourModel.getBody()));
                            nextButton7.setText(Html.fromHtml(tourModel.getButtonText()));

                            if (tourModel.getDisclaimer() != null && !(tourModel.getDisclaimer()).equalsIgnoreCase("")) {
                                styledDisclaimer.setText(Html.fromHtml(tourModel.getDisclaimer()));

                            }

                            if (tourModel.getMobile_background_img() != null) {
                                Glide.with(context).load(tourModel.getMobile_background_img()).
                                        thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(background7);
                            }
                        }
                    }


                    // The adapter gets the stored question list, this fragment, which implements
                    // ITourListener, and the mode string "tour".
                    QuestionsAdapter questionsAdapter = new QuestionsAdapter(getContext(), this, SessionStores.getQuestionList(context), "tour");
                    // A vertical LinearLayoutManager lays the questions out as a single column.
                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                    recView.setLayoutManager(layoutManager);
                    recView.setItemAnimator(new DefaultItemAnimator());
                    recView.setAdapter(questionsAdapter);
                    // Turns off nested scrolling so the list does not take scroll gestures for
                    // itself and leaves scrolling to any scrolling parent.
                    recView.setNestedScrollingEnabled(false);

                    Utils.setFontTextViewBold(title7, context);
                    Utils.setFontTextViews(new TextView[]{content7, content72, nextButton7, styledDisclaimer}, context);

                    nextButton7.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onViewPagerChange(fragmentId);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        // The inflated page, or the field's earlier value for page numbers outside 1 to 7.
        return view;
    }







    /*
    Updates the sixth screen's button text and moves the pager to it
     */
    @Override
    public void updateTextView(int id) {
        // Only id 0 does anything; any other id is ignored.
        if (id == 0) {
            // nextButton6 is set only on the instance that inflated screen 6, so on any other
            // instance just the pager update below runs.
            if (nextButton6 != null) {
                nextButton6.setText("Start Saving Now");
            }
            // The host must be a WelcomeScreenActivity and the fragment must be attached, or the
            // cast or the call throws. The value 6 is passed whether or not the button was
            // relabelled.
            WelcomeScreenActivity parentActivity = (WelcomeScreenActivity) getActivity();
            parentActivity.updateViewPager(6);

        }
    }
}
