/*
 * Lists the entries of one of four word-relation tables (synonyms, antonyms, homonyms or
 * substitution), each joined to the words table for its favorite flag. The "selectedOption"
 * argument is matched against the study_options array to choose the table. onCreateView builds the
 * list and the DatabaseHelper before onActivityCreated resolves the option and runs
 * prepareListData. prepareListData binds a cursor adapter and copies every word into allWords in
 * list order. A tap passes the position, word, favorite flag and allWords to the host's Callbacks
 * and checks that row, and the checked position is saved and restored across recreation.
 */
package com.solnevia.hindi.referenceguide;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

public class ItemListFragment extends Fragment {

	public static final String WORDS_TABLE_NAME = "words";

	public static final String SYNONYMS_TABLE_NAME = "synonyms";

	public static final String ANTONYMS_TABLE_NAME = "antonyms";

	public static final String HOMONYMS_TABLE_NAME = "homonyms";

	public static final String SUBSTITUTION_TABLE_NAME = "substitution";

	/**
	 * Host activities must implement this, because onAttach throws IllegalStateException for any
	 * activity that does not.
	 */
	public interface Callbacks {

		public void onItemSelected(int position, String selectedWord, String isFavorite,
				ArrayList<String> allWords, boolean animate);
	}

	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(int position, String selectedWord, String isFavorite,
				ArrayList<String> allWords, boolean animate) {
		}
	};

	private Callbacks mCallbacks = sDummyCallbacks;
	private ListView listView;

	private DatabaseHelper dbHelper;
	/**
	 * With the empty default no study option matches, so selectedParent stays 0 and the synonyms
	 * table is shown.
	 */
	private String parent = "";
	private String[] parentOptions;

	/**
	 * An empty Bundle is set here so the containsKey check in onActivityCreated has arguments to
	 * read even when the creator supplies none.
	 */
	public ItemListFragment() {
		setArguments(new Bundle());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.parent = getArguments().getString("selectedOption", "");
		}
	}

	/**
	 * Index into study_options that picks the query: 0 synonyms, 1 antonyms, 2 homonyms, 3
	 * substitution.
	 */
	private int selectedParent = 0;

	private SimpleCursorAdapter adapter;
	private ArrayList<String> allWords = new ArrayList<String>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parentOptions = getResources().getStringArray(R.array.study_options);
		if (getArguments().containsKey("selectedOption")) {
			parent = getArguments().getString("selectedOption");
		}
		// Example: if parent equals study_options[2], selectedParent becomes 2 and the homonyms
		// query runs; no match keeps the earlier value.
		for (int i = 0; i < parentOptions.length; i++) {
			if (parent.equals(parentOptions[i])) {
				selectedParent = i;
				break;
			}
		}
		prepareListData();
	}

	/**
	 * Each query renames the table's ID column to _id, which cursor adapters require. It pairs
	 * word_one with words.word through LIKE, which in SQLite ignores ASCII case, and sorts by
	 * word_one so list positions match allWords indexes.
	 */
	private void prepareListData() {
		SQLiteDatabase db = null;
		try {
			allWords.clear();
			Cursor c = null;
			db = dbHelper.getReadableDatabase();
			if (selectedParent == 0) {
				c = db.rawQuery(
						"SELECT synonyms.synonymsID AS _id, synonyms.word_one, words.isFavorite "
								+ "FROM synonyms, words "
								+ "WHERE synonyms.word_one LIKE words.word " + "ORDER BY synonyms.word_one ASC",
						null);
			} else if (selectedParent == 1) {
				c = db.rawQuery(
						"SELECT antonyms.antonymsID AS _id, antonyms.word_one, words.isFavorite "
								+ "FROM antonyms, words "
								+ "WHERE antonyms.word_one LIKE words.word " + "ORDER BY antonyms.word_one ASC",
						null);
			} else if (selectedParent == 2) {
				c = db.rawQuery(
						"SELECT homonyms.homonymsID AS _id, homonyms.word_one, words.isFavorite "
								+ "FROM homonyms, words " + "WHERE homonyms.word_one LIKE words.word "
								+ "ORDER BY homonyms.word_one ASC",
						null);
			} else if (selectedParent == 3) {
				c = db.rawQuery(
						"SELECT substitution.substitutionID AS _id, substitution.word_one, words.isFavorite "
								+ "FROM substitution, words "
								+ "WHERE substitution.word_one LIKE words.word "
								+ "ORDER BY substitution.word_one ASC",
						null);
			}
			// With an index outside 0..3, c stays null; the exception that follows is printed and
			// the list stays empty.
			int count = c.getCount();
			// With zero rows no adapter is set and allWords stays empty.
			if (count > 0) {
				adapter = new SimpleCursorAdapter(getActivity(), R.layout.simple_list_item, c,
						new String[] { "word_one", "isFavorite" }, new int[] { R.id.listItem, R.id.item_image }, 0);

				// Handles only the favorite image: it picks the drawable by whether isFavorite is
				// exactly "true" and sets the view to GONE. Returning true skips default binding,
				// while returning false lets SimpleCursorAdapter put word_one into the text view.
				adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
					public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
						if (view.getId() == R.id.item_image) {
							ImageView img = (ImageView) view;
							columnIndex = cursor.getColumnIndex("isFavorite");
							String isFavs = cursor.getString(columnIndex);
							if (isFavs.equals("true")) {
								img.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
							} else {
								img.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
							}
							img.setVisibility(View.GONE);
							return true;
						}
						return false;
					}
				});

				listView.setAdapter(adapter);
				// Walks every row from the first, copying word_one so allWords.get(i) is the word
				// shown at list position i.
				c.moveToFirst();
				for (int j = 0; j < count; j++) {
					allWords.add(j, c.getString(c.getColumnIndex("word_one")));
					c.moveToNext();
				}
			}
		} catch (Exception ex) {
			// Any failure inside the try is only printed, leaving the list as it was.
			ex.printStackTrace();
		} finally {
			// The database stays open while an adapter reads its cursor; onDestroyView closes it.
			if (db != null && adapter == null)
				db.close();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_list, null);
		// Opens "HindiGuide" at version 1; this must happen here because onActivityCreated, which
		// runs after onCreateView, reads through it.
		dbHelper = new DatabaseHelper(getActivity(), "HindiGuide", null, 1);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter returns its cursor moved to the tapped row.
				Cursor c = (Cursor) adapter.getItem(position);
				mCallbacks.onItemSelected(position, c.getString(c.getColumnIndex("word_one")),
						c.getString(c.getColumnIndex("isFavorite")), allWords, true);
				// The position is stored before setActivatedPosition() reads it to check and
				// scroll to the row.
				mActivatedPosition = position;
				setActivatedPosition();
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dbHelper.close();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = sDummyCallbacks;
	}

	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	private int mActivatedPosition = ListView.INVALID_POSITION;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key is written only for a real position, so onViewCreated restores nothing when no
		// row was chosen.
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	/**
	 * ListView shows checked rows only in a choice mode other than none, so this decides whether
	 * the setItemChecked calls below are visible.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		listView.setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	public void nullActivatedPosition() {
		listView.setItemChecked(mActivatedPosition, false);
		mActivatedPosition = ListView.INVALID_POSITION;
	}

	public void setActivatedPosition() {
		listView.setItemChecked(mActivatedPosition, true);
		listView.smoothScrollToPosition(mActivatedPosition);
	}

	/**
	 * INVALID_POSITION unchecks the previously stored row, because the argument itself names no
	 * row.
	 */
	public void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			listView.setItemChecked(mActivatedPosition, false);
		} else {
			listView.setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}
}
