/*
 * Checks the menu's favourites and recent pages against the words table. Rows flagged isFavorite
 * or isRecent are listed. A tapped row opens WordViewer with the word, its position and the whole
 * list. A page's clear button resets its flag only after the dialog is confirmed. A RESULT_OK from
 * WordViewer makes the pages reload each other.
 */
package com.solnevia.hindi.referenceguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RecentsAndFavoritesTest extends AppTestBase {

	private MenuActivity menu;

	private ListView list(int id) {
		return (ListView) menu.findViewById(id);
	}

	/**
	 * Flags are set in the database before the menu is built, because the pages load their lists
	 * when created.
	 */
	private void openMenu(String flag, String... words) {
		for (String word : words) {
			set("words", flag, "true", "word", word);
		}
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/** Taps a row, which opens WordViewer, and returns its intent. */
	private Intent open(ListView list, int position, String word) {
		tapRow(list, position);
		Intent viewer = started(menu);
		assertEquals(WordViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals(word, viewer.getStringExtra("selectedWord"));
		assertEquals(position, viewer.getIntExtra("currentWord", -1));
		return viewer;
	}

	@Test
	public void recentWordsAreListedAndOpenInTheWordViewer() {
		openMenu("isRecent", "सुख", "कमल");
		// सुख was flagged first yet comes second, so the list order does not follow the order of
		// flagging.
		assertEquals(Arrays.asList("कमल", "सुख"), rows(list(R.id.recentList), "word"));
		Intent viewer = open(list(R.id.recentList), 1, "सुख");
		assertEquals(Arrays.asList("कमल", "सुख"), viewer.getStringArrayListExtra("allWords"));
	}

	@Test
	public void favouriteWordsAreListedAndOpenInTheWordViewer() {
		openMenu("isFavorite", "जल", "अंबर");
		assertEquals(Arrays.asList("अंबर", "जल"), rows(list(R.id.favList), "word"));
		Intent viewer = open(list(R.id.favList), 0, "अंबर");
		assertEquals(Arrays.asList("अंबर", "जल"), viewer.getStringArrayListExtra("allWords"));
	}

	/** The page that holds the list: the clear bar is its own. */
	private View page(int listId) {
		View view = list(listId);
		// Climbs from the list to the first ancestor holding a clear bar, which is the list's own
		// page rather than the other page's.
		while (view.findViewById(R.id.bottomBarContainer) == null) {
			view = (View) view.getParent();
		}
		return view;
	}

	private void clearAfterConfirming(int listId, int buttonId, String title, String flag, String word) {
		View bar = page(listId).findViewById(R.id.bottomBarContainer);
		assertEquals(View.VISIBLE, bar.getVisibility());
		tap(bar.findViewById(buttonId));
		// Cancelling leaves the row and its flag; confirming then empties the list, hides the bar
		// and resets the flag.
		press(title, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, list(listId).getAdapter().getCount());
		assertEquals("true", column("words", flag, "word", word));

		tap(bar.findViewById(buttonId));
		press(title, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list(listId).getAdapter().getCount());
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("false", column("words", flag, "word", word));
	}

	@Test
	public void recentWordsClearOnlyAfterConfirming() {
		openMenu("isRecent", "सुख");
		clearAfterConfirming(R.id.recentList, R.id.clearRecentsBtn, "Clear Recent Words", "isRecent", "सुख");
	}

	@Test
	public void favouriteWordsClearOnlyAfterConfirming() {
		openMenu("isFavorite", "जल");
		clearAfterConfirming(R.id.favList, R.id.clearFavoritesBtn, "Clear Favorites", "isFavorite", "जल");
	}

	@Test
	public void afterAWordViewerChangeThePagesRefreshEachOther() {
		openMenu("isRecent", "कमल");
		Intent viewer = open(list(R.id.recentList), 0, "कमल");
		set("words", "isFavorite", "true", "word", "कमल");
		// After the recent page's viewer returns OK, the favourites page shows the word that was
		// favourited in the database in the meantime.
		shadowOf(menu).receiveResult(viewer, Activity.RESULT_OK, null);
		idle();
		assertEquals(Collections.singletonList("कमल"), rows(list(R.id.favList), "word"));

		viewer = open(list(R.id.favList), 0, "कमल");
		set("words", "isFavorite", "false", "word", "कमल");
		set("words", "isRecent", "true", "word", "जल");
		// This time both pages reload: favourites empty out, and recents list कमल and then जल,
		// which was flagged in between.
		shadowOf(menu).receiveResult(viewer, Activity.RESULT_OK, null);
		idle();
		assertEquals(0, list(R.id.favList).getAdapter().getCount());
		assertEquals(Arrays.asList("कमल", "जल"), rows(list(R.id.recentList), "word"));
	}
}
