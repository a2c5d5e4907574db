/*
 * Drives WordViewer under Robolectric, plus ItemListActivity for the banner check. Each test opens
 * the viewer with the extras the app passes it and acts through taps and dialog buttons. It then
 * checks the shown text, the word database's columns, and the activity's result or started intent.
 * The unlock tests first sign in with a given credit count.
 */
package com.solnevia.hindi.referenceguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WordViewerTest extends AppTestBase {

	/**
	 * Opens the viewer on words[current], with the whole array as the browsing order, so current
	 * must index into words. isFavorite goes as the string "false", and setup() runs the lifecycle
	 * through resume so the views are filled before any assert.
	 */
	private WordViewer open(int current, String... words) {
		Intent intent = new Intent(app(), WordViewer.class).putExtra("selectedWord", words[current])
				.putExtra("isFavorite", "false").putExtra("currentWord", current)
				.putStringArrayListExtra("allWords", new ArrayList<String>(Arrays.asList(words)));
		return Robolectric.buildActivity(WordViewer.class, intent).setup().get();
	}

	@Test
	public void showsAllEntriesOfTheWordWithTheirBoardsAndMarksItRecent() {
		WordViewer viewer = open(0, "मित्र");
		assertEquals("मित्र", viewer.getSupportActionBar().getTitle());
		assertEquals("सखा, दोस्त, सुहृद, मीत", text(viewer, R.id.synonyms));
		assertEquals("शत्रु", text(viewer, R.id.antonyms));
		assertEquals("दोस्त, सूर्य", text(viewer, R.id.homonyms));
		// A word with no one-word substitution shows the placeholder " - ".
		assertEquals(" - ", text(viewer, R.id.substitution));
		assertEquals("Others", text(viewer, R.id.antBoard));
		// Opening a word marks it as recent, and the column holds the text "true".
		assertEquals("true", column("words", "isRecent", "word", "मित्र"));

		// A phrase passed as the selected word finds the entry it substitutes, so the headword
		// shows आस्तिक.
		WordViewer phrase = open(0, "जो ईश्वर में विश्वास रखता हो");
		assertEquals("आस्तिक", text(phrase, R.id.wordTxt));
		assertEquals("जो ईश्वर में विश्वास रखता हो", text(phrase, R.id.substitution));
	}

	@Test
	public void previousAndNextAreEnabledOnlyWhereThereIsAWord() {
		// Trace for three words from index 0: back is off and next is on. Next moves to 1, where
		// both are on. Next moves to 2, where next is off. Back twice returns to 0, where back is
		// off again.
		WordViewer viewer = open(0, "कमल", "जल", "मित्र");
		View back = viewer.findViewById(R.id.backBtn);
		View next = viewer.findViewById(R.id.nextBtn);
		assertFalse(back.isEnabled());
		assertTrue(next.isEnabled());
		tap(next);
		assertEquals("जल", text(viewer, R.id.wordTxt));
		assertTrue(back.isEnabled() && next.isEnabled());
		tap(next);
		assertEquals("मित्र", viewer.getSupportActionBar().getTitle());
		assertFalse(next.isEnabled());
		tap(back);
		tap(back);
		assertEquals("कमल", text(viewer, R.id.wordTxt));
		assertFalse(back.isEnabled());
		// With a one-word list, next is disabled from the start.
		assertFalse(open(0, "जल").findViewById(R.id.nextBtn).isEnabled());
	}

	@Test
	public void favouriteIsStoredAndBackThenReportsTheChange() {
		WordViewer viewer = open(0, "जल");
		viewer.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());

		viewer = open(0, "जल");
		tap(viewer.findViewById(R.id.favBtn));
		assertEquals("true", column("words", "isFavorite", "word", "जल"));
		viewer.onBackPressed();
		// After a favourite toggle, back returns RESULT_OK with an intent naming MenuActivity,
		// instead of RESULT_CANCELED.
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		assertEquals(MenuActivity.class.getName(), shadowOf(viewer).getResultIntent().getComponent().getClassName());

		// A fresh viewer reads the stored favourite, so this tap clears it; it relies on the tap
		// above having stored "true".
		tap(open(0, "जल").findViewById(R.id.favBtn));
		assertEquals("false", column("words", "isFavorite", "word", "जल"));
	}

	@Test
	public void bannersStayHiddenUntilAnAdLoads() {
		Intent list = new Intent(app(), ItemListActivity.class).putExtra("selectedOption", "Synonyms");
		for (Activity activity : new Activity[] { open(0, "जल"),
				Robolectric.buildActivity(ItemListActivity.class, list).setup().get() }) {
			// The banner is adLayout's first child, and it stays GONE because no ad loads here.
			View banner = ((ViewGroup) activity.findViewById(R.id.adLayout)).getChildAt(0);
			assertTrue(banner instanceof AdView);
			assertEquals(View.GONE, banner.getVisibility());
		}
	}

	/** Signs in with these credits and opens a word whose antonym entry is locked. */
	private WordViewer lockedAntonym(String credits) {
		signIn(credits);
		return open(0, "दिन");
	}

	@Test
	public void unlockingAsksFetchesTheCreditsUnlocksAndTakesOne() {
		// With 3 credits the antonym shows the lock prompt. The negative Unlock button leaves the
		// row locked, and the positive one unlocks it.
		WordViewer viewer = lockedAntonym("3");
		assertEquals(" Tap to Unlock", text(viewer, R.id.antonyms));
		tap(viewer.findViewById(R.id.antonyms));
		press("Unlock", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("true", column("antonyms", "locked", "word_one", "दिन"));

		tap(viewer.findViewById(R.id.antonyms));
		press("Unlock", AlertDialog.BUTTON_POSITIVE);
		assertUnlocked(viewer, R.id.antonyms, "रात", "antonyms", "दिन");
	}

	@Test
	public void withoutCreditsUnlockingOffersEarnCredits() {
		WordViewer viewer = lockedAntonym("0");
		tap(viewer.findViewById(R.id.antonyms));
		press("Unlock", AlertDialog.BUTTON_POSITIVE);
		// With 0 credits, the positive Unlock answer leads to Insufficient Credits, whose positive
		// button opens EarnCreditsActivity with nothing spent or unlocked.
		press("Insufficient Credits", AlertDialog.BUTTON_POSITIVE);
		assertEquals(EarnCreditsActivity.class.getName(), started(viewer).getComponent().getClassName());
		assertEquals("true", column("antonyms", "locked", "word_one", "दिन"));
		assertEquals("0", stored("credits"));
	}

	@Test
	public void unlockingAfterAFailedFetchOrOfflineSaysSoAndUnlocksNothing() {
		WordViewer viewer = lockedAntonym("3");
		register(USER, "3"); // a new account under the same name: the signed-in session no longer fetches
		tap(viewer.findViewById(R.id.antonyms));
		press("Unlock", AlertDialog.BUTTON_POSITIVE);
		press("Error", AlertDialog.BUTTON_NEGATIVE);

		// Offline, tapping the lock shows the no-network dialog with no Unlock step, and neither
		// failure path unlocks the row.
		offline();
		tap(viewer.findViewById(R.id.antonyms));
		dialog("No network connection");
		assertEquals("true", column("antonyms", "locked", "word_one", "दिन"));
	}
}
