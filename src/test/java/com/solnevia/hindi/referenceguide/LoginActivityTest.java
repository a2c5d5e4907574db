/*
 * Checks the launch screen. The app's launch intent targets LoginActivity, which stays open for a
 * signed-out user and forwards a signed-in one to the menu. Valid details open preferences and
 * copy the user's credits locally. A wrong password toasts the service's message and signs no one
 * in. Offline, sign-in opens the no-connection screen, whose message is the connection_error
 * string rendered from HTML.
 */
package com.solnevia.hindi.referenceguide;

import android.content.Intent;
import android.text.Html;

import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void launcherOpensSignInAndASignedInUserGoesStraightOn() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		// Built with the real launch intent, so a change of launcher in the manifest fails here.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertFalse(login.isFinishing());
		assertNull(started(login));

		signIn("3");
		// A second instance built after signing in never shows its form.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertEquals(MenuActivity.class.getName(), started(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void signInOpensPreferencesWithTheUsersCredits() {
		register(USER, "7");
		LoginActivity login = typeAndSignIn(USER, PASSWORD);
		// Credits registered as "7" must arrive locally as the int 7.
		assertEquals(PreferenceActivity.class.getName(), started(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(USER, ParseUser.getCurrentUser().getUsername());
		assertEquals(7, app().getSharedPreferences("CREDITS_STORE", 0).getInt("creditsBalance", 0));
	}

	@Test
	public void refusedSignInSaysWhyAndStays() {
		register(USER, "7");
		LoginActivity login = typeAndSignIn(USER, "wrong");
		assertEquals("Invalid username/password.", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(started(login));
		assertNull(ParseUser.getCurrentUser());
	}

	@Test
	public void withoutNetworkTheNoConnectionScreenShowsItsMessage() {
		register(USER, "7");
		// Set before the tap, so isConnected sees no network info and the service is never called.
		offline();
		LoginActivity login = typeAndSignIn(USER, PASSWORD);
		Intent next = started(login);
		assertEquals(NoConnection.class.getName(), next.getComponent().getClassName());
		assertNull(ParseUser.getCurrentUser());

		NoConnection screen = Robolectric.buildActivity(NoConnection.class, next).setup().get();
		// fromHtml followed by toString strips the markup, so the check compares the visible text.
		assertEquals(Html.fromHtml(app().getString(R.string.connection_error)).toString(),
				text(screen, R.id.msgTextView));
		assertTrue(text(screen, R.id.msgTextView).startsWith("No network connection"));
	}
}
