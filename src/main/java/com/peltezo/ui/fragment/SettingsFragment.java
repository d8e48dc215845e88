/*
 * Shows and edits the signed-in user's account settings: profile name, e-mail, notification
 * choices, display preference, language and password. On creation it replaces the shared
 * SessionStores.SETTINGS_DATA model and starts a SettingTask, passing itself as the ISettings
 * listener; updateUserData then copies that shared model into the widgets, and versionCheck shows
 * an upgrade dialog. The Submit and Update Password buttons check their fields in a fixed order
 * and, if every check passes, start a SaveSettingTask or UpdatePasswordTask with a map of string
 * parameters. The static flag SessionStores.isVersionChecked is set to true in onCreateView and
 * cleared in onPause or by the optional dialog's Cancel button.
 */
package com.peltezo.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.asyntasks.SaveSettingTask;
import com.peltezo.asyntasks.SettingTask;
import com.peltezo.asyntasks.UpdatePasswordTask;
import com.peltezo.interfaces.ISettings;
import com.peltezo.models.SettingModel;
import com.peltezo.support.MyApplication;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.HashMap;

/**
 * {@link SettingsFragment} for changing the user name, e-mail, notification
 * settings, display preference and password
 */

public class SettingsFragment extends BaseFragment implements ISettings
{
	/**
	 * Widget fields are bound in onCreateView and are null before it runs, so the listeners and
	 * ISettings callbacks that use them depend on the view already existing.
	 */
	EditText profileNameEditText, emailEditText;
	EditText currentPasswordEditText, newPasswordEditText, confirmPasswordEditText;
	TextView addressTextView;
	TextView personalInfoTitle, languageSettingTitle, displayPreferenceTitle;
	TextView accountSettingTitle, addressTitle, updatePasswordTitle;
	CheckBox emailCheckBox, pushCheckBox;
	Spinner languageSpinner, displayPreferenceSpinner;
	Button submitButton, updatePasswordButton;
	/**
	 * action is set by whichever button was pressed; language is set only by the language spinner
	 * listener, and the three notification fields hold "Yes" or "No".
	 */
	String action, userId, token, language, smsNotification, emailNotification, pushNotification, displayPreference;
	LinearLayout settingParentLayout, languageSettingLayout;
	/**
	 * Uses the runtime class name, so log lines from subclasses carry the subclass name.
	 */
	private String TAG = getClass().getName();
	/**
	 * Stays null until the language spinner first reports a selection.
	 */
	Integer selectedLanguagePosition;
	/**
	 * Both layouts belong to the host NavigationActivity; this fragment only changes their
	 * visibility.
	 */
	RelativeLayout fabRelativeLayout, fabArcLayout;
	/**
	 * Holds the last version dialog so the next versionCheck call can dismiss it before building a
	 * new one.
	 */
	AlertDialog alertDialog;

