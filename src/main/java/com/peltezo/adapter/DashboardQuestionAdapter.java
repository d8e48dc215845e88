/*
 * Shows at most one dashboard question at a time, taken from the head of a shared list, with its
 * help tip, its scaled points and a tap target per answer. onBindViewHolder fills the texts for
 * English or Spanish, computes points from the matching category's multiplier in progressModels,
 * builds a TextView per non-blank answer and hands them to populateViews, which wraps them into
 * rows that fit the screen width. Tapping an answer reports it through IDashBoard and then, like
 * the skip button, removes the question through removeItem, which brings the next question into
 * the single slot. The multiplier and points fields are shared by all binds.
 */
package com.peltezo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.interfaces.IDashBoard;
import com.peltezo.models.DashboardQuestionModel;
import com.peltezo.models.EHBProgressbarModel;
import com.peltezo.support.CustomListView;
import com.peltezo.utils.Utils;

import java.util.ArrayList;

public class DashboardQuestionAdapter extends RecyclerView.Adapter<DashboardQuestionAdapter.DashboardQuestionViewHolder> {

    private ArrayList<DashboardQuestionModel> dashboardQuestionArrayList;
    private IDashBoard iDashBoard;
    private String language;
    FragmentManager fragmentManager;
    Context context;
    ArrayList<EHBProgressbarModel> progressModels;
    /**
     * Hold the last computed values between binds: a question whose category matches no progress
     * model shows the points left from the previous bind, or 0 on the first bind.
     */
    String multiplier;
    int points = 0;



    /**
     * The question list is kept by reference and removeItem removes from it directly.
     * progressModels may be null, in which case no points are computed.
     */
    public DashboardQuestionAdapter(Context context, IDashBoard iDashBoard, ArrayList<DashboardQuestionModel> dashboardQuestionArrayList, ArrayList<EHBProgressbarModel> progressModels,FragmentManager fragmentManager, String language) {

        this.context = context;
        this.iDashBoard = iDashBoard;
        this.dashboardQuestionArrayList = dashboardQuestionArrayList;
        this.fragmentManager = fragmentManager;
        this.language = language;
        this.progressModels = progressModels;

    }

    /**
     * Rebuilds linearLayout as a vertical stack of horizontal rows, putting each non-null view in
     * its own wrapper and starting a new row once the running width reaches the limit.
     */
    private void populateViews(LinearLayout linearLayout, View[] viewsArr, Context context) {


        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Also detaches the answer views that onBindViewHolder added to this layout; a view still
        // attached there could not be added to its wrapper below. Rows from an earlier bind of a
        // recycled holder are cleared too.
        linearLayout.removeAllViews();


        // Width limit in pixels: the display width less 80, e.g. 1000 on a display 1080 pixels
        // wide.
        int maxWidth = display.getWidth()-80;

        Log.e("maxWidth", "populateViews: "+ maxWidth);
        Log.e("getWidth", "populateViews: "+ display.getWidth());


        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout rowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams firstRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The first row fills the width, with 40 px above and 20 below; rows started later wrap
        // their content, with 20 px above and below.
        firstRowParams.setMargins(0, 40, 0, 20);
        rowLayout.setLayoutParams(firstRowParams);

        rowLayout.setGravity(Gravity.LEFT);

        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        int rowWidth = 0;
        for (int i = 0; i < viewsArr.length; i++) {
            // a skipped (null or blank) answer has no view
            if (viewsArr[i] == null) continue;

            /*
             * New layout params are created for every view so that they are not shared.
             */
            final LinearLayout childLayout = new LinearLayout(context);
            childLayout.setOrientation(LinearLayout.HORIZONTAL);
            childLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            AbsListView.LayoutParams absListViewParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            childLayout.setLayoutParams(absListViewParams);

            // Measured with no constraint, so getMeasuredWidth gives the view's unconstrained
            // width, which then fixes its width inside the wrapper.
            viewsArr[i].measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    viewsArr[i].getMeasuredWidth(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            lp.setMargins(25, 0, 25, 0);

            childLayout.addView(viewsArr[i], lp);

            childLayout.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);

            // Only the view's measured width is counted, not the 25 px margins on either side of
            // it.
            rowWidth += viewsArr[i].getMeasuredWidth();

                // The check runs after adding, so the view that reaches the limit opens the next
                // row. With maxWidth 1000 and widths 400, 500 and 300: 400 and 900 stay in the
                // first row, 1200 closes it and the third view starts a second row. A first view
                // alone at or over the limit leaves an empty first row.
                if (rowWidth >= (maxWidth)) {
                    linearLayout.addView(rowLayout);
                    rowLayout = new LinearLayout(context);

                    //rowLayoutParams
                    LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    //Set the margin between rows.
                    rowLayoutParams.setMargins(0, 20, 0, 20);
                    rowLayout.setLayoutParams(rowLayoutParams);

                    //horizontal linear layout
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                    rowLayout.setGravity(Gravity.LEFT);

                    // The overflowing wrapper goes first in the new row, sized from its own
                    // measurement, and the running width restarts at that wrapper's width.
                    rowLayout.addView(childLayout, new LinearLayout.LayoutParams(childLayout.getMeasuredWidth(), childLayout.getMeasuredHeight()));
                    rowWidth = (childLayout.getMeasuredWidth());

                } else {
                    rowLayout.addView(childLayout);
                }

        }

        // The last row is always added, so with no answer views an empty first row with its
        // margins remains.
        linearLayout.addView(rowLayout);
    }

