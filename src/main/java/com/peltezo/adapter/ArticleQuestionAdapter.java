/*
 * Shows quiz questions in a RecyclerView, one row per question. Binding sets the question text for
 * language "en" or "spa" and builds one styled TextView per answer. populateViews then packs those
 * views into horizontal rows that wrap near the screen width. Tapping an answer hands the
 * question's node id, points and category, plus the answer and question ids, to the IArticleView
 * listener. The question is then removed from the list, which is the caller's own list object;
 * setData swaps in a new list only when given a different instance.
 */
package com.peltezo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.interfaces.IArticleView;
import com.peltezo.models.ArticleQuestionModel;
import com.peltezo.utils.Utils;

import java.util.ArrayList;

public class ArticleQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	/**
	 * Held by reference, so removeItem shrinks the list the caller passed in.
	 */
	private ArrayList<ArticleQuestionModel> mquestionsList;
	private String language;
	Context context;
	private String croogoURL,imageURL;
	private String TAG = "ArticleQuestionAdapter";

	private IArticleView mListener;

	private int mRowIndex = -1;

	public ArticleQuestionAdapter(Context context, ArrayList<ArticleQuestionModel> mquestionsList, IArticleView listener, String language, String imageUrl,String croogoURL)
	{
		this.context = context;
		this.mquestionsList = mquestionsList;
		this.mListener = listener;
		this.language = language;
		this.imageURL = imageUrl;
		this.croogoURL = croogoURL;
	}

	@Override
	public int getItemCount()
	{
		Log.e(TAG, "getItemCount : " + mquestionsList.size());
		return mquestionsList.size();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
	{
		ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;

		final ArticleQuestionModel question = mquestionsList.get(position);

		// With a null or other language, setText is skipped and the recycled row keeps whatever
		// question text it showed before.
		if(language!=null){
			if(language.equalsIgnoreCase("en")) {
				itemHolder.questionView.setText(question.getQuestion());
			}else if(language.equalsIgnoreCase("spa")) {
				itemHolder.questionView.setText(question.getQuestion_s());
			}
		}

		// Copied into finals so the click listeners below can capture them.
		final int nodeId = question.getNodeId();
		final int points = question.getPoints();
		final String category = question.getCategory();

		// One slot per answer, filled in the loop and handed to populateViews.
		final TextView[] answerTV = new TextView[question.getAnswerModels().size()];

		for (int i = 0; i < question.getAnswerModels().size(); i++)
		{

			TextView tv = new TextView(context);

			// Context.getColor exists only from API 23, so older devices go through Resources.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			tv.setTextColor(context.getColor(R.color.white));
			else
				tv.setTextColor(context.getResources().getColor(R.color.white));

			String answer = null;
			// Answer text is passed through Html.fromHtml and flattened to plain text. Question
			// text above is set as-is. A null language, or any other than "en" or "spa", leaves
			// the answer null, which shows as empty text.
			if("en".equals(language)){
				answer = Html.fromHtml(question.getAnswerModels().get(i).getAnswer()).toString();
			}
			else if("spa".equals(language)){
				answer = Html.fromHtml(question.getAnswerModels().get(i).getAnswer_s()).toString();
			}

			tv.setText(answer);
			tv.setPadding(30, 20, 30, 20);

			// This parent is only temporary. populateViews calls removeAllViews, which clears the
			// previous bind's rows and frees each answer view to be re-added inside its own
			// wrapper; a view that still had a parent would throw on that second addView.
			itemHolder.answerLayout.addView(tv);
			answerTV[i] = tv;

			// Below API 16 the answer keeps no button_bg background.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			tv.setBackgroundResource(R.drawable.button_bg);

			Utils.setFontTextView(tv, context);

			// The loop counter is copied so the listener can read the tapped answer's ids.
			final int index = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the chosen answer together with the question's node id, points and
					// category. The question is then removed from the list. A question already
					// removed (a second quick tap) ignores the tap.
					int current = itemHolder.getAdapterPosition();
					if (current == RecyclerView.NO_POSITION) return;
					mListener.updateQuizAnswer(nodeId, question.getAnswerModels().get(index).getAnswerid(), question.getAnswerModels().get(index).getQuestionid(), points, category);
					// Removal runs after the listener returns, so the listener still finds the
					// question in the list.
					removeItem(current);
				}
			});

		}

		populateViews(itemHolder.answerLayout, answerTV, context);

		itemHolder.itemView.setTag(position);
	}


	// Lays the answer views out in rows, starting a new row when the screen width is exceeded
	private void populateViews(LinearLayout parentLayout, View[] childViews, Context context)
	{
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		parentLayout.removeAllViews();
		int totalWidth = 0;
		// A 1080-pixel-wide display gives maxWidth 1000.
		int maxWidth = display.getWidth() - 80;

		Log.e("maxWidth", "populateViews: "+maxWidth);
		Log.e("getWidth", "populateViews: "+display.getWidth());

		parentLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout childLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Only the first row fills the width and gets a 40-pixel top margin; later rows wrap their
		// content with 20-pixel margins.
		linearParams.setMargins(0, 40, 0, 20);
		childLayout.setLayoutParams(linearParams);
		childLayout.setGravity(Gravity.LEFT);

		childLayout.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < childViews.length; i++)
		{

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			linearLayout.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// measure(0, 0) passes UNSPECIFIED specs, so each answer reports its natural
			// unconstrained width.
			childViews[i].measure(0, 0);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					childViews[i].getMeasuredWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(15, 0, 15, 0);

			linearLayout.addView(childViews[i], params);
			linearLayout.measure(0, 0);

			// Only the answer's own width is summed here; its 15-pixel side margins are not.
			totalWidth += childViews[i].getMeasuredWidth();

			// Example with maxWidth 1000 and answers 400, 450 and 300 wide: the sums 400 and 850
			// stay in the first row, and 1150 reaches the limit, so that row is closed and the
			// third answer opens the next one. If the very first answer alone reaches the limit,
			// the still-empty first row is added before it.
			if (totalWidth >= maxWidth)
			{

				parentLayout.addView(childLayout);

				childLayout = new LinearLayout(context);
				LinearLayout.LayoutParams newLinearParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				newLinearParams.setMargins(0, 20, 0, 20);
				childLayout.setLayoutParams(newLinearParams);

				childLayout.setOrientation(LinearLayout.HORIZONTAL);
				childLayout.setGravity(Gravity.LEFT);

				childLayout.addView(linearLayout, new LinearLayout.LayoutParams(
						linearLayout.getMeasuredWidth(),
						linearLayout.getMeasuredHeight()));

				// The new row's running width restarts from this wrapper's measured width, which
				// includes the answer's margins.
				totalWidth = linearLayout.getMeasuredWidth();

			}
			else
			{

				childLayout.addView(linearLayout);
			}

		}

		// Adds the last row, which is still open when the loop ends.
		parentLayout.addView(childLayout);
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.article_question, viewGroup, false);

		return new ItemViewHolder(itemView);
	}

	/**
	 * Notifies only for a different list instance; passing the same list after changing it
	 * triggers no refresh.
	 */
	public void setData(ArrayList<ArticleQuestionModel> mquestionsList)
	{
		if (this.mquestionsList != mquestionsList)
		{
			this.mquestionsList = mquestionsList;
			notifyDataSetChanged();
		}
	}

	public void setRowIndex(int selectedAnswerPostion)
	{
		mRowIndex = selectedAnswerPostion;
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder
	{

		private LinearLayout answerLayout;
		TextView questionView;
		ListView answersList;

		public ItemViewHolder(View itemView)
		{
			super(itemView);
			questionView = (TextView) itemView.findViewById(R.id.article_ques);
			answersList = (ListView) itemView
					.findViewById(R.id.article_answers);
			answerLayout = (LinearLayout) itemView.findViewById(R.id.answer_layout);
		}
	}

	private void removeItem(int position){
		mquestionsList.remove(position);
		notifyItemRemoved(position);
		// Rebinds every row after the removed one, whose positions have shifted.
		notifyItemRangeChanged(position, mquestionsList.size());
	}
}
