/*
 * Shows UserTestimonialModel entries as testimonial_item rows, each with quoted text, a
 * dash-prefixed name, and a date-time line derived from the model's Unix timestamp in seconds.
 * Name and text are set only when the language read from the session at construction is "en" or
 * "spa", compared case-insensitively; both branches produce the same output. The two formatters
 * and the last formatted string live in adapter fields that are reused across binds.
 */
package com.peltezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.models.UserTestimonialModel;
import com.peltezo.support.CircleImageView;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TestimonialListAdapter extends RecyclerView.Adapter<TestimonialListAdapter.TestimonialViewHolder> {
    Context context;
    private ArrayList<UserTestimonialModel> testimonialList;
    private String imageUrl;
    private String language;
    private SimpleDateFormat timeFormat = null, dateFormat = null;
    private String formattedDate = null;

    /**
     * This constructor leaves the list and language null. getItemCount then returns 0, so no rows
     * are bound.
     */
    public TestimonialListAdapter(Context context) {
        this.context = context;
    }

    public TestimonialListAdapter(Context context, ArrayList<UserTestimonialModel> testimonialList, String imgUrl) {
        this.context = context;
        this.testimonialList = testimonialList;
        this.imageUrl = imgUrl;
        // The language is read once. A later change in the session takes effect only in a new
        // adapter.
        language = SessionStores.getLanguage(context);
    }

    @Override
    public int getItemCount() {
        return (null != testimonialList ? testimonialList.size() : 0);
    }

    @Override
    public void onBindViewHolder(final TestimonialViewHolder holder, int position) {
        final UserTestimonialModel model = testimonialList.get(position);

        // For any other language, or a null model, the name and text views keep whatever a
        // recycled row last showed.
        if (null != model && null != language) {
            if (language.equalsIgnoreCase("en")) {
                holder.testimonialName_tView.setText("- " + model.getUser_name());
                holder.testimonialContent_tView.setText("\"" + model.getText() + "\"");

            } else if (language.equalsIgnoreCase("spa")) {
                holder.testimonialName_tView.setText("- " + model.getUser_name());
                holder.testimonialContent_tView.setText("\"" + model.getText() + "\"");
            }
        }

        Date date = null;
        if (null != model) {
            // Seconds are multiplied by 1000 to get milliseconds, so "1500000000" becomes
            // 1500000000000. Long.valueOf throws on a non-numeric string, and this call sits
            // outside the try.
            date = new Date(Long.valueOf(model.getUnixtimestamp()) * 1000);
        }

        // With a null model, date stays null and format throws. The catch then leaves formattedDate
        // holding the previous row's value, which is still shown.
        try {
            // Locale.US keeps month names and the AM/PM marker in English whatever the device
            // locale.
            timeFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
            dateFormat = new SimpleDateFormat("MMM dd/yy", Locale.US);

            Calendar cal = Calendar.getInstance();// creates calendar
            String time = timeFormat.format(date);
            // The "/" in "MMM dd/yy" is replaced with a space and an apostrophe. The result is
            // month, day, apostrophe, two-digit year, then " at " and the 12-hour time with AM/PM.
            formattedDate = dateFormat.format(date).replace("/", " '") + " at " + time;

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Log.e(getClass().getName(), "onBindViewHolder:formattedDate " + formattedDate);
        // The value is null only until the first successful format; after that, it always holds
        // some row's date.
        if (null != formattedDate) {
            holder.testimonial_timeStamp.setText(formattedDate);
        }
        holder.itemView.setTag(position);
    }

    @Override
    public TestimonialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View viewitem = LayoutInflater.from(context).inflate(R.layout.testimonial_item, parent, false);
        return new TestimonialViewHolder(viewitem);
    }

    public class TestimonialViewHolder extends RecyclerView.ViewHolder {
        public final TextView testimonialName_tView;
        public final TextView testimonialContent_tView;
        public final TextView testimonial_timeStamp;
        public CircleImageView testmonial_img;
        View nameDivider;

        public TestimonialViewHolder(View view) {
            super(view);
            testmonial_img = (CircleImageView) view.findViewById(R.id.testimonial_icon_img);
            testimonialName_tView = (TextView) view.findViewById(R.id.testimonial_name_tview);
            testimonial_timeStamp = (TextView) view.findViewById(R.id.testimonial_timeStamp);
            testimonialContent_tView = (TextView) view.findViewById(R.id.testimonial_content_tview);
            nameDivider = view.findViewById(R.id.testimonial_name_divider);
            Utils.setFontTextViews(new TextView[]{testimonialContent_tView, testimonial_timeStamp}, context);
            Utils.setFontTextViewsSemiBold(new TextView[]{testimonialName_tView}, context);
        }
    }
}
