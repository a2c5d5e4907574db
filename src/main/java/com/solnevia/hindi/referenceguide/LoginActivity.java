/*
 * Sends a user who is already signed in straight to the menu and closes itself. Otherwise it shows
 * the sign-in form, whose button calls signIn. signIn checks the network first and opens the
 * no-connection screen when offline. It then signs in in the background. On success it copies the
 * user's credits into the CREDITS_STORE preferences and opens the preference screen; on failure it
 * toasts the service's message and stays.
 */
package com.solnevia.hindi.referenceguide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Launcher: a signed-in user goes straight to the menu; otherwise the user signs in here and then
 * chooses a board and class.
 */
public class LoginActivity extends ActionBarActivity {

	/**
	 * Set in onCreate only when nobody is signed in; signIn reads them as typed.
	 */
	private EditText usernameField;
	private EditText passwordField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked before setContentView, so a signed-in user never sees the form; return skips the
		// layout, leaving both fields null.
		if (ParseUser.getCurrentUser() != null) {
			startActivity(new Intent(this, MenuActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_login);
		usernameField = (EditText) findViewById(R.id.usernameField);
		passwordField = (EditText) findViewById(R.id.passwordField);
	}

	/**
	 * Takes a View so it can serve as the button's click handler.
	 */
	public void signIn(View view) {
		if (!isConnected()) {
			startActivity(new Intent(this, NoConnection.class));
			return;
		}
		// The callback runs later, so inside it LoginActivity.this names the activity, because
		// this is the callback.
		ParseUser.logInInBackground(usernameField.getText().toString(), passwordField.getText().toString(),
				new LogInCallback() {
					@Override
					public void done(ParseUser user, ParseException e) {
						if (user != null) {
							// The credit screens read the balance from here; sign-out resets it.
							SharedPreferences.Editor editor = getSharedPreferences("CREDITS_STORE", MODE_PRIVATE).edit();
							// The credits field is held as a String on the user, hence the cast
							// and parse; for example "7" becomes 7. commit writes at once, before
							// the next screen can read it.
							editor.putInt("creditsBalance", Integer.parseInt((String) user.get("credits")));
							editor.commit();
							startActivity(new Intent(LoginActivity.this, PreferenceActivity.class));
							finish();
						} else {
							// On refusal e carries the reason, such as "Invalid
							// username/password.", and the form stays for another try.
							Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * With no active network getActiveNetworkInfo returns null, the call on it throws, and the
	 * catch leaves false; a connecting network counts as connected.
	 */
	public boolean isConnected() {
		boolean connected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			connected = cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} catch (Exception e) {
		}
		return connected;
	}
}
