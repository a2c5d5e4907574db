/*
 * Covers the main screen. It has three pager pages, with the study page shown on a fresh start,
 * and tab titles in a PagerTabStrip. Its menu items open change-password and earn-credits. The
 * study list's rows come from the study_options and study_sub_options arrays and open
 * ItemListActivity with the chosen option. A last test walks from sign-in through preferences and
 * a word to the recent list.
 */
package com.solnevia.hindi.referenceguide;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuActivityTest extends AppTestBase {

	private MenuActivity menu() {
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	@Test
	public void holdsFavouritesRecentsAndStudyPagesAndItsMenuOpensTheOtherScreens() {
		signIn("3");
		MenuActivity menu = menu();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the study page, chosen only when there is no saved state.
		assertEquals(2, pager.getCurrentItem());
		View title = withText(pager, "Study");
		// A height above zero shows the tab title was laid out, not just created.
		assertTrue(title.getParent() instanceof PagerTabStrip && title.getHeight() > 0);
		// All three lists are found at once because the pager keeps every page alive.
		assertTrue(menu.findViewById(R.id.favList) != null && menu.findViewById(R.id.recentList) != null
				&& menu.findViewById(R.id.studyList) != null);

		// started hands over the next started intent, so each menu item is checked against its own
		// intent.
		shadowOf(menu).clickMenuItem(R.id.action_change_password);
		assertEquals(ChangePasswordActivity.class.getName(), started(menu).getComponent().getClassName());
		shadowOf(menu).clickMenuItem(R.id.action_earn_credits);
		assertEquals(EarnCreditsActivity.class.getName(), started(menu).getComponent().getClassName());
	}

	@Test
	public void studyListShowsTheFourOptionsAndOpensTheTappedOnesWords() {
		signIn("3");
		MenuActivity menu = menu();
		ListView study = (ListView) menu.findViewById(R.id.studyList);
		assertEquals(Arrays.asList(app().getResources().getStringArray(R.array.study_options)), rows(study, "OPTION"));
		assertEquals(Arrays.asList(app().getResources().getStringArray(R.array.study_sub_options)),
				rows(study, "SUB_OPTION"));
		// Row 1 is the second study option, sent as "Antonyms".
		tapRow(study, 1);
		Intent list = started(menu);
		assertEquals(ItemListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("Antonyms", list.getStringExtra("selectedOption"));
	}

	@Test
	public void aUserSignsInChoosesAClassOpensAWordAndFindsItAmongTheRecentWords() {
		register(USER, "3");
		LoginActivity login = typeAndSignIn(USER, PASSWORD);
		Activity preference = Robolectric.buildActivity(PreferenceActivity.class, started(login)).setup().get();
		tap(preference, "Save");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, started(preference)).setup().get();
		// A fresh database has no recent words.
		assertEquals(0, ((ListView) menu.findViewById(R.id.recentList)).getAdapter().getCount());

		tapRow((ListView) menu.findViewById(R.id.studyList), 0);
		Intent listIntent = started(menu);
		ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class, listIntent).setup().get();
		tapRow((ListView) list.findViewById(R.id.listView), 1);
		assertEquals("जल", text(list, R.id.wordTxt));
		list.onBackPressed();
		list.onBackPressed();
		assertTrue(list.isFinishing());
		// Robolectric does not deliver results on its own, so the list's result code is passed to
		// the menu by hand; idle lets the reload finish.
		shadowOf(menu).receiveResult(listIntent, shadowOf(list).getResultCode(), null);
		idle();

		assertEquals(Arrays.asList("जल"), rows((ListView) menu.findViewById(R.id.recentList), "word"));
	}
}
