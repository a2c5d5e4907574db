/*
 * Builds a fixed menu from the parallel string arrays study_options and study_sub_options in an
 * in-memory MatrixCursor and shows them as two-line rows. Tapping a row starts ItemListActivity
 * with the option title under "selectedOption", the key ItemListFragment reads from its arguments.
 * On return the host's InteractionListener receives "BOTH" for RESULT_OK and "RECENTS" for any
 * other result, so the host activity must implement that interface.
 */
package com.solnevia.hindi.referenceguide;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class WotdFragment extends Fragment {

	/**
	 * SimpleCursorAdapter requires the _id column.
	 */
	private static final String[] COLUMNS = new String[] { "_id", "OPTION", "SUB_OPTION" };

	private InteractionListener mListener;
	private ListView studyList;
	private String[] optionsArray;
	private String[] subOptionsArray;
	private SimpleCursorAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wotd, container, false);
		studyList = (ListView) rootView.findViewById(R.id.studyList);
		optionsArray = getResources().getStringArray(R.array.study_options);
		subOptionsArray = getResources().getStringArray(R.array.study_sub_options);
		MatrixCursor studyCursor = new MatrixCursor(COLUMNS);
		// study_sub_options needs at least as many entries as study_options, or the index throws.
		// Example: i = 0 adds the row {"0", options[0], subOptions[0]}.
		for (int i = 0; i < optionsArray.length; i++) {
			studyCursor.addRow(new String[] { "" + i, optionsArray[i], subOptionsArray[i] });
		}
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.two_line_list_item, studyCursor, new String[] {
				"OPTION", "SUB_OPTION" }, new int[] { R.id.text1, R.id.text2 }, 0);
		studyList.setAdapter(adapter);
		studyList.setOnItemClickListener(new ListItemClickListener());
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (InteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement InteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Request code that matches launches from ListItemClickListener in onActivityResult.
	 */
	private static final int STUDY = 1001;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case STUDY:
			if (resultCode == Activity.RESULT_OK) {
				if (mListener != null) {
					mListener.onFragmentInteraction("BOTH");
				}
			} else {
				if (mListener != null) {
					mListener.onFragmentInteraction("RECENTS");
				}
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public interface InteractionListener {
		public void onFragmentInteraction(String target);
	}

	private class ListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Cursor c = (Cursor) adapter.getItem(position);
			String query = c.getString(c.getColumnIndex("OPTION"));
			Intent i = new Intent(getActivity(), ItemListActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("selectedOption", query);
			startActivityForResult(i, STUDY);
		}
	}
}
