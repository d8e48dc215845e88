/*
 * Feeds a list with one row per answer: each row inflates answer_list_item, gets the app font and
 * shows the English or Spanish answer text, picked by the language code given at construction.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.models.AnswerModelRe;
import com.peltezo.utils.Utils;

import java.util.ArrayList;

public class AnswerListAdapter extends BaseAdapter
{
    Context context;
    ArrayList<AnswerModelRe> answers = new ArrayList<>();
    private String language;

    public AnswerListAdapter(Context context, ArrayList<AnswerModelRe> models, String language)
    {
        this.context = context;
        // The caller's list is kept as is, not copied, so its current size is what getCount
        // reports.
        this.answers = models;
        this.language = language;

    }

    @Override
    public int getCount()
    {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A new row is inflated on each call; the recycled view passed in is not reused.
        View v = LayoutInflater.from(context).inflate(R.layout.answer_list_item, null);
        TextView answerView = (TextView) v.findViewById(R.id.answerText);
        Utils.setFontTextView(answerView, context);
        AnswerModelRe answerModel = answers.get(position);

        // Matching is case-insensitive; a null language or any other code leaves the layout's own
        // text in the row.
        if(language!=null){
            if(language.equalsIgnoreCase("en")) {
                answerView.setText(answerModel.getAnswereTxt());
            }else if (language.equalsIgnoreCase("spa")){
                answerView.setText(answerModel.getAnswereTxt_s());
            }
        }
        return v;
    }
}
