/*
 * When the stored session says the user is signed in and has a token, onCreate opens
 * WelcomeScreenActivity and finishes without showing the form. Otherwise the login button checks
 * the email, then the password, and only when both pass starts LoginTask with a new LoginModel
 * stored in SessionStores.LOGIN_DATA. The forgot-password link checks only the email before it
 * starts ForgotPasswordTask. Replies are handled by the tasks, which are given this activity.
 */
package com.peltezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.peltezo.R;
import com.peltezo.asyntasks.ForgotPasswordTask;
import com.peltezo.asyntasks.LoginTask;
import com.peltezo.models.LoginModel;
import com.peltezo.models.UserProfileModel;
import com.peltezo.support.ConnectivityReceiver;
import com.peltezo.utils.SessionStores;
import com.peltezo.utils.Utils;

import java.util.HashMap;

/**
 * The launcher: the sign-in form, and the way back after logout or a token error. A user who is
 * still signed in goes straight on to the tour, which forwards home when it is not active.
 */
public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private EditText emailEditText, passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks must hold: a status of 1 with a null token shows the form.
        if (SessionStores.getLoginStatus(this) == 1 && SessionStores.getUserToken(this) != null) {
            startActivity(new Intent(this, WelcomeScreenActivity.class));
            finish();
            // finish does not end onCreate, so the return keeps the layout from being set on a
            // finishing activity.
            return;
        }
        setContentView(R.layout.activity_main);
        emailEditText = (EditText) findViewById(R.id.login_email_edittext);
        passwordEditText = (EditText) findViewById(R.id.login_password_edittext);

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.forgot_password_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });
    }

    private void login() {
        // The email is trimmed but the password is not, so spaces in a password are sent as typed.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // The email is checked first, so a password error shows only once the email is valid.
        if (!Utils.isValidEmail(email)) {
            emailEditText.setError(getString(R.string.enter_email));
        } else if (password.isEmpty()) {
            passwordEditText.setError(getString(R.string.enter_password));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("email", email);
            params.put("password", password);
            // The app's version name is sent with every login attempt.
            params.put("appVersion", Utils.versionName());
            // A new shared LoginModel is made on every attempt, before the task is created.
            SessionStores.LOGIN_DATA = new LoginModel();
            // The task object is not kept here.
            new LoginTask(this, SessionStores.LOGIN_DATA.loginApiCall(), params);
        }
    }

    private void forgotPassword() {
        String email = emailEditText.getText().toString().trim();
        if (!Utils.isValidEmail(email)) {
            emailEditText.setError(getString(R.string.enter_email));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("email", email);
            // A new UserProfileModel supplies the call parameters for the forgot-password request.
            new ForgotPasswordTask(this, new UserProfileModel().forgotPasswordData(), params);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; getting it back shows nothing.
        if (!isConnected) {
            Toast.makeText(this, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
        }
    }
}
