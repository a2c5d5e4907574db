/*
 * Lets a signed-in Parse user change their password from three fields: old, new and confirm.
 * changePassword checks the fields in order and stops at the first problem. If all pass, it logs
 * in again in the background with the old password to confirm it, and only then does savePassword
 * set and save the new one. If that check fails, the user is logged out, local user data is reset
 * and LoginActivity opens. Both background callbacks hide the progress view and show the form
 * again, undoing what changePassword hid.
 */
package com.solnevia.hindi.referenceguide;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.File;

public class ChangePasswordActivity extends ActionBarActivity {
    /**
     * These three views switch together: while a request runs, updateProgress is shown and the
     * other two are gone.
     */
    private ScrollView contentContainer;
    private LinearLayout updateProgress;
    private LinearLayout bottomBar;
    private EditText oldField;
    private EditText newField;
    private EditText confirmField;

    /**
     * Devices newer than HONEYCOMB_MR2 read the size through getSize, while HONEYCOMB_MR2 itself
     * and older use the deprecated getWidth and getHeight.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void setUpWindow(){
        int width = 0;
        int height = 0;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }

        // Portrait keeps 90% of the width and 60% of the height, so 1080x1920 gives a 972x1152
        // window. Landscape keeps 70% by 80%, so 1920x1080 gives 1344x864.
        if(height > width) {
            getWindow().setLayout((int) (width * 0.9), (int) (height * 0.6));
        } else {
            getWindow().setLayout((int) (width * 0.7), (int) (height * 0.8));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        contentContainer = (ScrollView) findViewById(R.id.contentContainer);
        updateProgress = (LinearLayout) findViewById(R.id.updateProgress);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        oldField = (EditText) findViewById(R.id.oldField);
        newField = (EditText) findViewById(R.id.newField);
        confirmField = (EditText) findViewById(R.id.confirmField);

        // Any editor action from the confirm field submits the form, whatever the action id.
        // Returning true consumes the event.
        confirmField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (textView.getId() == R.id.confirmField) {
                    changePassword(textView);
                    return true;
                }

                return false;
            }
        });
    }  //End-of-onCreate()

    /**
     * The view argument is not read. Everything comes from the three fields.
     */
    public void changePassword(View v) {
        // Reset errors.
        oldField.setError(null);
        newField.setError(null);
        confirmField.setError(null);

        // Store values at the time of the change attempt.
        String oldP = oldField.getText().toString();
        String newP = newField.getText().toString();
        String confirmP = confirmField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(oldP)) {
            oldField.setError(getString(R.string.error_field_required));
            focusView = oldField;
            cancel = true;
        }

        else if (TextUtils.isEmpty(newP)) {
            newField.setError(getString(R.string.error_field_required));
            focusView = newField;
            cancel = true;
        }

        else if (!isPasswordValid(newP)) {
            newField.setError(getString(R.string.error_invalid_password));
            focusView = newField;
            cancel = true;
        }

        else if (TextUtils.isEmpty(confirmP)) {
            confirmField.setError(getString(R.string.error_field_required));
            focusView = confirmField;
            cancel = true;
        }

        else if (!newP.equals(confirmP)) {
            confirmField.setError(getString(R.string.password_mismatch));
            focusView = confirmField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt to save the password.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // update the password in Parse database server.
            hideKeyboard();
            // The form stays hidden until one of the two callbacks puts it back, so the fields
            // can't be edited while a request runs.
            updateProgress.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);

            // This needs a signed-in user. Logging in again with their username and the typed old
            // password checks the old password before anything changes.
            String username = ParseUser.getCurrentUser().getUsername();
            ParseUser.logInInBackground(username, oldP, new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    if (user != null) {
                        savePassword();
                    }
                    else {
                        updateProgress.setVisibility(View.GONE);
                        contentContainer.setVisibility(View.VISIBLE);
                        bottomBar.setVisibility(View.VISIBLE);

                        // A failed login may come with no exception, so a fixed message is shown
                        // in that case.
                        if(e != null)
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(), "Unauthorized access!", Toast.LENGTH_SHORT).show();

                        // A failed check of the old password ends the session instead of letting
                        // the user try again.
                        logout();
                    }
                }
            });
        }
    }  //End-of-changePassword()

    private boolean isPasswordValid(String password) {
        return password.length() > 5;
    }  //End-of-isPasswordValid()

    /**
     * The new password is read from the field again here instead of being passed in. The field
     * can't change meanwhile because the form is hidden.
     */
    private void savePassword() {
        String password = newField.getText().toString();
        ParseUser user = ParseUser.getCurrentUser();
        user.setPassword(password);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                updateProgress.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);

                // Only a successful save clears the fields. On an error they keep their contents,
                // so the user can resubmit.
                if(e == null) {
                    oldField.setText("");
                    newField.setText("");
                    confirmField.setText("");

                    Toast.makeText(getApplicationContext(), "Password updated!", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }  //End-of-savePassword()

    /**
     * The cached image is profile_img.png in the app's files directory. If deletion fails, by a
     * false return or an exception, it is ignored and logout goes on.
     */
    private void deleteProfileImage() {
        File profileImageCache = new File(getApplicationContext().getFilesDir(), "profile_img.png");
        if(profileImageCache != null && profileImageCache.exists()) {
            try {
                profileImageCache.delete();

            } catch (Exception e) {
                // Failure to delete the cached image is ignored.
            }
        }
    }

    /**
     * Clears local user state after signing out so the next user does not inherit it: the cached
     * profile image, the credits balance and the chosen board and class.
     */
    private void logout() {
        // The Parse session ends first, then the local data is reset.
        ParseUser.logOut();
        deleteProfileImage();

        //Reset credits balance at logout
        SharedPreferences store = getSharedPreferences("CREDITS_STORE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        // commit writes synchronously, so the zero balance is stored before the login screen
        // starts.
        editor.putInt("creditsBalance", 0);
        editor.commit();

        //Reset user preferred board and class at logout
        SharedPreferences prefs = getSharedPreferences("USER_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // "Not Selected" and an empty class are the values written here to mean that nothing is
        // chosen.
        prefsEditor.putString("BOARD", "Not Selected");
        prefsEditor.putString("GRADE", "");
        prefsEditor.commit();

        Intent startLogin = new Intent(ChangePasswordActivity.this, LoginActivity.class);
        // If LoginActivity is already in the back stack, the activities above it are cleared and
        // that instance is reused. finish then removes this activity in either case.
        startLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(startLogin);

        // Ensuring close of this activity
        finish();
    }

    /**
     * Does nothing when no view has focus, because there is no window token to hide the keyboard
     * from.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }  //End-of-hideKeyboard()
}
