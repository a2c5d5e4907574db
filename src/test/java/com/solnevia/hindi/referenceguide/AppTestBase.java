package com.solnevia.hindi.referenceguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: a registered user in the sign-in stand-in, the word database and
 * ways to tap views and dialogs as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The user and password that the helpers register and sign in with.
	 */
	static final String USER = "asha";
	static final String PASSWORD = "secret1";

	@Before
	public void runBackgroundWorkInPlace() {
		// AsyncTask work runs at once; its onPostExecute waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// No user carries over between tests; a signed-in user would make LoginActivity skip
		// straight to the menu.
		ParseUser.logOut();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Credits are stored as a string, the form LoginActivity parses. The Name field feeds the
	 * welcome text on the preference screen.
	 */
	static void register(String user, String credits) {
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("Name", "Asha");
		fields.put("credits", credits);
		ParseUser.addAccount(user, PASSWORD, fields);
	}

	/** Registers the user with these credits and signs in. */
	static void signIn(String credits) {
		register(USER, credits);
		ParseUser.logInInBackground(USER, PASSWORD, null);
	}

	/** A field as the sign-in service holds it, read by a fresh fetch. */
	static Object stored(String key) {
		// An array so the callback can set the value. It is read right after the call, so this
		// relies on the fetch calling back before it returns.
		final Object[] value = new Object[1];
		ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				value[0] = object.get(key);
			}
		});
		return value[0];
	}

	/** Opens the sign-in screen, types the user name and password and taps Sign in. */
	static LoginActivity typeAndSignIn(String user, String password) {
		// setup() takes the activity through create, start and resume.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usernameField)).setText(user);
		((EditText) login.findViewById(R.id.passwordField)).setText(password);
		tap(login, "Sign in");
		return login;
	}

	/**
	 * Runs the tasks posted to the main looper, such as onPostExecute and click follow-ups.
	 */
	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With null network info, LoginActivity.isConnected reports false.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Clicks the view, or the nearest parent that handles clicks, as a tap does; one that takes no taps fails. */
	static void tap(View view) {
		// A tap on a label inside a row or card goes to the nearest ancestor with a click
		// listener.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		// An ancestor that has a listener but is not clickable would not get a real tap.
		if (!view.isClickable()) {
			throw new AssertionError("a tap can't reach " + view);
		}
		view.performClick();
		idle();
	}

	/** The first view under root that shows this text. */
	static View withText(View root, String text) {
		// Depth-first search in child order, matching the whole text exactly.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when nothing matches; tap() on it then fails.
		return null;
	}

	static void tap(Activity activity, String text) {
		tap(withText(activity.getWindow().getDecorView(), text));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog(String title) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Only the latest dialog is checked: it must still be showing and carry this title.
		if (dialog == null || !dialog.isShowing() || !title.equals(shadowOf(dialog).getTitle().toString())) {
			throw new AssertionError("no dialog " + title);
		}
		return dialog;
	}

	static void press(String title, int button) {
		dialog(title).getButton(button).performClick();
		idle();
	}

	/** Taps a row of a list. */
	static void tapRow(ListView list, int position) {
		// No row view is passed; the item click listener still gets the position and id.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** One column of a list's rows, in their order. */
	static List<String> rows(ListView list, String column) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item of these adapters is a Cursor moved to row i.
			Cursor row = (Cursor) list.getItemAtPosition(i);
			values.add(row.getString(row.getColumnIndex(column)));
		}
		return values;
	}

	static Intent started(Activity activity) {
		// Consumes the intent: a second call returns the next one started, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A column of the first row where the other column is this value, as the database holds it. */
	static String column(String table, String column, String where, String value) {
		// Same database name and version as the app uses, so this reads its live data.
		DatabaseHelper helper = new DatabaseHelper(app(), "HindiGuide", null, 1);
		// LIKE with a plain value matches it exactly, apart from ASCII case.
		Cursor c = helper.getReadableDatabase().query(table, new String[] { column }, where + " LIKE ?",
				new String[] { value }, null, null, null);
		try {
			c.moveToFirst();
			return c.getString(0);
		} finally {
			c.close();
			helper.close();
		}
	}

	/** The entry shows its words, takes no more taps, is unlocked in its table and cost one of three credits. */
	static void assertUnlocked(Activity activity, int id, String words, String table, String word) {
		assertEquals("false", column(table, "locked", "word_one", word));
		assertEquals(words, text(activity, id));
		assertFalse(activity.findViewById(id).isClickable());
		// Three credits minus one unlock leaves 2, both in the user's stored field and in
		// CREDITS_STORE.
		assertEquals("2", stored("credits"));
		assertEquals(2, app().getSharedPreferences("CREDITS_STORE", 0).getInt("creditsBalance", 0));
	}

	static void set(String table, String column, String value, String where, String whereValue) {
		DatabaseHelper helper = new DatabaseHelper(app(), "HindiGuide", null, 1);
		ContentValues values = new ContentValues();
		values.put(column, value);
		// Updates every row that matches, not only the first.
		helper.getWritableDatabase().update(table, values, where + " LIKE ?", new String[] { whereValue });
		helper.close();
	}
}
