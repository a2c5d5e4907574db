/*
 * Shows the rows of the "words" table whose isFavorite text matches "true" as an alphabetical
 * list, read through a DatabaseHelper and a cursor-backed adapter. The same query runs in three
 * places: when the view is built, after clearing, and in reloadData after WordViewer returns. Each
 * run swaps in a new cursor and rebuilds allWords so that its indexes match list positions.
 * Clearing waits for a confirmation dialog, then marks every favorite "false" and queries again.
 * The bottom bar with the clear button is shown only while at least one favorite exists.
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FavoritesFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class FavoritesFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Used by all three queries and by the update in clearFavorites.
     */
    public static final String WORDS_TABLE_NAME = "words";
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and reset to null in onDetach, so every call on it is guarded by a null
     * check.
     */
    private OnFragmentInteractionListener mListener;
    private SQLiteDatabase db;
    /**
     * The cursor the adapter currently displays; each new query replaces it.
     */
    private Cursor favCursor = null;
    private DatabaseHelper dbHelper;
    private ListView favList;
    private TextView empty;
    private Button clearFavoritesBtn;
    private ListAdapter adapter;
    private LinearLayout bottomBarContainer;
    /**
     * Holds the word column of every favorite row in cursor order, so index k is the word at list
     * position k. It is cleared before each rebuild so no entries carry over.
     */
    private ArrayList<String> allWords = new ArrayList<>();

    public FavoritesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FavoritesFragment.
     */
    public static FavoritesFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle through setArguments, which the framework keeps when it
        // recreates the fragment.
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the empty constructor has no arguments, so both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        favList = (ListView) rootView.findViewById(R.id.favList);
        favList.setOnItemClickListener(new FavoriteItemClickListener());
        empty = (TextView) rootView.findViewById(R.id.empty);
        // The ListView shows the empty TextView in place of rows whenever the adapter reports zero
        // items.
        favList.setEmptyView(empty);
        bottomBarContainer = (LinearLayout) rootView.findViewById(R.id.bottomBarContainer);
        // Hidden by default; it is shown only after a query returns at least one row.
        bottomBarContainer.setVisibility(View.GONE);
        clearFavoritesBtn = (Button) rootView.findViewById(R.id.clearFavoritesBtn);
        clearFavoritesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAction();
            }
        });
        // The database name and version must stay the same in every place a DatabaseHelper is
        // built, or a different database is opened. A recreated view first closes the old ones.
        if (favCursor != null) {
            favCursor.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new DatabaseHelper(getActivity(), "HindiGuide", null, 1);
        db = dbHelper.getReadableDatabase();
        try {
            allWords.clear();
            // The id column is aliased to _id because CursorAdapter needs a column of that name.
            // In the projection order, index 1 is "word", which the loop below reads.
            favCursor = db.query(WORDS_TABLE_NAME, new String[]{"wordID AS _id", "word", "isRecent", "isFavorite"}, "isFavorite LIKE ?", new String[]{"true"}, null, null, "word ASC");
            if (favCursor != null) {
                adapter = new ListAdapter(getActivity(), favCursor);
                favList.setAdapter(adapter);
                if (favCursor.getCount() > 0) {
                    bottomBarContainer.setVisibility(View.VISIBLE);
                    favCursor.moveToFirst();
                    // The loop copies column 1 from each row. For rows "aam", "ghar", "pani" this
                    // gives allWords [aam, ghar, pani], matching list positions 0 to 2.
                    for (int k = 0; k < favCursor.getCount(); k++) {
                        allWords.add(k, favCursor.getString(1));
                        favCursor.moveToNext();
                    }
                } else {
                    bottomBarContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }

        return rootView;
    }

    /**
     * Runs only after the dialog's CLEAR button. It updates the rows, then queries again so the
     * list, allWords and the bar reflect the new state.
     */
    private void clearFavorites() {
        allWords.clear();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isFavorite", "false");
        try {
            // Every row whose isFavorite matches "true" gets the text "false", so the query that
            // follows should find no rows.
            db.update(WORDS_TABLE_NAME, initialValues, "isFavorite LIKE ?", new String[]{"true"});
            bottomBarContainer.setVisibility(View.GONE);
        } catch (Exception e) {

        }
        try {
            favCursor = db.query(WORDS_TABLE_NAME, new String[]{"wordID AS _id", "word", "isRecent", "isFavorite"}, "isFavorite LIKE ?", new String[]{"true"}, null, null, "word ASC");
            if (favCursor != null) {
                // changeCursor closes the previous cursor and binds the new one.
                adapter.changeCursor(favCursor);
                adapter.notifyDataSetChanged();
                if (favCursor.getCount() == 0) {
                    bottomBarContainer.setVisibility(View.GONE);
                } else {
                    bottomBarContainer.setVisibility(View.VISIBLE);
                    favCursor.moveToFirst();
                    for (int k = 0; k < favCursor.getCount(); k++) {
                        allWords.add(k, favCursor.getString(1));
                        favCursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            // Closes the database object opened at the start of this method once the requery has
            // been handled.
            db.close();
        }

    }

    /**
     * Nothing changes unless the positive button is pressed. The negative button has no listener,
     * so pressing it only dismisses the dialog.
     */
    private void confirmAction() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Clear Favorites");
        dialog.setMessage("Are you sure that you want to clear your favorites list?");
        dialog.setPositiveButton("CLEAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearFavorites();
            }
        });
        dialog.setNegativeButton("CANCEL", null);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 99 is the request code the item click listener passes to startActivityForResult.
            case 99:
                if (resultCode == Activity.RESULT_OK) {
                    reloadData();
                    // The listener gets true on both the OK and the non-OK path. Only RESULT_OK
                    // triggers a reload first.
                    if (mListener != null)
                        mListener.onFragmentInteraction(true);
                } else {
                    if (mListener != null)
                        mListener.onFragmentInteraction(true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void reloadData() {
        // The reload runs only while the fragment is attached, since it needs getActivity() for
        // the new helper. It also uses the adapter and bottom bar created in onCreateView.
        if (isAdded()) {
            allWords.clear();
            // A new helper replaces the old one, which is closed first. onDestroy closes the most
            // recent helper.
            dbHelper.close();
            dbHelper = new DatabaseHelper(getActivity(), "HindiGuide", null, 1);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try {
                favCursor = db.query(WORDS_TABLE_NAME, new String[]{"wordID AS _id", "word", "isRecent", "isFavorite"}, "isFavorite LIKE ?", new String[]{"true"}, null, null, "word ASC");
                if (favCursor != null) {
                    adapter.changeCursor(favCursor);
                    adapter.notifyDataSetChanged();
                    if (favCursor.getCount() == 0) {
                        bottomBarContainer.setVisibility(View.GONE);
                    } else {
                        bottomBarContainer.setVisibility(View.VISIBLE);
                        favCursor.moveToFirst();
                        for (int k = 0; k < favCursor.getCount(); k++) {
                            allWords.add(k, favCursor.getString(1));
                            favCursor.moveToNext();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Any host activity that does not implement OnFragmentInteractionListener fails here with a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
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
        // This closes the cursor the adapter currently holds. Earlier cursors were already closed
        // by changeCursor or by onCreateView.
        if (favCursor != null) {
            favCursor.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called from onActivityResult with true in every case.
         */
        void onFragmentInteraction(boolean dataChanged);
    }

    private class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For a CursorAdapter, getItem returns the shared cursor moved to the clicked row, so
            // the values are read straight from it.
            Cursor c = (Cursor) adapter.getItem(position);
            String query = c.getString(c.getColumnIndex("word"));
            String isFavorite = c.getString(c.getColumnIndex("isFavorite"));
            Intent i = new Intent(getActivity(), WordViewer.class);
            // With CLEAR_TOP and SINGLE_TOP, a WordViewer already in the task is reused, and any
            // activities above it are cleared.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("selectedWord", query);
            i.putExtra("isFavorite", isFavorite);
            i.putStringArrayListExtra("allWords", allWords);
            // The position is an index into allWords, which holds the same order as the list.
            i.putExtra("currentWord", position);
            startActivityForResult(i, 99);
        }
    }

    private class ListAdapter extends CursorAdapter {

        public ListAdapter(Context context, Cursor c) {
            // Flags 0 means the adapter does not requery or watch the cursor for changes by
            // itself, so each reload must call changeCursor.
            super(context, c, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // simple_list_item_1 has a TextView as its root view, which is why bindView casts the
            // row directly.
            return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView tv = (TextView) view;
            // The column is found by name, so it does not depend on where "word" sits in the
            // projection.
            int textIndex = cursor.getColumnIndex("word");
            tv.setText(cursor.getString(textIndex));
        }
    }

}
