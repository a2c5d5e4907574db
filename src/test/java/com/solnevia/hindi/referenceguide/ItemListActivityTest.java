/*
 * Exercises the word list screen, opened with a "selectedOption" extra. Each option lists five
 * database words in a fixed order. A tapped row shows the word's details, full-screen on a normal
 * display and beside the list on a large one, and marks the word recent. Previous and next walk
 * the list, the favourite button toggles isFavorite, and unlocking an entry costs a credit. Back
 * first closes the details, then finishes, with RESULT_OK only after a favourite changed.
 */
package com.solnevia.hindi.referenceguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ItemListActivityTest extends AppTestBase {

	/**
	 * Builds a fresh activity on each call; the option travels in the intent, as the menu's study
	 * list sends it.
	 */
	private ItemListActivity open(String option) {
		Intent intent = new Intent(app(), ItemListActivity.class).putExtra("selectedOption", option);
		return Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listView);
	}

	@Test
	public void eachOptionListsItsWordsInOrder() {
		// Each expected list is the word_one column row by row, so any change to the query's order
		// fails here.
		assertEquals(Arrays.asList("कमल", "जल", "मित्र", "सुख", "सूर्य"), rows(list(open("Synonyms")), "word_one"));
		assertEquals(Arrays.asList("आदर", "आस्तिक", "दिन", "मित्र", "सुख"), rows(list(open("Antonyms")), "word_one"));
		assertEquals(Arrays.asList("अंबर", "अर्थ", "कर", "मित्र", "वर्ण"), rows(list(open("Homonyms")), "word_one"));
		assertEquals("One Word Substitution", open("One Word Substitution").getSupportActionBar().getTitle());
		// For this option only the title and the row count are checked, not the words.
		assertEquals(5, list(open("One Word Substitution")).getAdapter().getCount());
	}

	@Test
	public void aTappedWordSlidesInWithAllItsEntriesAndBecomesRecent() {
		ItemListActivity activity = open("Synonyms");
		// Row 2 is मित्र. The title switches to the word, and " - " marks an empty substitution,
		// whose board is hidden. Only the tapped word turns recent; जल stays false.
		tapRow(list(activity), 2);
		assertEquals("मित्र", activity.getSupportActionBar().getTitle());
		assertEquals("मित्र", text(activity, R.id.wordTxt));
		assertEquals("सखा, दोस्त, सुहृद, मीत", text(activity, R.id.synonyms));
		assertEquals("शत्रु", text(activity, R.id.antonyms));
		assertEquals("दोस्त, सूर्य", text(activity, R.id.homonyms));
		assertEquals(" - ", text(activity, R.id.substitution));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.synBoard).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.subBoard).getVisibility());
		assertEquals("true", column("words", "isRecent", "word", "मित्र"));
		assertEquals("false", column("words", "isRecent", "word", "जल"));
	}

	@Test
	@Config(qualifiers = "large")
	public void aLargeScreenShowsTheListAndTheDetailsSideBySide() {
		ItemListActivity activity = open("Synonyms");
		tapRow(list(activity), 1);
		assertEquals("Synonyms", activity.getSupportActionBar().getTitle());
		assertEquals("जल", text(activity, R.id.wordTxt));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.item_list).getVisibility());
		assertEquals(1, list(activity).getCheckedItemPosition());
	}

	@Test
	public void backReturnsToTheListThenToTheMenuWithResultOkOnlyAfterAFavouriteChanged() {
		ItemListActivity activity = open("Synonyms");
		tapRow(list(activity), 1);
		// The first back only closes the details, so the title returns to the option and the
		// activity stays.
		activity.onBackPressed();
		assertEquals("Synonyms", activity.getSupportActionBar().getTitle());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		activity = open("Synonyms");
		tapRow(list(activity), 1);
		tap(activity.findViewById(R.id.favBtn));
		activity.onBackPressed();
		// Two backs close the details and then the list; the toggled favourite turns the result
		// into RESULT_OK aimed at MenuActivity.
		activity.onBackPressed();
		// Up navigation to the menu, which Robolectric does not carry out.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(MenuActivity.class.getName(), shadowOf(activity).getResultIntent().getComponent().getClassName());
	}

	@Test
	public void previousAndNextStepThroughTheListAndStopAtItsEnds() {
		ItemListActivity activity = open("Synonyms");
		// Row 3, सुख, is inside the five rows, so both buttons work. Next moves to row 4, सूर्य,
		// the last row: it disables next and marks that word recent too.
		tapRow(list(activity), 3);
		View back = activity.findViewById(R.id.backBtn);
		assertTrue(back.isEnabled() && activity.findViewById(R.id.nextBtn).isEnabled());
		tap(activity.findViewById(R.id.nextBtn));
		assertEquals("सूर्य", text(activity, R.id.wordTxt));
		assertEquals("सूर्य", activity.getSupportActionBar().getTitle());
		assertFalse(activity.findViewById(R.id.nextBtn).isEnabled());
		assertEquals("true", column("words", "isRecent", "word", "सूर्य"));

		activity = open("Synonyms");
		// Back from row 1 reaches row 0, कमल, which disables back but leaves next enabled.
		tapRow(list(activity), 1);
		tap(activity.findViewById(R.id.backBtn));
		assertEquals("कमल", text(activity, R.id.wordTxt));
		assertFalse(activity.findViewById(R.id.backBtn).isEnabled());
		assertTrue(activity.findViewById(R.id.nextBtn).isEnabled());
	}

	@Test
	public void favouriteTurnsOnAndOffInTheWordsTable() {
		ItemListActivity activity = open("Synonyms");
		tapRow(list(activity), 1);
		// Two taps on the same word show the flag flipping both ways in the words table.
		tap(activity.findViewById(R.id.favBtn));
		assertEquals("true", column("words", "isFavorite", "word", "जल"));
		tap(activity.findViewById(R.id.favBtn));
		assertEquals("false", column("words", "isFavorite", "word", "जल"));
	}

	@Test
	public void unlockingAnEntryInTheDetailsTakesOneCredit() {
		// With three credits the locked entry reads " Tap to Unlock" until the Unlock dialog is
		// confirmed.
		signIn("3");
		ItemListActivity activity = open("Synonyms");
		tapRow(list(activity), 1);
		assertEquals(" Tap to Unlock", text(activity, R.id.synonyms));
		tap(activity.findViewById(R.id.synonyms));
		press("Unlock", AlertDialog.BUTTON_POSITIVE);
		assertUnlocked(activity, R.id.synonyms, "पानी, नीर, अंबु, वारि, तोय", "synonyms", "जल");
	}
}