    /**
     * Removes the question at the given position.
     */
    private void removeItem(int position) {
        // This list is the one passed to the constructor, so removal also changes the caller's
        // list. As only one question is shown, the next one, if any, is inserted in its place.
        dashboardQuestionArrayList.remove(position);
        notifyItemRemoved(position);
        // getItemCount is read after removal: with two questions left it is 1 and one item is
        // inserted at the same position; with none left it is 0 and nothing is inserted.
        notifyItemRangeInserted(position, getItemCount());
    }

    @Override
    public int getItemCount() {
        // Only one question is shown at a time, so binding always happens at position 0; an empty
        // list gives no rows.
        if (dashboardQuestionArrayList.size() > 0){
            return 1;
        } else {
            return dashboardQuestionArrayList.size();
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final DashboardQuestionViewHolder holder, final int position) {
        final DashboardQuestionModel dashboardQuestionModel = dashboardQuestionArrayList.get(position);
        // language is compared case-sensitively and must not be null; any other value leaves these
        // texts as inflated.
        if (language.equals("en")){
            holder.questionTitle.setText(dashboardQuestionModel.getQuestion());
            holder.didYouKnowText.setText(context.getResources().getString(R.string.did_you_know));
            holder.questionContent.setText(dashboardQuestionModel.getHelpTip());
            holder.skipButton.setText(context.getResources().getString(R.string.skip_for_now));
        } else if (language.equals("spa")){
            holder.questionTitle.setText(dashboardQuestionModel.getQuestion_s());
            holder.didYouKnowText.setText(context.getResources().getString(R.string.did_you_know));
            holder.questionContent.setText(dashboardQuestionModel.getHelpTip_s());
            holder.skipButton.setText(context.getResources().getString(R.string.skip_for_now));
        }

        // The tip area starts hidden on every bind.
        holder.contentLayout.setVisibility(View.GONE);


        //skip button listener
        holder.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A question already removed (a second quick tap) ignores the tap.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) return;
                removeItem(current);
            }
        });

        String questionPoints = dashboardQuestionModel.getQuestionPoints();
        if (progressModels!=null) {
            for (int i = 0; i < progressModels.size(); i++) {
                // The last matching category wins. The question category must not be null, and
                // both strings must parse as numbers. Example: multiplier 1.5 and questionPoints
                // 20 give 30; 1.5 and 15 give 22, truncated from 22.5.
                if (dashboardQuestionModel.getQuestionCategory().equalsIgnoreCase(progressModels.get(i).getCategory())) {
                    multiplier = progressModels.get(i).getMultiplier();
                    this.points = (int) (Double.parseDouble(multiplier) * Double.parseDouble(questionPoints));
                }
            }
        }

        // The label is built in English whatever the language.
        holder.pointsText.setText("+"+String.valueOf(this.points)+" Points");

        // One slot per answer; a blank answer leaves its slot null, which populateViews passes
        // over.
        final TextView[] views =new TextView[dashboardQuestionModel.getAnswers().size()];

        for (int i =0; i<dashboardQuestionModel.getAnswers().size();i++){

            final TextView answerButton = new TextView(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                answerButton.setTextColor(context.getColor(R.color.white));
            } else {
                answerButton.setTextColor(context.getResources().getColor(R.color.white));
            }
            String ans=dashboardQuestionModel.getAnswers().get(i).getAnswereTxt();
            // A null or blank answer is skipped: it gets no view, and the other answers are still
            // laid out in rows.
            if(ans == null || ans.trim().isEmpty()) {
                continue;
            }

            // An answer containing this entity has it replaced literally and skips HTML parsing,
            // so any other markup in it shows as raw text.
            if (ans.contains("&#176;")){
                answerButton.setText(ans.replaceAll("&#176;","°"));
            }else{
                // The flag form of fromHtml is used from API 24; older releases take the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    answerButton.setText(Html.fromHtml(ans, Html.FROM_HTML_MODE_LEGACY));

                } else {

                    answerButton.setText(Html.fromHtml(ans));
                }

            }

            Log.e("answer", "onBindViewHolder: "+dashboardQuestionModel.getAnswers().get(i).getAnswereTxt() );

            answerButton.setPadding(30,20,30,20);

            // Added here first, then moved into a row wrapper by populateViews, which detaches it.
            holder.answerLayout.addView(answerButton);
            views[i]=answerButton;

            // The button background is applied only from API 16 up; older releases keep the
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                answerButton.setBackgroundResource(R.drawable.button_bg);
            }

            Utils.setFontTextView(answerButton, context);


            // Final copy of i, so the listener picks this answer when tapped later.
            final int answerIndex =i;
            //Handle on button click operations
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the unscaled question points, which must parse as an integer. The
                    // category is passed for both trailing arguments. The shown question is then
                    // removed. A question already removed (a second quick tap) ignores the tap.
                    int current = holder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) return;
                    iDashBoard.updateAnswer(dashboardQuestionModel.getAnswers().get(answerIndex).getAnswerId(),dashboardQuestionModel.getAnswers().get(answerIndex).getQuestionId(),Integer.parseInt(dashboardQuestionModel.getQuestionPoints()), dashboardQuestionModel.getQuestionCategory(),dashboardQuestionModel.getQuestionCategory());
                    removeItem(current);
                }

            });

        }

        // Runs after every answer view exists, since the rows are laid out from their measured
        // widths.
        populateViews(holder.answerLayout, views,context);
        holder.itemView.setTag(position);
    }

    @Override
    public DashboardQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context rather than the parent's, and not attached, as
        // RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.dashboard_question_section, parent, false);
        return new DashboardQuestionViewHolder(view);
    }

    public class DashboardQuestionViewHolder extends RecyclerView.ViewHolder{

        TextView questionTitle;
        TextView didYouKnowText;
        TextView questionContent;
        CustomListView answersList;
        View sideView;
        TextView pointsText;
        Button skipButton;
        RelativeLayout contentLayout;
        LinearLayout answerLayout;

        /**
         * Looks up the question section's views; fonts are set through the outer adapter's
         * context.
         */
        public DashboardQuestionViewHolder(View itemView) {
            super(itemView);

            questionTitle = (TextView) itemView.findViewById(R.id.question_title_textview);
            didYouKnowText = (TextView) itemView.findViewById(R.id.didyouknow_textview);
            questionContent = (TextView) itemView.findViewById(R.id.question_content_textview);
            answersList = (CustomListView) itemView.findViewById(R.id.answers_list);
            sideView = itemView.findViewById(R.id.sideView);
            pointsText = (TextView) itemView.findViewById(R.id.question_points_textview);
            skipButton = (Button) itemView.findViewById(R.id.skip_now_button);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.question_content_relativelayout);
            answerLayout = (LinearLayout) itemView.findViewById(R.id.answer_layout);

            // The skip button is drawn in grey, set once per holder.
            skipButton.setTextColor(Color.GRAY);

            Utils.setFontTextViews(new TextView[]{questionTitle,questionContent,pointsText,skipButton},context);
            Utils.setFontTextViewsSemiBold(new TextView[]{didYouKnowText},context);
        }
    }
}
