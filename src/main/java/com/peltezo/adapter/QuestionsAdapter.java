/*
 * Shows quiz questions in a RecyclerView, with each question's answers laid out as tappable text
 * chips that wrap onto new rows to fit the screen width. The question text is picked by session
 * language, English or Spanish. Tapping an answer either saves it through a background task, when
 * a tour name was given, or reports it to the question listener. In both cases the question is
 * removed from the list and the rows after it are rebound. In tour mode the remaining list is
 * written back to the session store after each removal, and the tour listener is told when none
 * remain.
 */
package com.peltezo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.asyntasks.SaveTourAnswerTask;
import com.peltezo.interfaces.IQuestion;
import com.peltezo.interfaces.ITourListener;
import com.peltezo.models.QuestionModelRe;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<QuestionModelRe> mquestionsList;
    /**
     * Called only when tourName is null.
     */
    private IQuestion mListener;
    /**
     * Called only when tourName is non-null and the list becomes empty.
     */
    private ITourListener iTourListener;
    private int mRowIndex = -1;
    int rowIndex = -1;
    Context context;
    /**
     * A non-null tour name selects tour mode in the answer click handler. The first constructor
     * never sets it, so adapters built with that constructor always report through mListener.
     */
    String tourName;
    FragmentManager fragmentManager;
    private String language;

    public QuestionsAdapter(Context context, ArrayList<QuestionModelRe> questions, IQuestion
            iQuestion, FragmentManager fragmentManager, String tourName) {
        this.context = context;
        this.mquestionsList = questions;
        this.mListener = iQuestion;
        this.fragmentManager = fragmentManager;

        // The field already holds this same list, so setData's identity check finds no change and
        // does nothing here.
        setData(mquestionsList);
    }

    public QuestionsAdapter(Context context, ITourListener iTourListener, ArrayList<QuestionModelRe> questions, String tourName) {
        this.context = context;
        this.mquestionsList = questions;
        this.tourName = tourName;
        this.iTourListener = iTourListener;
        setData(mquestionsList);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mquestionsList != null) {
            count = mquestionsList.size();
        }
        return count;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final QuestionModelRe question = mquestionsList.get(position);
        // The language is read on every bind, so a change in the session shows on the next rebind.
        language = SessionStores.getLanguage(this.context);
        if (language != null) {
            if (language.equalsIgnoreCase("en")) {
                itemHolder.questionText.setText(question.getQuestion());
            } else if (language.equalsIgnoreCase("spa")) {
                itemHolder.questionText.setText(question.getQuestion_s());

            }
        }

        // One slot per answer. Slots for skipped answers stay null, and populateViews passes over
        // them.
        final TextView[] answerViews = new TextView[question.getAnswers().size()];
        for (int index = 0; index < question.getAnswers().size(); index++) {
            final int answerIndex = index;

            // A new view is made for each answer on each bind; populateViews clears the layout
            // first, so recycled holders do not pile up old chips.
            TextView answerView = new TextView(context);
            // Context.getColor exists only from API 23; older versions go through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                answerView.setTextColor(context.getColor(R.color.white));
            } else {
                answerView.setTextColor(context.getResources().getColor(R.color.white));
            }

            String answerText = question.getAnswers().get(index).getAnswereTxt();
            String trimmedText = answerText != null ? answerText.trim() : null;
            // A null or blank answer is skipped: it gets no view, and the other answers are still
            // laid out in rows.
            if (trimmedText == null || trimmedText.isEmpty()) {
                System.out.println("Incorrect format of string");

                continue;
            } else {
                // Text containing the "&#176;" entity only has that entity turned into a degree
                // sign and is not parsed as HTML. All other text is parsed as HTML.
                if (trimmedText.contains("&#176;")) {
                    // The replacement runs on the untrimmed text, so any leading or trailing
                    // spaces stay.
                    answerView.setText(answerText.replaceAll("&#176;", "\u00B0"));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    answerView.setText(Html.fromHtml(answerText, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    answerView.setText(Html.fromHtml(answerText));
                }
            }
            // Padding is in pixels.
            answerView.setPadding(30, 20, 30, 20);
            itemHolder.answerLayout.addView(answerView);
            answerViews[index] = answerView;
            // The chip background is set only on API 16 and up; older devices keep the default.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                answerView.setBackgroundResource(R.drawable.button_bg);
            }
            Utils.setFontTextView(answerView, context);
            answerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time. A row already removed (a second quick tap
                    // while it leaves the list) has none, and the tap is ignored.
                    int current = itemHolder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) return;
                    if (tourName != null) {
                        // answerIndex is captured per chip and question at bind time, so the tap
                        // reports the ids of the tapped answer even after rows have shifted.
                        saveAnswerTask(question.getAnswers().get(answerIndex).getAnswerId(), question.getAnswers().get(answerIndex).getQuestionId(), question.getQuestionCategory(), question.getQuestionPoints());
                        removeItem(current, itemHolder);
                    } else {
                        mListener.updateAnswer(question.getAnswers().get(answerIndex).getAnswerId(), question.getAnswers().get(answerIndex).getQuestionId(), question.getQuestionPoints());
                        removeItem(current, itemHolder);
                    }
                }
            });
        }
        populateViews(itemHolder.answerLayout, answerViews, context);
        itemHolder.itemView.setTag(position);

    }

    /**
     * Wraps views into horizontal rows. Each view is measured at its natural size and its width is
     * added to a running total. When the total reaches maxWidth, the current row is closed and the
     * view starts a new row, with the total reset to that child's width. Example: maxWidth 1000
     * and widths 400, 400, 300 give a total of 1100 at the third view, so the first two stay in
     * row one and the third opens row two with a total of 300. The 15 px side margins are not
     * added to the total.
     */
    private void populateViews(LinearLayout parentLayout, View[] views, Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService
                (Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // This detaches the chips onBindViewHolder just added here. A view that still had this
        // parent would make childLayout.addView throw IllegalStateException.
        parentLayout.removeAllViews();
        // Row width budget in pixels: the display width less 80.
        int maxWidth = display.getWidth() - 80;
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout rowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams firstRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        firstRowParams.setMargins(0, 40, 0, 20);
        rowLayout.setLayoutParams(firstRowParams);
        rowLayout.setGravity(Gravity.LEFT);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        int widthSoFar = 0;
        for (int i = 0; i < views.length; i++) {
            // a skipped (null or blank) answer has no view
            if (views[i] == null) continue;
            LinearLayout childLayout = new LinearLayout(context);
            childLayout.setOrientation(LinearLayout.HORIZONTAL);
            childLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            childLayout.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // measure(0, 0) passes UNSPECIFIED specs, giving the chip's natural width.
            views[i].measure(0, 0);
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(views[i]
                    .getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            childParams.setMargins(15, 0, 15, 0);
            childLayout.addView(views[i], childParams);
            // Measured so that a child that starts a new row can be given its exact size.
            childLayout.measure(0, 0);
            widthSoFar += views[i].getMeasuredWidth();
            // A row is added to the parent only when it overflows here, or after the loop for the
            // last one.
            if (widthSoFar >= maxWidth) {
                parentLayout.addView(rowLayout);
                rowLayout = new LinearLayout(context);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.setMargins(0, 20, 0, 20);
                rowLayout.setLayoutParams(rowParams);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setGravity(Gravity.LEFT);
                rowLayout.addView(childLayout, new LinearLayout.LayoutParams(childLayout.getMeasuredWidth(), childLayout
                        .getMeasuredHeight()));
                widthSoFar = childLayout.getMeasuredWidth();
            } else {
                rowLayout.addView(childLayout);
            }
        }
        // Adds the final row, which is empty when the question has no shown answers.
        parentLayout.addView(rowLayout);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .question_fragment_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * The list is replaced only when a different list object is passed. Passing the same list
     * after changing its contents does not refresh.
     */
    public void setData(ArrayList<QuestionModelRe> questions) {
        if (mquestionsList != questions) {
            mquestionsList = questions;
            notifyDataSetChanged();
        }

    }

    public void setRowIndex(int index) {
        mRowIndex = index;
    }


    /**
     * position must be the row's current adapter position, since earlier removals shift indices.
     * In tour mode the stored question list is cleared and rewritten with the remaining questions,
     * so reopening the tour resumes from them.
     */
    private void removeItem(int position, RecyclerView.ViewHolder holder) {
        mquestionsList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one, whose positions have shifted.
        notifyItemRangeChanged(position, mquestionsList.size());
        if (tourName != null) {
            SessionStores.clearQuestionList(context);
            SessionStores.saveQuestionList(mquestionsList, context);
            // After the last question, the stored list is cleared again and the tour listener
            // receives 0.
            if (mquestionsList.size() == 0) {
                SessionStores.clearQuestionList(context);
                iTourListener.updateTextView(0);
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView questionText;
        ListView answersList;
        LinearLayout questionParent, answerLayout;

        public ItemViewHolder(View container) {
            super(container);
            this.questionText = (TextView) container.findViewById(R.id.questionName);
            this.answersList = (ListView) container.findViewById(R.id.answers);
            this.questionParent = (LinearLayout) container.findViewById(R.id
                    .questionListParent_layout);
            this.answerLayout = (LinearLayout) container.findViewById(R.id.answer_layout);
            Utils.setFontTextView(questionText, context);
        }
    }

    /**
     * Sends the answer and question ids, category and points, with the session user id and token,
     * to SaveTourAnswerTask. A new QuestionModelRe replaces the shared static
     * SessionStores.QUSTION_DATA before its saveAnswerData() value is passed to the task.
     */
    private void saveAnswerTask(int answerId, int questionId, String qustionCategory, int pointsVal) {
        String userId = SessionStores.getUserId(context);
        String token = SessionStores.getUserToken(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("token", token);
        params.put("answerId", String.valueOf(answerId));
        params.put("questionId", String.valueOf(questionId));
        params.put("category", qustionCategory);
        params.put("pointsVal", String.valueOf(pointsVal));
        SessionStores.QUSTION_DATA = new QuestionModelRe();
        new SaveTourAnswerTask(context, SessionStores.QUSTION_DATA.saveAnswerData(), params);

    }


}
