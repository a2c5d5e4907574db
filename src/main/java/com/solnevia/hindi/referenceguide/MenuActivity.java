package com.solnevia.hindi.referenceguide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

/**
 * Main screen: the favourite words, the recent words and the study list, each a page. The pages
 * ask this activity to reload one another after a change.
 */
public class MenuActivity extends ActionBarActivity implements WotdFragment.InteractionListener,
		RecentsFragment.OnFragmentInteractionListener, FavoritesFragment.OnFragmentInteractionListener {

	/**
	 * Page indexes; RecentsFragment asks for page 0 after a favourite changed, so the favourites
	 * come first.
	 */
	private static final int FAVORITES = 0;
	/**
	 * These indexes must match the order of TITLES and of getItem.
	 */
	private static final int RECENTS = 1;
	private static final int STUDY = 2;
	private static final String[] TITLES = { "Favourites", "Recent", "Study" };

	/**
	 * Filled by instantiateItem; an entry stays null until the pager has created that page.
	 */
	private final Fragment[] pages = new Fragment[TITLES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// All three pages stay alive, so a reload reaches a page that is not shown.
		pager.setOffscreenPageLimit(TITLES.length - 1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == FAVORITES) {
					return new FavoritesFragment();
				} else if (position == RECENTS) {
					return new RecentsFragment();
				}
				// Any other position, i.e. STUDY, gets the study list.
				return new WotdFragment();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Also returns the fragments that the manager kept across a re-creation.
				pages[position] = (Fragment) super.instantiateItem(container, position);
				return pages[position];
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		// Only a first start opens on Study; a re-created activity keeps the page it had.
		if (savedInstanceState == null) {
			pager.setCurrentItem(STUDY);
		}
	}

	/**
	 * The study page and a page not yet created (null fails instanceof) are ignored.
	 */
	private void reloadPage(int index) {
		if (pages[index] instanceof FavoritesFragment) {
			((FavoritesFragment) pages[index]).reloadData();
		} else if (pages[index] instanceof RecentsFragment) {
			((RecentsFragment) pages[index]).reloadData();
		}
	}

	/**
	 * From the study list: "BOTH" after a favourite changed, "RECENTS" otherwise.
	 */
	@Override
	public void onFragmentInteraction(String target) {
		// "BOTH" also reloads the favourites; the recents reload in either case.
		if (target.equals("BOTH")) {
			reloadPage(FAVORITES);
		}
		reloadPage(RECENTS);
	}

	/**
	 * From the recent words: the index of the page to reload.
	 */
	@Override
	public void onFragmentInteraction(int index) {
		reloadPage(index);
	}

	/**
	 * From the favourites, which reload themselves: a word opened there is now a recent word.
	 */
	@Override
	public void onFragmentInteraction(boolean dataChanged) {
		if (dataChanged) {
			reloadPage(RECENTS);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Each item opens its screen and consumes the selection; any other item goes to the
		// superclass.
		if (id == R.id.action_change_password) {
			startActivity(new Intent(this, ChangePasswordActivity.class));
			return true;
		} else if (id == R.id.action_earn_credits) {
			startActivity(new Intent(this, EarnCreditsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
