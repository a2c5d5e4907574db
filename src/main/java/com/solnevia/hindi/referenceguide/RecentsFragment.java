/*
 * Shows the words whose isRecent column holds "true", in alphabetical order, and lets the user
 * clear that flag for all of them after a confirmation. onCreateView, clearRecents and reloadData
 * run the same query and point the adapter at the result. Each also rebuilds allWords in row order
 * and shows the bottom bar with its clear button only when rows exist. Tapping a row opens
 * WordViewer with that word, its favorite flag, the full allWords list and the position. A
 * RESULT_OK on return is reported to the host's listener with index 0, and onDestroy closes the
 * last cursor and the helper.
 */
package com.solnevia.hindi.referenceguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * Class to display the list of recently viewed words
 */
public class RecentsFragment extends Fragment {

	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	public static final String WORDS_TABLE_NAME = "words";

	private String mParam1;
	private String mParam2;

	/**
	 * Holds the latest query result; clearRecents and reloadData replace it through changeCursor.
	 */
	private Cursor recentCursor = null;
	private ListAdapter adapter;
	private OnFragmentInteractionListener mListener;
	private ListView recentList;
	/**
	 * Mirrors the adapter rows in the same order, so a list position also indexes this list for
	 * WordViewer.
	 */
	private ArrayList<String> allWords = new ArrayList<String>();
	private TextView empty;

	private DatabaseHelper dbHelper;
	private Button clearRecentsBtn;
	private LinearLayout bottomBarContainer;

	/**
	 * Stores both strings in the arguments Bundle so they are restored when the framework
	 * recreates the fragment.
	 */
	public static RecentsFragment newInstance(String param1, String param2) {
		RecentsFragment fragment = new RecentsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework recreates fragments through a public no-argument constructor, so this one has
	 * to exist.
	 */
	public RecentsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recents, container, false);
		recentList = (ListView) rootView.findViewById(R.id.recentList);
		recentList.setOnItemClickListener(new RecentItemClickListener());
		empty = (TextView) rootView.findViewById(R.id.empty);
		// The list shows this view instead of rows whenever its adapter is empty.
		recentList.setEmptyView(empty);
		bottomBarContainer = (LinearLayout) rootView.findViewById(R.id.bottomBarContainer);
		// Hidden until the query below finds at least one recent word.
		bottomBarContainer.setVisibility(View.GONE);

