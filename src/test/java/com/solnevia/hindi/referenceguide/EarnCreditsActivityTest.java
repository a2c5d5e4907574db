/*
 * Checks the earn-credits screen. The balance is read from CREDITS_STORE and shown in the action
 * bar's custom view with a leading space. The video and offer cards report failure, retry on tap,
 * and show a dialog when offline. Linking Facebook pays 50 credits only once. Currency awarded
 * through Tapjoy adds to the balance and is saved on the user only while one is signed in.
 */
package com.solnevia.hindi.referenceguide;

import android.widget.TextView;

import com.parse.ParseUser;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class EarnCreditsActivityTest extends AppTestBase {

	/**
	 * Seeds the local balance before the screen is built, because the screen reads it when it
	 * opens.
	 */
	private EarnCreditsActivity open(int balance) {
		app().getSharedPreferences("CREDITS_STORE", 0).edit().putInt("creditsBalance", balance).commit();
		return Robolectric.buildActivity(EarnCreditsActivity.class).setup().get();
	}

	private static String balance(EarnCreditsActivity screen) {
		return ((TextView) screen.getSupportActionBar().getCustomView()).getText().toString();
	}

	@Test
	public void showsTheBalanceAndRetriesTheVideoAndOfferCards() {
		signIn("3");
		EarnCreditsActivity screen = open(3);
		assertEquals(" 3", balance(screen));
		assertEquals("Could not get video", text(screen, R.id.videoText));
		assertEquals("Tap to retry", text(screen, R.id.videoSubText));
		assertEquals("Could not get offers", text(screen, R.id.offerText));

		// The retries fail again in tests, so both cards keep their failure text.
		tap(screen.findViewById(R.id.videoText));
		tap(screen.findViewById(R.id.offerText));
		assertEquals("Could not get video", text(screen, R.id.videoText));
		assertEquals("Could not get offers", text(screen, R.id.offerText));

		offline();
		tap(screen.findViewById(R.id.videoText));
		dialog("No network connection");
	}

	@Test
	public void linkingFacebookPaysFiftyCreditsOnce() {
		register("ravi", "3");
		ParseUser.logInInBackground("ravi", PASSWORD, null);
		EarnCreditsActivity screen = open(3);
		tap(screen.findViewById(R.id.facebookTxt));
		// 3 + 50 = 53, both on screen and on the user.
		assertEquals(" 53", balance(screen));
		assertEquals("53", stored("credits"));
		assertEquals("Earned 50 Credits", text(screen, R.id.facebookSubText));

		// Reopened with 53, the card still says it was earned, and a second tap is refused with a
		// toast, leaving both balances at 53.
		screen = open(53);
		assertEquals("Earned 50 Credits", text(screen, R.id.facebookSubText));
		tap(screen.findViewById(R.id.facebookTxt));
		assertEquals("You've already earned credits for connecting your Facebook account.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(" 53", balance(screen));
		assertEquals("53", stored("credits"));
	}

	@Test
	public void earnedCurrencyIsAddedToTheBalanceAndSavedOnTheUserIfOneIsSignedIn() {
		signIn("3");
		EarnCreditsActivity screen = open(3);
		// 3 + 20 = 23 reaches the screen, a toast, the user and the local store.
		Tapjoy.awardCurrency("Credits", 20);
		assertEquals(" 23", balance(screen));
		assertEquals("You've just earned 20 Credits", ShadowToast.getTextOfLatestToast());
		assertEquals("23", stored("credits"));
		assertEquals(23, app().getSharedPreferences("CREDITS_STORE", 0).getInt("creditsBalance", 0));

		// With nobody signed in, 23 + 5 = 28 is checked only on screen and locally.
		ParseUser.logOut();
		screen = open(23);
		Tapjoy.awardCurrency("Credits", 5);
		assertEquals(" 28", balance(screen));
		assertEquals(28, app().getSharedPreferences("CREDITS_STORE", 0).getInt("creditsBalance", 0));
	}
}
