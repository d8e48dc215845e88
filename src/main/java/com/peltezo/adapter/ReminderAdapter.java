/*
 * Shows reminders in a RecyclerView where each row is a title that expands, one row at a time,
 * into a reminder form. A title tap marks only that model open, stores its position in
 * expandedPosition (or -1 when it was already expanded) and rebinds the previously expanded row
 * and the tapped one, so onBindViewHolder redraws both from the models. An expanded active
 * reminder shows its saved time, end, days and notification types read-only with a cancel button;
 * an expanded inactive one lets the user pick a quarter-hour time, a number of weeks, days and
 * notification types. Save and cancel build string maps and pass them to the IReminder listener.
 * The picked time lives in adapter fields, not in the rows or models, so every row shares it.
 */
package com.peltezo.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.peltezo.R;
import com.peltezo.interfaces.IReminder;
import com.peltezo.models.ReminderModel;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder> {
    private String TAG = "ReminderAdapter";
    private final Context mContext;
    /**
     * The caller's list itself, not a copy; the title click handler writes each model's open flag
     * in it, and its size is the item count.
     */
    ArrayList<ReminderModel> reminders;
    IReminder reminderListener;
    /**
     * Selects the English fields for "en" and the *_s fields for "spa", case-insensitively; for
     * null or any other value the bind leaves the title and description text untouched.
     */
    private String language;
    /**
     * Adapter position of the single expanded row, or -1 for none; only the title click handler
     * sets it, and since no position equals -1 all rows bind collapsed until a title is tapped.
     */
    private int expandedPosition = -1;
    String extraText;
    /**
     * Picked time as "H:mm:ss" with minutes 00, 15, 30 or 45, e.g. "9:00:00" or "14:30:00"; it is
     * joined to today's date for the UTC conversion.
     */
    String selectedTime;
    /**
     * Picked time as 12-hour text from the "hh:mm aa" pattern; shown in the row and sent as
     * "time".
     */
    String displayTime;
    /**
     * Result of Utils.Local_to_UTC for the picked time, sent as "utc_time".
     */
    String utcTime;
    /**
     * Device default zone captured when a time is picked; null until the first pick, and the save
     * handler refuses to send while it is null.
     */
    TimeZone timeZone;
    private boolean visibleItem = false;


    /**
     * Keeps the given references as they are and copies or checks nothing, so a null list fails
     * first in getItemCount.
     */
    public ReminderAdapter(Context mContext, ArrayList<ReminderModel> reminders, IReminder reminderListener, String language, String extraText) {
        this.mContext = mContext;
        this.reminderListener = reminderListener;
        this.reminders = reminders;
        this.language = language;
        this.extraText = extraText;
    }


    @Override
    public int getItemCount() {
        return reminders.size();
    }


    /**
     * Binds in two passes: first from isActive alone (the collapsed look), then, only when this
     * row is the expanded one, from isActive and isOpen together, filling the form and wiring its
     * listeners. Every listener set here captures this holder and the position of this bind, and
     * the title listener also captures whether the row was expanded at that moment.
     */
    @Override
    public void onBindViewHolder(final ReminderViewHolder holder, final int position) {
        final ReminderModel reminderModel = reminders.get(position);
        Log.e(TAG, "onBindViewHolder:reminderModel.getTitle() " + reminderModel.getTitle());
        // Collapsed look: an active reminder gets a black title prefixed with the "active" string
        // and shows its content and cancel button, while an inactive one gets a gray plain title
        // and shows the save button.
        if (reminderModel.isActive()) {
            // Kept only when the row is expanded; the non-expanded branch at the end hides the
            // content again.
            holder.reminderContent.setVisibility(View.VISIBLE);
            holder.cancelReminderButton.setVisibility(View.VISIBLE);
            holder.reminderSaveButton.setVisibility(View.GONE);
            holder.reminderTitle.setTextColor(Color.BLACK);
            if (language != null) {
                if (language.equalsIgnoreCase("en")) {
                    holder.reminderTitle.setText(mContext.getString(R.string.active) + " " + reminderModel.getTitle());
                } else if (language.equalsIgnoreCase("spa")) {
                    holder.reminderTitle.setText(mContext.getString(R.string.active) + " " + reminderModel.getTitle_s());
                }
            }
        } else {
            holder.reminderContent.setVisibility(View.GONE);
            holder.cancelReminderButton.setVisibility(View.GONE);
            holder.reminderSaveButton.setVisibility(View.VISIBLE);
            holder.reminderTitle.setTextColor(Color.GRAY);
            if (language != null) {
                if (language.equalsIgnoreCase("en")) {
                    holder.reminderTitle.setText(reminderModel.getTitle());
                } else if (language.equalsIgnoreCase("spa")) {
                    holder.reminderTitle.setText(reminderModel.getTitle_s());
                }
            }
        }
        // While expandedPosition is -1 this is false for every row.
        final boolean isExpanded = position == expandedPosition;
        Log.e(TAG, "onBindViewHolder:isExpanded " + isExpanded + " position: " + position + " expandedPosition: " + expandedPosition);
        if (isExpanded) {
            // A recycled row still holds another reminder's toggles: they start unchecked and
            // clickable, and an active reminder below checks its own and locks them.
            for (ToggleButton toggle : new ToggleButton[]{holder.reminderDayMonday, holder.reminderDayTuesday, holder.reminderDayWednesday,
                    holder.reminderDayThursday, holder.reminderDayFriday, holder.reminderDaySaturday, holder.reminderDaySunday,
                    holder.reminderTypeEmail, holder.reminderTypePush, holder.reminderTypeSMS}) {
                toggle.setChecked(false);
                toggle.setClickable(true);
            }
            // When the row is expanded but its model is not open, neither branch below runs and
            // the row keeps the collapsed look set above, with its toggles already reset.
            if (reminderModel.isActive() && reminderModel.isOpen()) {
                holder.reminderContent.setVisibility(View.VISIBLE);
                holder.cancelReminderButton.setVisibility(View.VISIBLE);
                holder.reminderSaveButton.setVisibility(View.GONE);
                holder.reminderTitle.setTextColor(Color.BLACK);
                // These labels read as a summary of the saved reminder; the inactive branch reuses
                // the same views with question labels.
                holder.reminderTimeTitle.setText(mContext.getString(R.string.time) + ":");
                // getTime and getFinalReminder are shown as stored, without reformatting.
                holder.reminderTime.setText(reminderModel.getTime());
                holder.reminderEndTimeTitle.setText(mContext.getString(R.string.end_on) + " ");
                holder.reminderDaysTitle.setText(mContext.getString(R.string.days) + ": ");
                holder.reminderNotification.setText(mContext.getString(R.string.notification_type) + " ");
                holder.reminderEndTime.setText(reminderModel.getFinalReminder());
                if (language != null) {
                    if (language.equalsIgnoreCase("en")) {
                        holder.reminderTitle.setText(mContext.getString(R.string.active) + " " + reminderModel.getTitle());
                        holder.reminderDesc.setText(reminderModel.getDescription());
                    } else if (language.equalsIgnoreCase("spa")) {
                        holder.reminderTitle.setText(mContext.getString(R.string.active) + " " + reminderModel.getTitle_s());
                        holder.reminderDesc.setText(reminderModel.getDescription_s());
                    }
                }

                // Days are stored as comma-separated three-letter English tokens. Unknown tokens,
                // tokens with surrounding spaces and an empty string check nothing. Toggles are
                // only set checked here; they were cleared above.
                String days[] = reminderModel.getDays().split(",");
                for (int i = 0; i < days.length; i++) {
                    if (days[i].equals("Mon")) {
                        holder.reminderDayMonday.setChecked(true);
                    } else if (days[i].equals("Tue")) {
                        holder.reminderDayTuesday.setChecked(true);
                    } else if (days[i].equals("Wed")) {
                        holder.reminderDayWednesday.setChecked(true);
                    } else if (days[i].equals("Thu")) {
                        holder.reminderDayThursday.setChecked(true);
                    } else if (days[i].equals("Fri")) {
                        holder.reminderDayFriday.setChecked(true);
                    } else if (days[i].equals("Sat")) {
                        holder.reminderDaySaturday.setChecked(true);
                    } else if (days[i].equals("Sun")) {
                        holder.reminderDaySunday.setChecked(true);
                    }
                }
                // Notification tokens are matched exactly against "Email", "Sms/Text" and "Push";
                // any other token, or an empty string, checks nothing.
                String notification[] = reminderModel.getNotification().split(",");
                for (int i = 0; i < notification.length; i++) {
                    if (notification[i].equals("Email")) {
                        holder.reminderTypeEmail.setChecked(true);
                    } else if (notification[i].equals("Sms/Text")) {
                        holder.reminderTypeSMS.setChecked(true);
                    } else if (notification[i].equals("Push")) {
                        holder.reminderTypePush.setChecked(true);
                    }
                }


                // Locking the toggles makes the saved choices display-only; the reset loop above
                // makes them clickable again on the next expanded bind of this holder.
                holder.reminderDayMonday.setClickable(false);
                holder.reminderDayTuesday.setClickable(false);
                holder.reminderDayWednesday.setClickable(false);
                holder.reminderDayThursday.setClickable(false);
                holder.reminderDayFriday.setClickable(false);
                holder.reminderDaySaturday.setClickable(false);
                holder.reminderDaySunday.setClickable(false);

                holder.reminderTypeEmail.setClickable(false);
                holder.reminderTypePush.setClickable(false);
                holder.reminderTypeSMS.setClickable(false);

                // The cancel map carries only the session user id, the token and cancelFlag "1";
                // nothing from this reminder is added. When no user id is stored, the tap does
                // nothing.
                holder.cancelReminderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userId = SessionStores.getUserId(mContext);
                        String token = SessionStores.getUserToken(mContext);
                        if (userId != null) {
                            HashMap<String, String> reminder = new HashMap<>();
                            reminder.put("userId", userId);
                            reminder.put("token", token);
                            reminder.put("cancelFlag", "1");
                            reminderListener.cancelSavedReminder(reminder);
                        }
                    }
                });

            } else if (reminderModel.isOpen() && !reminderModel.isActive()) {
                holder.reminderContent.setVisibility(View.VISIBLE);
                holder.cancelReminderButton.setVisibility(View.GONE);
                holder.reminderTitle.setTextColor(Color.BLACK);
                holder.reminderTimeTitle.setText(mContext.getString(R.string.what_time));
                holder.reminderTime.setText(reminderModel.getTime());
                holder.reminderEndTimeTitle.setText(mContext.getString(R.string.how_many_weeks));
                holder.reminderEndTime.setText(reminderModel.getFinalReminder());
                holder.reminderDaysTitle.setText(mContext.getString(R.string.how_often));
                holder.reminderNotification.setText(mContext.getString(R.string.notification_type) + " ");
                if (language != null) {
                    if (language.equalsIgnoreCase("en")) {
                        holder.reminderTitle.setText(reminderModel.getTitle());
                        holder.reminderDesc.setText(reminderModel.getDescription());
                    } else if (language.equalsIgnoreCase("spa")) {
                        holder.reminderTitle.setText(reminderModel.getTitle_s());
                        holder.reminderDesc.setText(reminderModel.getDescription_s());
                    }
                }

                holder.reminderSaveButton.setVisibility(View.VISIBLE);
                // Opens a time picker preset to the current hour and to the current minute rounded
                // down to a quarter-hour index.
                holder.reminderTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar now = Calendar.getInstance();
                        int hour = now.get(Calendar.HOUR_OF_DAY);
                        // Gives a quarter index from 0 to 3: at 10:47, for example, 47 / 15 = 3,
                        // which the remapped picker shows as 45.
                        int minute = now.get(Calendar.MINUTE) / 15;
                        final int selectedminute = (minute > 3) ? 0 : minute;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        // Today's date in the device zone, captured when the dialog opens and
                        // later joined to the picked time for the UTC conversion.
                        final String dateString = formatter.format(now.getTime());
                        // Opens in 12-hour mode (false); the minute passed is the quarter index,
                        // not a minute count, matching the 0–3 range set in onShow.
                        final TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, 2,
                                new TimePickerDialog.OnTimeSetListener() {

                                    @Override
                                    public void onTimeSet(TimePicker view, int h, int mi) {

                                        // the minute picker shows quarter-hour steps
                                        mi = mi * 15;
                                        // Only 0 needs padding, because 15, 30 and 45 already have
                                        // two digits. For example, h 14 with index 2 gives mi 30
                                        // and selectedTime "14:30:00", while h 9 with index 0
                                        // gives "9:00:00".
                                        Object mintuesText = mi;
                                        if (mi == 0) {
                                            mintuesText = "00";
                                        }

                                        // For index 0 this is "9:0", which still parses as 09:00
                                        // because SimpleDateFormat parsing ignores the letter
                                        // count of a numeric field that is not next to another
                                        // numeric field.
                                        String time24Text = h + ":" + mi;
                                        DateFormat df_from = new SimpleDateFormat("HH:mm");
                                        Date date_from = null;
                                        try {
                                            date_from = df_from.parse(time24Text);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        // Produces 12-hour text such as "02:30 PM" for 14:30; the
                                        // AM/PM marker follows the default locale.
                                        SimpleDateFormat localFormat = new SimpleDateFormat("hh:mm aa");
                                        displayTime = localFormat.format(date_from);

                                        // Set on every pick; once it is non-null it satisfies the
                                        // save handler's time check in every row, since the field
                                        // belongs to the whole adapter.
                                        timeZone = TimeZone.getDefault();
                                        selectedTime = h + ":" + mintuesText + ":00";
                                        Date date = new Date();

                                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

                                        format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        try {
                                            Date date_utc = format.parse(selectedTime);
                                            Log.e(TAG, "Local time to UTC " + format.format(date_utc));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        // Only the display changes here; the model's stored time
                                        // is not updated.
                                        holder.reminderTime.setText(displayTime);
                                        // The input is "yyyy-MM-dd H:mm:ss" text, today's date
                                        // followed by e.g. " 14:30:00"; the result is kept for the
                                        // save map.
                                        utcTime = Utils.Local_to_UTC(dateString + " " + selectedTime);
                                        Log.e("localTime 1st*********", "getSelectedTime 2nd//////" + displayTime + " : " + selectedTime);
                                        Log.e(TAG, "TimeZone Time " + utcTime + " Timezon id : " + timeZone.getID());
                                    }

                                }, hour, selectedminute, false);

                        // The minute picker can only be reached after the dialog is shown, once
                        // its platform views exist.
                        timePickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {

                                // limit the platform minute picker to 00/15/30/45
                                int resTimePicker = mContext.getResources().getIdentifier("timePickerLayout", "id", "android");
                                ViewGroup timePickerFrame = (ViewGroup) timePickerDialog.findViewById(resTimePicker);
                                ViewGroup startLayout = (ViewGroup) timePickerFrame.getChildAt(0);
                                NumberPicker minutePicker = (NumberPicker) startLayout.getChildAt(2);
                                // Max is lowered before setDisplayedValues because NumberPicker
                                // rejects a values array shorter than max - min + 1, and the 0–59
                                // range would need 60 entries. Setting min and then max 3 leaves
                                // four steps, so onTimeSet receives an index from 0 to 3.
                                minutePicker.setMaxValue(0);
                                minutePicker.setDisplayedValues(new String[]{"00", "15", "30", "45"});
                                minutePicker.setMinValue(0);
                                minutePicker.setMaxValue(3);
                            }
                        });
                        timePickerDialog.show();
                    }
                });

                // Offers 2 to 8 weeks in a single-choice list; picking one replaces the row's end
                // text, which the save handler reads.
                holder.reminderEndTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mContext);
                        builderSingle.setTitle("How many weeks?");
                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.select_dialog_singlechoice);
                        arrayAdapter.add("2 Weeks");
                        arrayAdapter.add("3 Weeks");
                        arrayAdapter.add("4 Weeks");
                        arrayAdapter.add("5 Weeks");
                        arrayAdapter.add("6 Weeks");
                        arrayAdapter.add("7 Weeks");
                        arrayAdapter.add("8 Weeks");

                        // Cancel only closes the dialog; the end text keeps its previous value.
                        builderSingle.setNegativeButton(mContext.getString(R.string.cancel_my_alert),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        // Tapping an item writes its label, e.g. "5 Weeks", into the row; the list
                        // dialog closes itself after the tap.
                        builderSingle.setAdapter(arrayAdapter,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        holder.reminderEndTime.setText(arrayAdapter.getItem(which));
                                    }
                                });
                        builderSingle.show();
                    }
                });

                // Gathers days in a fixed Monday-to-Sunday order and notification types in Push,
                // Email, SMS order. It then checks time, weeks, days and types in that order; the
                // first failing check shows its alert and nothing is sent.
                holder.reminderSaveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        List<String> selectedDays = new ArrayList<>();
                        if (holder.reminderDayMonday.isChecked()) {
                            selectedDays.add("Mon");
                        }
                        if (holder.reminderDayTuesday.isChecked()) {
                            selectedDays.add("Tue");
                        }
                        if (holder.reminderDayWednesday.isChecked()) {
                            selectedDays.add("Wed");
                        }
                        if (holder.reminderDayThursday.isChecked()) {
                            selectedDays.add("Thu");
                        }
                        if (holder.reminderDayFriday.isChecked()) {
                            selectedDays.add("Fri");
                        }
                        if (holder.reminderDaySaturday.isChecked()) {
                            selectedDays.add("Sat");
                        }
                        if (holder.reminderDaySunday.isChecked()) {
                            selectedDays.add("Sun");
                        }

                        List<String> notificationType = new ArrayList<>();
                        if (holder.reminderTypePush.isChecked()) {
                            notificationType.add("Push");
                        }
                        if (holder.reminderTypeEmail.isChecked()) {
                            notificationType.add("Email");
                        }
                        if (holder.reminderTypeSMS.isChecked()) {
                            notificationType.add("SMS");
                        }
                        // A time must have been picked in the dialog: a time shown from the model
                        // leaves the time, utc_time and time zone to send unset.
                        if (timeZone != null && holder.reminderTime.getText().toString().length() > 0) {
                            // Any non-empty end text passes, including the stored value that was
                            // shown when the form opened.
                            if (holder.reminderEndTime.getText().toString().length() > 0) {
                                if (selectedDays.size() > 0) {
                                    if (notificationType.size() > 0) {

                                        String userId = SessionStores.getUserId(mContext);
                                        String token = SessionStores.getUserToken(mContext);
                                        HashMap<String, String> reminder = new HashMap<>();
                                        // A missing session value is stored as null, which HashMap
                                        // accepts.
                                        reminder.put("userId", userId);
                                        reminder.put("token", token);
                                        reminder.put("habit_id", String.valueOf(reminderModel.getHabitId()));
                                        // The 12-hour display text, e.g. "02:30 PM"; the UTC form
                                        // goes separately under utc_time.
                                        reminder.put("time", displayTime);
                                        // Only the first character is sent, so "5 Weeks" gives
                                        // "5".
                                        reminder.put("weeks", String.valueOf(holder.reminderEndTime.getText().charAt(0)));
                                        // Indexed keys keep the order built above: with Monday and
                                        // Friday checked, days[0] = Mon and days[1] = Fri.
                                        for (int i = 0; i < selectedDays.size(); i++) {
                                            reminder.put("days[" + String.valueOf(i) + "]", selectedDays.get(i));
                                        }

                                        for (int i = 0; i < notificationType.size(); i++) {
                                            reminder.put("notification[" + String.valueOf(i) + "]", notificationType.get(i));
                                        }
                                        reminder.put("utc_time",utcTime);
                                        // The zone id from the most recent pick in any row.
                                        reminder.put("timezone",timeZone.getID());
                                        Log.e(TAG, reminder.toString());
                                        reminderListener.saveReminder(reminder);
                                    } else {
                                        Utils.showAlert(mContext, mContext.getString(R.string.select_notification_type));
                                    }
                                } else {
                                    Utils.showAlert(mContext, mContext.getString(R.string.select_days));
                                }
                            } else {
                                Utils.showAlert(mContext, mContext.getString(R.string.select_weeks));
                            }
                        } else {
                            Utils.showAlert(mContext, mContext.getString(R.string.select_reminder_time));
                        }

                    }
                });
            }
        } else {
            holder.reminderContent.setVisibility(View.GONE);
        }
        // Marks the row view activated only while it is expanded, so state-based backgrounds in
        // the layout can follow expansion.
        holder.itemView.setActivated(isExpanded);
        // Records the last position bound as expanded; the title click rebinds that row so it can
        // collapse.
        if (isExpanded)
            prev = position;

        final boolean finalIsExpanded = isExpanded;

        // Marks only the tapped model open, toggles expansion and rebinds both rows. For example,
        // if row 2 is expanded (prev 2) and row 5 is tapped, expandedPosition becomes 5 and rows 2
        // and 5 rebind. Tapping row 5 again sets expandedPosition to -1; its model stays open, but
        // no row is expanded.
        holder.reminderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick:clicked " + holder.reminderTitle.getText());

                for (int i = 0; i < reminders.size(); i++) {
                    if (i == position) {
                        reminders.get(i).setOpen(true);
                    } else {
                        reminders.get(i).setOpen(false);
                    }
                }
                expandedPosition = finalIsExpanded ? -1 : position;
                notifyItemChanged(prev);
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Starts at 0, so until a row has been expanded, the first title tap also rebinds row 0.
     */
    private int prev;

    /**
     * Inflates reminder_content using the parent for layout params but leaves it unattached,
     * because RecyclerView adds the view itself.
     */
    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.reminder_content, parent, false);
        return new ReminderViewHolder(view);
    }

    /**
     * Looks up every row view once and applies fonts, semibold for the title and regular for the
     * rest, so each bind only sets text, state and listeners.
     */
    public class ReminderViewHolder extends RecyclerView.ViewHolder {
        public final TextView reminderTitle;
        public final TextView reminderDesc;
        public final RelativeLayout reminderContent;
        public final TextView reminderTimeTitle;
        public final TextView reminderTime;
        public final TextView reminderEndTimeTitle;
        public final TextView reminderEndTime;

        public final TextView reminderDaysTitle;
        public final ToggleButton reminderDayMonday;
        public final ToggleButton reminderDayTuesday;
        public final ToggleButton reminderDayWednesday;
        public final ToggleButton reminderDayThursday;
        public final ToggleButton reminderDayFriday;
        public final ToggleButton reminderDaySaturday;
        public final ToggleButton reminderDaySunday;

        public final TextView reminderNotification;
        public final ToggleButton reminderTypePush;
        public final ToggleButton reminderTypeEmail;
        public final ToggleButton reminderTypeSMS;
        public final Button reminderSaveButton;
        public final Button cancelReminderButton;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            reminderTitle = itemView.findViewById(R.id.reminderTitle);
            reminderDesc = itemView.findViewById(R.id.reminderDesc);
            reminderContent = itemView.findViewById(R.id.reminderContent);
            reminderTimeTitle = itemView.findViewById(R.id.reminderTimeTitle);
            reminderTime = itemView.findViewById(R.id.reminderTime);
            reminderEndTimeTitle = itemView.findViewById(R.id.reminderEndTimeTitle);
            reminderEndTime = itemView.findViewById(R.id.reminderEndTime);
            reminderDaysTitle = itemView.findViewById(R.id.reminderDaysTitle);
            reminderDayMonday = itemView.findViewById(R.id.reminderDayMonday);
            reminderDayTuesday = itemView.findViewById(R.id.reminderDayTuesday);
            reminderDayWednesday = itemView.findViewById(R.id.reminderDayWednesday);
            reminderDayThursday = itemView.findViewById(R.id.reminderDayThursday);
            reminderDayFriday = itemView.findViewById(R.id.reminderDayFriday);
            reminderDaySaturday = itemView.findViewById(R.id.reminderDaySaturday);
            reminderDaySunday = itemView.findViewById(R.id.reminderDaySunday);
            reminderNotification = itemView.findViewById(R.id.reminderNotificationTitle);
            reminderTypePush = itemView.findViewById(R.id.reminderTypePush);
            reminderTypeEmail = itemView.findViewById(R.id.reminderTypeEmail);
            reminderTypeSMS = itemView.findViewById(R.id.reminderTypeSMS);
            reminderSaveButton = itemView.findViewById(R.id.reminderSaveButton);
            cancelReminderButton = itemView.findViewById(R.id.cancel_reminder_button);
            Utils.setFontTextViewsSemiBold(new TextView[]{reminderTitle}, context);
            Utils.setFontTextViews(new TextView[]{reminderDesc, reminderTimeTitle, reminderEndTimeTitle, reminderTime,
                    reminderEndTime, reminderDaysTitle, reminderNotification, reminderSaveButton, cancelReminderButton,
                    reminderDayMonday, reminderDayTuesday, reminderDayWednesday, reminderDayThursday, reminderDayFriday, reminderDaySaturday, reminderDaySunday, reminderTypePush,
                    reminderTypeEmail, reminderTypeSMS}, context);
        }

    }
}
