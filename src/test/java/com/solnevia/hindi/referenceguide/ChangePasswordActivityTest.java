/*
 * Drives the change-password screen through its form. Each case opens a fresh screen, fills the
 * old, new and confirm fields and taps the button. signsIn then shows which password the account
 * accepts. The tests cover a successful change, five bad inputs refused on the field, and a wrong
 * old password. A wrong old password signs the user out, resets the local credits, board and
 * grade, and returns to sign-in.
 */
package com.solnevia.hindi.referenceguide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChangePasswordActivityTest extends AppTestBase {

	/**
	 * Replaced by every change call, so field always reads the latest screen.
	 */
	private ChangePasswordActivity screen;

	private EditText field(int id) {
		return (EditText) screen.findViewById(id);
	}

	private void change(String old, String password, String confirm) {
		screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		field(R.id.oldField).setText(old);
		field(R.id.newField).setText(password);
		field(R.id.confirmField).setText(confirm);
		tap(screen, "Change Password");
	}

	/**
	 * Returns the result at once, so it relies on the callback having run before logInInBackground
	 * returns; otherwise done[0] stays false. It also signs that user in as a side effect.
	 */
	private static boolean signsIn(String password) {
		final boolean[] done = new boolean[1];
		ParseUser.logInInBackground(USER, password, (user, e) -> done[0] = user != null);
		return done[0];
	}

	@Test
	public void changesThePasswordAfterCheckingTheOldOne() {
		signIn("3");
		change(PASSWORD, "newsecret", "newsecret");
		assertEquals("Password updated!", ShadowToast.getTextOfLatestToast());
		// A cleared new-password field and a visible container show that the screen went back to
		// its form after the update.
		assertEquals("", field(R.id.newField).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.contentContainer).getVisibility());
		assertTrue(signsIn("newsecret"));
		assertTrue(!signsIn(PASSWORD));
	}

	@Test
	public void refusesEmptyShortAndMismatchedFieldsOnTheField() {
		signIn("3");
		// Cases line up by index with fields and errors; for example case 2 gives a new password
		// of five characters, "abcde", which the new field refuses with error_invalid_password
		// rather than error_field_required.
		String[][] cases = { { "", "newsecret", "newsecret" }, { PASSWORD, "", "" }, { PASSWORD, "abcde", "abcde" },
				{ PASSWORD, "newsecret", "" }, { PASSWORD, "newsecret", "other1" } };
		int[] fields = { R.id.oldField, R.id.newField, R.id.newField, R.id.confirmField, R.id.confirmField };
		int[] errors = { R.string.error_field_required, R.string.error_field_required, R.string.error_invalid_password,
				R.string.error_field_required, R.string.password_mismatch };
		for (int i = 0; i < cases.length; i++) {
			change(cases[i][0], cases[i][1], cases[i][2]);
			assertEquals(app().getString(errors[i]), field(fields[i]).getError().toString());
			assertNull(started(screen));
		}
		// After all five refusals the original password still works, so none of them reached the
		// service.
		assertTrue(signsIn(PASSWORD));
	}

	@Test
	public void aWrongOldPasswordSignsOutAndResetsTheLocalValues() {
		signIn("3");
		// Non-default values are seeded so the reset is visible: credits become 0, BOARD becomes
		// "Not Selected" and GRADE becomes "".
		app().getSharedPreferences("CREDITS_STORE", 0).edit().putInt("creditsBalance", 3).commit();
		app().getSharedPreferences("USER_PREFERENCE", 0).edit().putString("BOARD", "CBSE").putString("GRADE", "X")
				.commit();
		change("wrongpass", "newsecret", "newsecret");

		assertEquals("Invalid username/password.", ShadowToast.getTextOfLatestToast());
		assertNull(ParseUser.getCurrentUser());
		assertEquals(0, app().getSharedPreferences("CREDITS_STORE", 0).getInt("creditsBalance", -1));
		SharedPreferences prefs = app().getSharedPreferences("USER_PREFERENCE", 0);
		assertEquals("Not Selected", prefs.getString("BOARD", null));
		assertEquals("", prefs.getString("GRADE", null));
		Intent login = started(screen);
		assertNotNull(login);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// The old password still signs in, so the wrong attempt changed nothing on the account.
		assertTrue(signsIn(PASSWORD));
	}
}
