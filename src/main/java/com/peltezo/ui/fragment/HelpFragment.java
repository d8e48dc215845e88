/*
 * Help screen that shows FAQ and terms links taken from the session, plus a form that sends a
 * subject and a message through HelpTask. onCreateView switches the window to resize for the soft
 * keyboard, takes the FAB layouts from the host NavigationActivity, and wires the link and send
 * clicks. The send click validates both fields before the request is made. fabAction ties touches
 * and keyboard visibility to the FAB layouts and also hides the keyboard when the view is touched.
 */
package com.peltezo.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltezo.R;
import com.peltezo.asyntasks.HelpTask;
import com.peltezo.interfaces.INavigationActivity;
import com.peltezo.support.MyApplication;
import com.peltezo.ui.activity.NavigationActivity;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.HashMap;

public class HelpFragment extends BaseFragment {

    private String TAG = "HelpFragment";

    EditText subjectEditText, messageEditText;
    TextView titleTextView, tipTextView, subTextView, tcTextView;
    Button sendButton;
    LinearLayout parentLayout;
    INavigationActivity navigationActivity;
    RelativeLayout fabArcLayout, fabRelativeLayout;
    /**
     * On a touch of the given view, hides the arc layout and the keyboard. On each layout pass,
     * hides the FAB layouts while the keyboard seems open and shows the outer one again once it
     * closes.
     */
    private  void  fabAction(final View touchView) {


        touchView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                fabArcLayout.setVisibility(View.INVISIBLE);
                Utils.hideKeyboard(getActivity());

                // Returning false leaves the touch unconsumed, so the touched view still gets it.
                return false;
            }

        });

        touchView.getViewTreeObserver().addOnGlobalLayoutListener


                (new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override

                    public void onGlobalLayout() {


                        Rect r = new Rect();

                        touchView.getWindowVisibleDisplayFrame(r);

                        int screenHeight = touchView.getRootView().getHeight();


                        // For example, a 1920 px root view with r.bottom at 1200 gives 720, which
                        // is above the 288 px threshold, so the keyboard is treated as open.
                        int keypadHeight = screenHeight - r.bottom;

                        // Treat a visible-frame shrink of more than 15% as the soft keyboard being shown
                        if (keypadHeight > screenHeight * 0.15) {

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



    private void setFont()
    {
        Utils.setFontTextViewsBold(new TextView[]{titleTextView},getActivity());
        Utils.setFontTextViews(new TextView[]{tipTextView},getActivity());
        Utils.setFontTextViewsSemiBold(new TextView[]{subTextView},getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_help, container, false);

        navigationActivity = (INavigationActivity) getActivity();
        navigationActivity.highlightSlidingMenu(8, -1);
        MyApplication.getInstance().trackScreenView(this.getString(R.string.google_analytics_help_screen_visits_event));
        // ADJUST_RESIZE resizes the window's content when the soft keyboard opens, so the form is
        // not drawn under it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getResources().getString(R.string.help_link);
        subjectEditText = (EditText) rootView.findViewById(R.id.subject_edittext);
        messageEditText = (EditText) rootView.findViewById(R.id.entermessage_textview);
        sendButton = (Button) rootView.findViewById(R.id.send_button);

        // The FAB layouts belong to the host, so this fragment must be shown inside
        // NavigationActivity; the casts fail otherwise.
        fabRelativeLayout = ((NavigationActivity) getActivity()).getFabRelativeLayout();
        fabArcLayout = ((NavigationActivity) getActivity()).getFabArcLayout();
        parentLayout = (LinearLayout) rootView.findViewById(R.id.helpParent_layout);
        tipTextView = (TextView) rootView.findViewById(R.id.helpTip_textview);
        tcTextView = (TextView) rootView.findViewById(R.id.helpTc_textview);
        titleTextView = (TextView) rootView.findViewById(R.id.helptitle_textview);
        subTextView = (TextView) rootView.findViewById(R.id.helpsub_textview);
        // The link titles are read from the session once, when the view is built, while the link
        // targets are read again on each click.
        tipTextView.setText(SessionStores.getFaqTitle(getContext()));
        tcTextView.setText(SessionStores.getTcTitle(getContext()));

        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.goToUrl(getContext(), SessionStores.getFaqLink(getContext()));
            }
        });
        tcTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.goToUrl(getContext(), SessionStores.getTcLink(getContext()));
            }
        });


        setFont();


        // The subject is checked before the message, so only the first empty field is reported.
        // Whitespace counts as content. Both fields are cleared only once the message is sent; a
        // failed check keeps what the user typed.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The user id and token are read on each click, so the current session values go
                // with every request.
                String UserId = SessionStores.getUserId(HelpFragment.this.getActivity());
                String UserToken = SessionStores.getUserToken(HelpFragment.this.getActivity());
                String Subject = subjectEditText.getText().toString();
                String Message = messageEditText.getText().toString();

                // The map is built before validation and is passed to HelpTask only when both
                // fields are non-empty.
                HashMap<String, String> paramsMap = new HashMap<>();

                paramsMap.put("userId", UserId);
                paramsMap.put("token", UserToken);
                paramsMap.put("subject", Subject);
                paramsMap.put("message", Message);
                if (!Subject.equals("")) {
                    if (!Message.equals("")) {
                        new HelpTask(HelpFragment.this.getActivity(), paramsMap, getFragmentManager());
                        subjectEditText.setText("");
                        messageEditText.setText("");
                    } else  if(Message.equals("")){
                        Utils.showAlert(getActivity(), getString(R.string.desc_not_empty));
                    }
                } else if (Subject.equals("")) {
                    Utils.showAlert(getActivity(), getString(R.string.subject_field_not_empty));
                }
            }
        });

        return rootView;
    }
}