	/**
	 * FabAction
	 *
	 * @param v
	 */
	private void fabAction(final View v)
	{
		// Returning false leaves the touch unconsumed, so the view still handles it normally after
		// the arc layout is hidden.
		v.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(final View view, final MotionEvent event)
			{
				fabArcLayout.setVisibility(View.INVISIBLE);
				return false;
			}
		});

		// Runs on every layout pass of the view tree and infers whether the keyboard is open by
		// comparing the visible frame with the root view's height.
		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public void onGlobalLayout()
			{
				Rect r = new Rect();
				v.getWindowVisibleDisplayFrame(r);
				int screenHeight = v.getRootView().getHeight();

				// r.bottom is the position above soft keypad or device button.
				// If keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - r.bottom;

				// Example: with a root height of 2000 the threshold is 300; r.bottom 1200 gives
				// 800, so the keyboard counts as open, while r.bottom 1900 gives 100, which is
				// treated as a navigation bar and counts as closed.
				if (keypadHeight > screenHeight * 0.15)
				{
					// 0.15 ratio is perhaps enough to determine keypad height.

					// keyboard is opened
					Log.e(TAG, "Keyboard Open***************");
					// While typing, the FAB is hidden and the arc is removed from layout; closing
					// the keyboard shows only the FAB again, so the arc stays hidden.
					fabRelativeLayout.setVisibility(View.INVISIBLE);
					fabArcLayout.setVisibility(View.GONE);
				}
				else
				{
					// keyboard is closed
					Log.e(TAG, "Keyboard Closed ***************");
					fabRelativeLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * getParam method is called to request the user's settings data
	 */
	private void getParam()
	{
		// Replaces the shared static model before the request, so earlier data is dropped and
		// settingsUpdate() below is called on the new instance.
		SessionStores.SETTINGS_DATA = new SettingModel();
		userId = SessionStores.getUserId(this.getActivity());
		token = SessionStores.getUserToken(this.getActivity());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("appVersion", Utils.versionName());
		// Only the key names are logged, so values such as the token do not reach the log.
		Log.e(TAG, "Get Profile Data : " + params.keySet());
		// The task receives this fragment as its ISettings listener together with the fragment
		// manager; the task object itself is not kept.
		new SettingTask(getActivity(), SessionStores.SETTINGS_DATA.settingsUpdate(), params, this, getFragmentManager());
	}

	/**
	 * setFont method is called for apply different fonts for TextView and
	 * EdittextView
	 */
	private void setFont()
	{
		// EditText extends TextView, so the input fields can share one array with the address
		// text.
		TextView[] regularTextViews = new TextView[] { addressTextView, profileNameEditText, emailEditText,
				currentPasswordEditText, newPasswordEditText, confirmPasswordEditText};
		Utils.setFontTextViews(regularTextViews, getActivity());

		TextView[] titleTextViews = new TextView[] { personalInfoTitle, languageSettingTitle, displayPreferenceTitle,
				accountSettingTitle, addressTitle, updatePasswordTitle };

		Utils.setFontTextViewsSemiBold(titleTextViews, getActivity());
	}

	/**
	 * onCreateView method is used to instantiate the widgets initially
	 *
	 * @return view which is visible to a user
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Starts the settings request before the layout is inflated, reading the user id and token
		// through the host activity.
		getParam();
		View view = inflater.inflate(R.layout.fragment_settings, container, false);

		// Marks the version as checked while this screen is created; onPause resets it.
		SessionStores.isVersionChecked = true;
		MyApplication.getInstance().trackScreenView(this.getString(R.string.google_analytics_settings_screen_visit_event));

		Log.e(TAG, "onCreateView: "+SessionStores.isVersionChecked );

		settingParentLayout = (LinearLayout) view.findViewById(R.id.settingParent_layout);
		languageSettingLayout = (LinearLayout) view.findViewById(R.id.languagesetting_linearlayout);
		personalInfoTitle = (TextView) view.findViewById(R.id.personalinfo_textview);
		languageSettingTitle = (TextView) view.findViewById(R.id.languagesetting_textview);
		displayPreferenceTitle = (TextView) view.findViewById(R.id.displaypreference_textview);
		accountSettingTitle = (TextView) view.findViewById(R.id.accountsetting_textview);
		addressTitle = (TextView) view.findViewById(R.id.addresstitle_textview);
		updatePasswordTitle = (TextView) view.findViewById(R.id.updatepassword_textview);

		profileNameEditText = (EditText) view.findViewById(R.id.profilename_textview);
		emailEditText = (EditText) view.findViewById(R.id.email_textview);
		emailCheckBox = (CheckBox) view.findViewById(R.id.email_checkBox);
		pushCheckBox = (CheckBox) view.findViewById(R.id.push_checkBox);
		languageSpinner = (Spinner) view.findViewById(R.id.language_spinner);
		displayPreferenceSpinner = (Spinner) view.findViewById(R.id.displaypreference_spinner);
		addressTextView = (TextView) view.findViewById(R.id.address_textview);
		currentPasswordEditText = (EditText) view.findViewById(R.id.currentpassword_edittext);
		newPasswordEditText = (EditText) view.findViewById(R.id.enternewpassword_edittext);
		confirmPasswordEditText = (EditText) view.findViewById(R.id.confirmpassword_edittext);
		submitButton = (Button) view.findViewById(R.id.submit_button);
		updatePasswordButton = (Button) view.findViewById(R.id.updatepassword_button);
		// The casts require the host to be a NavigationActivity; any other activity throws
		// ClassCastException here.
		fabRelativeLayout = ((NavigationActivity) getActivity()).getFabRelativeLayout();
		fabArcLayout = ((NavigationActivity) getActivity()).getFabArcLayout();

		setFont();

		userId = SessionStores.getUserId(getActivity());
		token = SessionStores.getUserToken(getActivity());

		// The language section is hidden, but its spinner still sets the language value that
		// Submit sends.
		languageSettingLayout.setVisibility(View.GONE);
		languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				// Position 0 maps to "en" and position 1 to "spa", the reverse of the mapping in
				// updateUserData; any other position leaves language unchanged.
				selectedLanguagePosition = position;
				Log.e(TAG, "languageSpinner Position : " + position + "spinnerPosition Val "
						+ selectedLanguagePosition);
				if (selectedLanguagePosition == 1)
				{
					language = "spa";
				}
				else if (selectedLanguagePosition == 0)
				{
					language = "en";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		// Only logs; the display preference is read from the spinner's selected item when Submit
		// is pressed.
		displayPreferenceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				Log.e(TAG, "displayPreferenceSpinner Position : " + position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		submitButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Log.e(TAG, "OnClick Spinner Position : " + selectedLanguagePosition);
				action = "save";
				// SMS notification is always sent as "No"; only the e-mail and push choices come
				// from the UI.
				smsNotification = "No";
				// The language sent on save is the one the language spinner's listener set.
				String userName = profileNameEditText.getText().toString();
				String emailAddress = emailEditText.getText().toString();
				// The sent value is the selected item's text, and updateUserData matches it
				// against "$" and "kWh".
				displayPreference = displayPreferenceSpinner.getSelectedItem().toString();

				if (emailCheckBox.isChecked())
				{
					emailNotification = "Yes";
				}
				else
				{
					emailNotification = "No";
				}

				if (pushCheckBox.isChecked())
				{
					pushNotification = "Yes";
				}
				else
				{
					pushNotification = "No";
				}

				// Checks run in order: user id and name, e-mail present, e-mail format, language,
				// display preference, then at least one notification. The first failure shows its
				// alert and sends nothing; for example, with both boxes unchecked the user sees
				// select_notification_type.
				if (userId != null && userName.length() > 0)
				{
					if (emailAddress.length() > 0)
					{
						if (Utils.isValidEmail(emailAddress))
						{
							if (language.length() > 0)
							{
								if (displayPreference.length() > 0)
								{
									if (!emailNotification.equalsIgnoreCase("No")
											|| !pushNotification.equalsIgnoreCase("No"))
									{
										HashMap<String, String> params = new HashMap<String, String>();
										params.put("action", action);
										params.put("userId", userId);
										params.put("token", token);
										params.put("user_name", userName);
										params.put("email", emailAddress);
										params.put("language", language);
										params.put("display_preference", displayPreference);
										params.put("smsnotification", smsNotification);
										params.put("emailnotification", emailNotification);
										params.put("pushnotification", pushNotification);
										Log.e(TAG, "Profile Settings Params : " + params.keySet());
										// Unlike SettingTask, this task is given no ISettings
										// listener, so its result does not come back through
										// updateUserData here.
										new SaveSettingTask(getActivity(), SessionStores.SETTINGS_DATA.settingsUpdate(), params,
												getFragmentManager());
									}
									else
									{
										Utils.showAlert(SettingsFragment.this.getActivity(),
												getString(R.string.select_notification_type));
									}
								}
								else
								{
									Utils.showAlert(SettingsFragment.this.getActivity(),
											getString(R.string.select_display_pref));
								}
							}
							else
							{
								Utils.showAlert(SettingsFragment.this.getActivity(), getString(R.string.select_language));
							}
						}
						else
						{
							// An invalid address and an empty one show the same enter_email
							// message.
							Utils.showAlert(SettingsFragment.this.getActivity(), getString(R.string.enter_email));
						}
					}
					else
					{
						Utils.showAlert(SettingsFragment.this.getActivity(), getString(R.string.enter_email));
					}
				}
				else
				{
					Utils.showAlert(SettingsFragment.this.getActivity(), getString(R.string.enter_user_name));
				}

			}
		});

		updatePasswordButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				action = "password";
				String currentPassword = currentPasswordEditText.getText().toString();
				String newPassword = newPasswordEditText.getText().toString();
				String confirmatPassword = confirmPasswordEditText.getText().toString();

				// Checks run in order: current password, new password, confirmation, then an
				// exact, case-sensitive match; for example, "abc1" and "Abc1" fail with
				// check_password.
				if (userId.length() > 0 && currentPassword.length() > 0)
				{
					if (newPassword.length() > 0)
					{
						if (confirmatPassword.length() > 0)
						{
							if (newPassword.equals(confirmatPassword))
							{
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("action", action);
								params.put("userId", userId);
								params.put("token", token);
								params.put("oldpassword", currentPassword);
								params.put("newpassword", newPassword);
								// Both the new password and its retyped copy are sent, not only
								// one of them.
								params.put("retype_password", confirmatPassword);
								Log.e(TAG, "UpdatePassword Params : " + params.keySet());
								new UpdatePasswordTask(getActivity(), SessionStores.SETTINGS_DATA.settingsUpdate(), params,
										getFragmentManager());

								// The fields are cleared as soon as the task is created, whatever
								// the server answers; when a check fails they keep their text.
								currentPasswordEditText.setText("");
								newPasswordEditText.setText("");
								confirmPasswordEditText.setText("");
							}
							else
							{
								Utils.showAlert(SettingsFragment.this.getActivity(), getString(R.string.check_password));
							}
						}
						else
						{
							Utils.showAlert(SettingsFragment.this.getActivity(),
									getString(R.string.enter_confirm_password));
						}
					}
					else
					{
						Utils.showAlert(SettingsFragment.this.getActivity(), getString(R.string.enter_new_password));
					}
				}
				else
				{
					Utils.showAlert(SettingsFragment.this.getActivity(), getString(R.string.enter_current_password));
				}
			}
		});
		return view;
	}

	@Override
	public void onPause()
	{
		Log.e(TAG, "onPause:1 "+SessionStores.isVersionChecked );
		// Clears the flag that onCreateView set once the fragment leaves the foreground.
		SessionStores.isVersionChecked = false;
		Log.e(TAG, "onPause:2 "+SessionStores.isVersionChecked );
		super.onPause();
	}

	@Override
	public void onResume()
	{
		Log.e(TAG, "onResume: "+SessionStores.isVersionChecked );
		super.onResume();
	}

	@Override
	public void updateAllData(String data)
	{

	}

	/**
	 * updateUserData method is used to reflect the data in the UI.
	 */
	@Override
	public void updateUserData()
	{
		// Fills every widget from the shared model; it runs only when the model exists.
		if (SessionStores.SETTINGS_DATA != null)
		{
			profileNameEditText.setText(SessionStores.SETTINGS_DATA.getUserName());
			emailEditText.setText(SessionStores.SETTINGS_DATA.getEmailId());
			addressTextView.setText(SessionStores.SETTINGS_DATA.getAddress());

			// "Yes" in any letter case checks the box; any other value unchecks it.
			if (SessionStores.SETTINGS_DATA.getEmailNotification().equalsIgnoreCase("Yes"))
			{
				emailCheckBox.setChecked(true);
			}
			else
			{
				emailCheckBox.setChecked(false);
			}

			if (SessionStores.SETTINGS_DATA.getPushNotification().equalsIgnoreCase("Yes"))
			{
				pushCheckBox.setChecked(true);
			}
			else
			{
				pushCheckBox.setChecked(false);
			}

			String displayPreference = SessionStores.SETTINGS_DATA.getDisplayPreference();
			// "$" selects position 0 and "kWh" position 1; any other value leaves the spinner's
			// current selection unchanged.
			if (displayPreference.equalsIgnoreCase("$"))
			{
				displayPreferenceSpinner.setSelection(0);
			}
			else if (displayPreference.equalsIgnoreCase("kWh"))
			{
				displayPreferenceSpinner.setSelection(1);
			}

			// "en" selects position 0 and "spa" position 1; a changed selection reaches the
			// spinner listener, which sets the language field that Submit sends.
			String language = SessionStores.SETTINGS_DATA.getLanguage();
			if (language.equalsIgnoreCase("en"))
			{
				languageSpinner.setSelection(0);
			}
			else if (language.equalsIgnoreCase("spa"))
			{
				languageSpinner.setSelection(1);
			}
		}
	}

	@Override
	public void versionCheck(boolean isForceUpgrade, boolean isAlertShow, String info)
	{
		// Only one version dialog is shown at a time; an open one is closed first.
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}

		// An optional upgrade (alert shown, not forced) offers Upgrade and Cancel, and a forced
		// one offers only Upgrade; if both flags are true or both are false, nothing is shown.
		if (isAlertShow && !isForceUpgrade)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setTitle(getString(R.string.alert_title));
			alertDialogBuilder.setMessage(info);
			// Not cancelable, so back presses and outside touches do not close it; one of the
			// buttons must be pressed.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Opens the store link from the string resources and finishes the host
					// activity, so the user leaves the app to upgrade.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.playstore_app_link)));
					startActivity(intent);
					getActivity().finish();
					dialog.cancel();

				}
			});

			alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Declining the optional upgrade clears the flag, the same as leaving the
					// screen does.
					SessionStores.isVersionChecked = false;

					dialog.cancel();
				}
			});
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			// The dialog's buttons exist only after show(), so styling happens after the first
			// show, and show() is called again afterwards.
			Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			positiveButton.setBackgroundColor(Color.TRANSPARENT);
			positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			// A null transformation method removes the default all-caps style, so the labels
			// appear exactly as written in the resources.
			positiveButton.setTransformationMethod(null);
			negativeButton.setTransformationMethod(null);
			alertDialog.show();

		}
		else if (isForceUpgrade && !isAlertShow)
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setTitle(getString(R.string.alert_title));
			alertDialogBuilder.setMessage(info);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.playstore_app_link)));
					startActivity(intent);
					getActivity().finish();
					dialog.cancel();

				}
			});
			// With no negative button and no cancel, Upgrade is the only way to close the forced
			// dialog.
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			positiveButton.setBackgroundColor(Color.TRANSPARENT);
			positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			positiveButton.setTransformationMethod(null);
			alertDialog.show();
		}
	}

}
