/*
 * Checks that the preference screen greets the user by the Name field. Saving the chosen board and
 * class stores them on the user as board and grade, and locally in USER_PREFERENCE as BOARD and
 * GRADE. The screen then opens the menu with FLAG_ACTIVITY_CLEAR_TOP and finishes.
 */
package com.solnevia.hindi.referenceguide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PreferenceActivityTest extends AppTestBase {

	@Test
	public void savesBoardAndClassOnTheUserAndLocallyThenOpensTheMenu() {
		signIn("3");
		PreferenceActivity preference = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		assertEquals("Welcome, Asha!", text(preference, R.id.message));
		((Spinner) preference.findViewById(R.id.boardSpinner)).setSelection(1);
		((Spinner) preference.findViewById(R.id.classSpinner)).setSelection(5);
		tap(preference, "Save");

		// Spinner positions 1 and 5 give "ICSE/ISC" and "X", read back from the user and the local
		// store.
		assertEquals("ICSE/ISC", stored("board"));
		assertEquals("X", stored("grade"));
		SharedPreferences prefs = app().getSharedPreferences("USER_PREFERENCE", 0);
		assertEquals("ICSE/ISC", prefs.getString("BOARD", null));
		assertEquals("X", prefs.getString("GRADE", null));
		Intent next = started(preference);
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(preference.isFinishing());
	}
}