		clearRecentsBtn = (Button) rootView.findViewById(R.id.clearRecentsBtn);
		clearRecentsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmAction();
			}
		});

		dbHelper = new DatabaseHelper(getActivity(), "HindiGuide", null, 1);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			allWords.clear();
			// Projection order matters: index 1 is "word", which the copy loop reads with
			// getString(1), and "wordID AS _id" supplies the _id column CursorAdapter needs.
			recentCursor = db.query(WORDS_TABLE_NAME, new String[] { "wordID AS _id", "word", "isRecent", "isFavorite" },
					"isRecent LIKE ?", new String[] { "true" }, null, null, "word ASC");

			if (recentCursor != null) {
				adapter = new ListAdapter(getActivity(), recentCursor);
				recentList.setAdapter(adapter);
				if (recentCursor.getCount() > 0) {
					bottomBarContainer.setVisibility(View.VISIBLE);
					recentCursor.moveToFirst();
					for (int k = 0; k < recentCursor.getCount(); k++) {
						// Example: rows "apple" then "bat" give allWords ["apple", "bat"],
						// matching list positions 0 and 1.
						allWords.add(k, recentCursor.getString(1));
						recentCursor.moveToNext();
					}
				} else {
					bottomBarContainer.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {

		} finally {
			db.close();
		}
		return rootView;
	}

	/**
	 * Sets isRecent to "false" on every matching row, then queries again so the adapter, allWords
	 * and the bottom bar follow the table.
	 */
	private void clearRecents() {
		allWords.clear();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("isRecent", "false");
		try {
			// An update failure is swallowed, and the re-query below still runs.
			db.update(WORDS_TABLE_NAME, initialValues, "isRecent LIKE ?", new String[] { "true" });
			bottomBarContainer.setVisibility(View.GONE);
		} catch (Exception ex) {
		}

		try {
			recentCursor = db.query(WORDS_TABLE_NAME, new String[] { "wordID AS _id", "word", "isRecent", "isFavorite" },
					"isRecent LIKE ?", new String[] { "true" }, null, null, "word ASC");
			if (recentCursor != null) {
				// changeCursor closes the previous cursor and shows the new rows.
				adapter.changeCursor(recentCursor);
				adapter.notifyDataSetChanged();
				if (recentCursor.getCount() == 0) {
					bottomBarContainer.setVisibility(View.GONE);
				} else {
					bottomBarContainer.setVisibility(View.VISIBLE);
					recentCursor.moveToFirst();
					for (int k = 0; k < recentCursor.getCount(); k++) {
						allWords.add(k, recentCursor.getString(1));
						recentCursor.moveToNext();
					}
				}
			}
		} catch (Exception ex) {

		} finally {
			db.close();
		}

	}

	/**
	 * Only the positive button clears, while the negative button has no listener and just
	 * dismisses the dialog.
	 */
	private void confirmAction() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle("Clear Recent Words");
		dialog.setMessage("Are you sure that you want to clear your recent words list?");
		dialog.setPositiveButton("CLEAR", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				clearRecents();
			}
		});

		dialog.setNegativeButton("CANCEL", null);
		dialog.show();
	}

	/**
	 * Request code that ties onActivityResult to launches from RecentItemClickListener.
	 */
	private static final int VIEW_WORD = 199;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case VIEW_WORD:
			if (resultCode == Activity.RESULT_OK) {
				if (mListener != null) {
					mListener.onFragmentInteraction(0);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Does nothing unless the fragment is added, since it needs getActivity(). It relies on
	 * onCreateView having set adapter and bottomBarContainer, and it replaces dbHelper with a new
	 * helper on each call.
	 */
	public void reloadData() {
		if (isAdded()) {
			allWords.clear();
			dbHelper = new DatabaseHelper(getActivity(), "HindiGuide", null, 1);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				recentCursor = db.query(WORDS_TABLE_NAME,
						new String[] { "wordID AS _id", "word", "isRecent", "isFavorite" }, "isRecent LIKE ?",
						new String[] { "true" }, null, null, "word ASC");
				if (recentCursor != null) {
					adapter.changeCursor(recentCursor);
					adapter.notifyDataSetChanged();
					if (recentCursor.getCount() == 0) {
						bottomBarContainer.setVisibility(View.GONE);
					} else {
						bottomBarContainer.setVisibility(View.VISIBLE);
						recentCursor.moveToFirst();
						for (int k = 0; k < recentCursor.getCount(); k++) {
							allWords.add(k, recentCursor.getString(1));
							recentCursor.moveToNext();
						}
					}
				}
			} catch (Exception ex) {

			} finally {
				db.close();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails for a host that does not implement the listener, and it is rethrown with
		// the activity's name.
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (recentCursor != null)
			recentCursor.close();
		if (dbHelper != null)
			dbHelper.close();
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(int index);
	}

	/**
	 * Shows one simple_list_item_1 TextView per row holding the word column; newView only
	 * inflates, and bindView fills both new and recycled views.
	 */
	private class ListAdapter extends CursorAdapter {

		public ListAdapter(Context context, Cursor c) {
			super(context, c, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView tv = (TextView) view;
			int textIndex = cursor.getColumnIndex("word");
			tv.setText(cursor.getString(textIndex));
		}

	}

	private class RecentItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItem returns the cursor moved to the tapped row, and the same position is passed
			// as currentWord.
			Cursor c = (Cursor) adapter.getItem(position);
			String query = c.getString(c.getColumnIndex("word"));
			String isFavorite = c.getString(c.getColumnIndex("isFavorite"));
			Intent i = new Intent(getActivity(), WordViewer.class);
			// CLEAR_TOP with SINGLE_TOP reuses a WordViewer already on top of the task instead of
			// stacking another.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("selectedWord", query);
			i.putExtra("isFavorite", isFavorite);
			i.putStringArrayListExtra("allWords", allWords);
			i.putExtra("currentWord", position);
			startActivityForResult(i, VIEW_WORD);
		}

	}

}
