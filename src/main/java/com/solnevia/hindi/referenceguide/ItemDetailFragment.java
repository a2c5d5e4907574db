/*
 * Shows the detail screen for one word from a local SQLite database named "HindiGuide". It marks
 * the word as recent, reads its favorite flag, and then runs a background task that gathers
 * synonyms, antonyms, homonyms and a substitution from four tables, rendering each section or a
 * lock prompt. Back and next buttons move through the word list passed in the arguments, and the
 * host activity is told of each move through WordChangedCallback and of each favorite toggle
 * through FavoriteCallback. Tapping a locked section checks connectivity, confirms, fetches the
 * Parse user's credits, and, if any remain, sets that table's locked column to "false" and charges
 * one credit both locally and on the user. Most state lives in fields shared by the task, the
 * click listeners and the unlock flow.
 */
package com.solnevia.hindi.referenceguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;

public class ItemDetailFragment extends Fragment {
    /**
     * Bundle keys read in onCreate; ARG_FAVORITE is read only when ARG_WORD is present, so the two
     * are expected together.
     */
    public static final String ARG_WORD = "word";
    public static final String ARG_FAVORITE = "isFavorite";
    public static final String ARG_CURRENT_WORD = "currentWord";
    public static final String ARG_ALL_WORDS = "allWords";
    /**
     * Host activity cast in onAttach and cleared in onDetach; toggleFavorite calls it without a
     * null check.
     */
    private FavoriteCallback mListener;
    /**
     * These table names appear both in the fetchData queries and in the unlock updates built in
     * showUnlockDialog, so a rename has to cover both.
     */
    public static final String SYNONYMS_TABLE_NAME = "synonyms";
    public static final String ANTONYMS_TABLE_NAME = "antonyms";
    public static final String SUBSTITUTION_TABLE_NAME = "substitution";
    public static final String HOMONYMS_TABLE_NAME = "homonyms";
    /**
     * An empty word makes onCreateView hide the whole container and skip every database read.
     */
    private String selectedWord = "";
    /**
     * Held as the text "true" or "false", the same form as the isFavorite column in the words
     * table, and compared with equals rather than parsed.
     */
    private String isFavorite = "false";
    private ImageButton favBtn;
    private TextView synonyms;
    private TextView wordTxt;
    private TextView antonyms;
    private TextView homonyms;
    private WordChangedCallback changeListener;
    private TextView synBoard;
    private TextView antBoard;
    private LinearLayout container;
    private TextView substitution;
    /**
     * Comma-joined board values from every matching synonym row; the other three *BoardS fields
     * hold one table's board text each and are hidden when empty.
     */
    private String synBoardS;
    /**
     * Index into allWords; the back and next listeners keep it between 0 and allWords.size() - 1.
     */
    private int currentWord;
    private TextView homBoard;
    private TextView subBoard;
    private String antBoardS;
    private String homBoardS;
    private String subBoardS;
    private ArrayList<String> allWords = new ArrayList<String>();
    /**
     * Eleven slots, one per word_* column of the synonyms table; allHomonyms has six for its six
     * columns, and allSubstitutions holds word_one, word_two and then the locked flag at index 2,
     * not a word.
     */
    private String[] allSynonyms  = {"","","","","","","","","","","" };
    private String[] allHomonyms  = {"","","","","","" };
    private String[] allSubstitutions  = {"","","" };
    private ImageButton nextBtn;
    private ImageButton backBtn;
    /**
     * Synonym text as displayed; showUnlockDialog also passes it to performUnlock as the text to
     * show once the section is unlocked.
     */
    String syn= "";
    private ProgressDialog progressDialog;
    private DatabaseHelper dbHelper;
    /**
     * Copied from each table's locked column as text; only the exact value "true" makes
     * onPostExecute show the section as locked.
     */
    private String isSynonymLocked;
    private String isAntonymLocked;
    private String isHomonymLocked;
    String ant= "";
    String hom= "";
    String sub= "";
    /**
     * SharedPreferences file where the last known credit count is cached under "creditsBalance".
     */
    private static final String PREFS_NAME = "CREDITS_STORE";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemDetailFragment() {
    }

    /**
     * Reads the word, its favorite flag, its position and the full word list from the arguments;
     * the fragment must be created with an arguments bundle, since every check calls
     * getArguments() directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey(ARG_WORD)) {
            selectedWord	 = getArguments().getString(ARG_WORD);
            isFavorite	 = getArguments().getString(ARG_FAVORITE);

        }

        // Without this key currentWord stays 0, which disables the back button in onCreateView.
        if (getArguments().containsKey(ARG_CURRENT_WORD)) {
            currentWord	 = getArguments().getInt(ARG_CURRENT_WORD);

        }

        // Replaces the empty default list; the back and next bounds are computed from this list's
        // size.
        if (getArguments().containsKey(ARG_ALL_WORDS)) {
            allWords	 = getArguments().getStringArrayList(ARG_ALL_WORDS);
        }

    }

    /**
     * Binds every view, wires the buttons, and, when a word is set, records it as recent, loads
     * its favorite flag, sets the navigation buttons and starts fetchData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item_detail, container, false);
        LinearLayout wordContainer = (LinearLayout)rootView.findViewById(R.id.container);
        favBtn = (ImageButton)rootView.findViewById(R.id.favBtn);
        favBtn.setOnClickListener(favClickListener);
        wordTxt = (TextView)rootView.findViewById(R.id.wordTxt);
        synonyms = (TextView)rootView.findViewById(R.id.synonyms);
        antonyms = (TextView)rootView.findViewById(R.id.antonyms);
        homonyms = (TextView)rootView.findViewById(R.id.homonyms);
        substitution = (TextView)rootView.findViewById(R.id.substitution);
        nextBtn  = (ImageButton)rootView.findViewById(R.id.nextBtn);
        backBtn  = (ImageButton)rootView.findViewById(R.id.backBtn);
        nextBtn.setOnClickListener(nextClickListener);
        backBtn.setOnClickListener(previousClickListener);
        synBoard = (TextView)rootView.findViewById(R.id.synBoard);
        antBoard = (TextView)rootView.findViewById(R.id.antBoard);
        homBoard = (TextView)rootView.findViewById(R.id.homBoard);
        subBoard = (TextView)rootView.findViewById(R.id.subBoard);

        // All five text views route taps to unlockWord(View), which chooses the unlock type from
        // the view id; onPostExecute later leaves each one clickable only while it shows a lock.
        wordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockWord(v);
            }
        });
        synonyms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockWord(v);
            }
        });
        antonyms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockWord(v);
            }
        });
        homonyms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockWord(v);
            }
        });
        substitution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockWord(v);
            }
        });

        // Creates a fresh helper over the same database, replacing the one made in onAttach.
        if(isAdded()){
            dbHelper = new DatabaseHelper(getActivity(), "HindiGuide",
                    null, 1);
        }

        // The word is bound as a LIKE pattern, so a % or _ in it would act as a wildcard in this
        // update and in every query below.
        if (selectedWord.length() > 0) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ContentValues initialValues = new ContentValues();
            initialValues.put("isRecent", "true");
            try {
                db.update("words", initialValues, "word LIKE ?", new String[] {selectedWord});
            } catch (Exception e) { }

            // A value found in the words table overrides the flag from the arguments; with no
            // matching row the argument value stays.
            Cursor favCursor = null;
            try {
                favCursor = db.query("words", new String[] {"isFavorite"},"word LIKE ?", new String[] { selectedWord },
                        null,null, null);
                if (favCursor != null && favCursor.getCount() > 0) {
                    favCursor.moveToFirst();
                    isFavorite = favCursor.getString(0);
                }
            }catch (Exception e){}
            finally {
                if (favCursor != null){
                    favCursor.close();
                }
                // Closing in finally releases the connection whether the update or the query
                // failed, since both exceptions are swallowed.
                db.close();
            }

            // Null is possible when ARG_WORD was given without ARG_FAVORITE and no row matched;
            // the icon is then left as the layout set it.
            if(isFavorite != null) {
                if(isFavorite.equals("true")){
                    favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
                } else {
                    favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
                }
            }
            // Back is off at the first index and next is off at the last; for a list of 5 at index
            // 4 next is disabled and back enabled.
            if(currentWord == 0) {
                backBtn.setEnabled(false);
            } else {
                backBtn .setEnabled(true);
            }
            if(currentWord == allWords.size()-1) {
                nextBtn .setEnabled(false);
            } else {
                nextBtn .setEnabled(true);
            }
            // Section texts are filled asynchronously; until onPostExecute runs the views keep
            // their layout text.
            fetchData();

        } else {
            wordContainer.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Runs the four lookups off the UI thread, storing results only in fields, then renders them
     * and their lock states in onPostExecute.
     */
    private void fetchData(){
        // The task has its own connection, so closing it or the screen's leaves the other open.
        final DatabaseHelper taskHelper = new DatabaseHelper(getActivity(), "HindiGuide", null, 1);
        new AsyncTask<Void, Integer, Void>()
        {
            protected void onPreExecute (){

                super.onPreExecute();
            }

            // Each of the four lookups has its own try, so a failure in one leaves the fields of
            // the others intact.
            protected Void doInBackground(Void... unused) {

                SQLiteDatabase db = taskHelper.getReadableDatabase();
                // Reset in the task, not on the UI thread: tasks run one at a time, so none writes into the next word's results.
                isSynonymLocked = "false";
                isAntonymLocked = "false";
                isHomonymLocked = "false";
                ant= "";
                syn= "";
                allSynonyms  = new String[]{"","","","","","","","","","",""};
                allHomonyms  = new String[]{"","","","","",""};
                allSubstitutions  = new String[]{"","",""};
                Cursor synCursor = null ;
                Cursor antCursor = null;

                Cursor homCursor = null;
                Cursor subCursor = null;

                synBoardS = "";
                antBoardS = "";
                homBoardS = "";
                subBoardS = "";

                // Matches any row in which the word appears in any of the eleven columns, binding
                // selectedWord once per placeholder.
                try {
                    synCursor = db.rawQuery("SELECT " + SYNONYMS_TABLE_NAME +".word_one, " + SYNONYMS_TABLE_NAME +".word_two, " + SYNONYMS_TABLE_NAME +".word_three, " + SYNONYMS_TABLE_NAME +".word_four, " + SYNONYMS_TABLE_NAME +".word_five, " + SYNONYMS_TABLE_NAME +".word_six, " + SYNONYMS_TABLE_NAME +".word_seven, " + SYNONYMS_TABLE_NAME +".word_eight, " + SYNONYMS_TABLE_NAME +".word_nine, " + SYNONYMS_TABLE_NAME +".word_ten, " + SYNONYMS_TABLE_NAME +".word_eleven, " + SYNONYMS_TABLE_NAME +".locked, " + SYNONYMS_TABLE_NAME +".board FROM " + SYNONYMS_TABLE_NAME + " WHERE " + SYNONYMS_TABLE_NAME + ".word_one LIKE ? OR " + SYNONYMS_TABLE_NAME + ".word_two LIKE ? OR " + SYNONYMS_TABLE_NAME + ".word_three LIKE ? OR " + SYNONYMS_TABLE_NAME + ".word_four LIKE ? OR " + SYNONYMS_TABLE_NAME + ".word_five LIKE ? OR " + SYNONYMS_TABLE_NAME + ".word_six LIKE ? " +
                                    " OR " + SYNONYMS_TABLE_NAME + ".word_seven LIKE ? " +
                                    " OR " + SYNONYMS_TABLE_NAME + ".word_eight LIKE ? " +
                                    " OR " + SYNONYMS_TABLE_NAME + ".word_nine LIKE ? " +
                                    " OR " + SYNONYMS_TABLE_NAME + ".word_ten LIKE ? " +
                                    " OR " + SYNONYMS_TABLE_NAME + ".word_eleven LIKE ? "
                            , new String[] {selectedWord,selectedWord,selectedWord,selectedWord,selectedWord,selectedWord,selectedWord,selectedWord,selectedWord,selectedWord,selectedWord});

                    // Every matching row is processed; a word listed in two synonym rows shows two
                    // groups.
                    if(synCursor.getCount() > 0) {
                        synCursor.moveToFirst();
                        for (int z = 0; z < synCursor.getCount(); z++) {

                            // The lock is sticky across rows: rows locked "false", "true", "false"
                            // end with "true", because once set the later rows are no longer read.
                            if (!isSynonymLocked.equals("true") ) {
                                isSynonymLocked = synCursor.getString(11);
                            }

                            // Non-empty boards are joined with ", "; rows with boards "A", "" and
                            // "B" give "A, B". A null board throws here, and the catch below ends
                            // synonym processing for the remaining rows.
                            if(synCursor.getString(12).length() >0) {
                                if (synBoardS .length() > 0) {
                                    synBoardS  += ", " + synCursor.getString(12);
                                } else {
                                    synBoardS  = synCursor.getString(12);
                                }
                            }

                            // The array is overwritten for each row, so it holds only the last
                            // row's columns after the loop.
                            allSynonyms[0] = synCursor.getString(0);
                            allSynonyms[1] = synCursor.getString(1);
                            allSynonyms[2] = synCursor.getString(2);
                            allSynonyms[3] = synCursor.getString(3);
                            allSynonyms[4] = synCursor.getString(4);
                            allSynonyms[5] = synCursor.getString(5);
                            allSynonyms[6] = synCursor.getString(6);
                            allSynonyms[7] = synCursor.getString(7);
                            allSynonyms[8] = synCursor.getString(8);
                            allSynonyms[9] = synCursor.getString(9);
                            allSynonyms[10] = synCursor.getString(10);


                            // Rows are separated by a blank line; within a row, words are joined
                            // by ", " and the selected word and empty columns are skipped.
                            if (syn.length() > 0) {
                                syn += "\n\n";
                            }

                            for(int i=0; i<allSynonyms .length ; i++){
                                if(!allSynonyms[i].equals(selectedWord)&& !TextUtils.isEmpty(allSynonyms[i])){
                                    // The endsWith check keeps a comma from following the row
                                    // separator; for rows {apple, fruit} and {pome, apple} with
                                    // apple selected the text becomes "fruit\n\npome". The
                                    // exclusion uses exact equals, while the query used LIKE.
                                    if(syn.length() > 0 && !syn.endsWith("\n\n"))
                                        syn += ", ";
                                    syn += allSynonyms[i];
                                }
                            }

                            synCursor.moveToNext();
                        }
                    }
                } catch (Exception e) {

                }

                try {
                    // Each antonym row pairs two words; whichever column is not the selected word
                    // is shown, and rows are separated by blank lines.
                    antCursor = db.rawQuery("SELECT " + ANTONYMS_TABLE_NAME + ".word_one, "+ ANTONYMS_TABLE_NAME + ".word_two, "+ ANTONYMS_TABLE_NAME + ".locked, "+ ANTONYMS_TABLE_NAME + ".board FROM " + ANTONYMS_TABLE_NAME + " WHERE (" + ANTONYMS_TABLE_NAME + ".word_one LIKE ? OR " + ANTONYMS_TABLE_NAME + ".word_two LIKE ?)"
                            , new String[] {selectedWord, selectedWord});
                    if(antCursor.getCount() > 0) {
                        antCursor.moveToFirst();
                        for (int i = 0; i < antCursor.getCount(); i++) {
                            if (!isAntonymLocked.equals("true")) {
                                isAntonymLocked = antCursor.getString(2);
                            }
                            if(antCursor.getString(3).length() >0) {
                                if (antBoardS.length() > 0) {
                                    antBoardS  += ", " + antCursor.getString(3);
                                } else {
                                    antBoardS  = antCursor.getString(3);
                                }
                            }

                            // With row (hot, cold), selecting cold shows hot, while selecting hot
                            // matches word_one and shows word_two, cold.
                            if (!antCursor.getString(0).equals(selectedWord)) {
                                if(ant .length() > 0){
                                    ant  += "\n\n" + antCursor.getString(0);
                                }else {
                                    ant  = antCursor.getString(0);
                                }
                            } else {
                                if(ant .length() > 0){
                                    ant  += "\n\n"+  antCursor.getString(1);
                                }else {
                                    ant  = antCursor.getString(1);
                                }
                            }
                            antCursor.moveToNext();
                        }
                    }
                } catch (Exception e){}

                try {
                    // Only word_one is matched and only the first row is read; its locked and
                    // board columns are taken as they are, with no merging across rows.
                    homCursor = db.rawQuery("SELECT " + HOMONYMS_TABLE_NAME +".word_one, " + HOMONYMS_TABLE_NAME +".word_two, " + HOMONYMS_TABLE_NAME +".word_three, " + HOMONYMS_TABLE_NAME +".word_four, " + HOMONYMS_TABLE_NAME +".word_five, " + HOMONYMS_TABLE_NAME +".word_six, " + HOMONYMS_TABLE_NAME +".locked, " + HOMONYMS_TABLE_NAME +".board FROM " + HOMONYMS_TABLE_NAME + " WHERE " + HOMONYMS_TABLE_NAME + ".word_one LIKE ?"
                            , new String[] {selectedWord});
                    if(homCursor.getCount() > 0) {
                        homCursor.moveToFirst();
                        allHomonyms[0] = homCursor.getString( 0);
                        allHomonyms[1] = homCursor.getString( 1);
                        allHomonyms[2] = homCursor.getString( 2);
                        allHomonyms[3] = homCursor.getString( 3);
                        allHomonyms[4] = homCursor.getString( 4);
                        allHomonyms[5] = homCursor.getString( 5);
                        isHomonymLocked  = homCursor.getString(6);
                        homBoardS = homCursor.getString( 7);
                    }
                } catch (Exception e) { }


                try {
                    // Only the first matching row is used, whichever column matched; slot 2
                    // receives the locked flag.
                    subCursor = db.rawQuery("SELECT " + SUBSTITUTION_TABLE_NAME + ".word_one, "+ SUBSTITUTION_TABLE_NAME + ".word_two, "+ SUBSTITUTION_TABLE_NAME + ".locked, "+ SUBSTITUTION_TABLE_NAME + ".board FROM " + SUBSTITUTION_TABLE_NAME + " WHERE (" + SUBSTITUTION_TABLE_NAME + ".word_one LIKE ? OR " + SUBSTITUTION_TABLE_NAME + ".word_two LIKE ?)"
                            , new String[] {selectedWord, selectedWord});
                    if(subCursor.getCount() > 0) {
                        subCursor.moveToFirst();
                        allSubstitutions[0] = subCursor.getString(0);
                        allSubstitutions[1] = subCursor.getString(1);
                        allSubstitutions[2] = subCursor.getString(2);
                        subBoardS = subCursor.getString(3);
                    }
                } catch (Exception e){

                }finally {
                    // This finally belongs to the last try, which is always reached because each
                    // earlier try catches its own exceptions, so all cursors and the connection
                    // are closed here.
                    if(synCursor != null){
                        synCursor .close();
                    }
                    if(antCursor != null){
                        antCursor .close();
                    }
                    if(homCursor != null){
                        homCursor .close();
                    }
                    if(subCursor != null){
                        subCursor .close();
                    }
                    db.close();
                }
                return null;
            }

            protected void onProgressUpdate(Integer... progress){
                super.onProgressUpdate(progress);
            }

            // Runs on the UI thread: it first clears clickability and lock icons on all five
            // views, then reapplies them for locked sections only.
            protected void onPostExecute(Void unused) {

                // Rebuilt from the arrays on every render, unlike syn and ant, which the
                // background task resets.
                hom= "";
                sub= "";

                wordTxt.setClickable(false);
                synonyms.setClickable(false);
                antonyms.setClickable(false);
                homonyms.setClickable(false);
                substitution.setClickable(false);

                wordTxt.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                synonyms.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                antonyms.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                homonyms.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                substitution.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                // Each board label is shown only when its text is non-empty, so a table with no
                // board text takes no space.
                if(TextUtils.isEmpty(synBoardS )){
                    synBoard .setVisibility(View.GONE);
                } else {
                    synBoard .setVisibility(View.VISIBLE);
                    synBoard .setText(synBoardS );
                }

                if(TextUtils.isEmpty(antBoardS )){
                    antBoard .setVisibility(View.GONE);
                } else {
                    antBoard .setVisibility(View.VISIBLE);
                    antBoard .setText(antBoardS );
                }

                if(TextUtils.isEmpty(homBoardS )){
                    homBoard .setVisibility(View.GONE);
                } else {
                    homBoard .setVisibility(View.VISIBLE);
                    homBoard .setText(homBoardS );
                }

                if(TextUtils.isEmpty(subBoardS )){
                    subBoard .setVisibility(View.GONE);
                } else {
                    subBoard .setVisibility(View.VISIBLE);
                    subBoard .setText(subBoardS );
                }

                // A comma is added only when the next slot is non-empty; for {"bank", "bench", "",
                // "", "", ""} with bank selected the result is "bench".
                for(int i=0; i<allHomonyms .length ; i++){
                    if(!allHomonyms[i].equals(selectedWord)&& !TextUtils.isEmpty(allHomonyms[i])){
                        hom += allHomonyms[i];
                        if(i<(allHomonyms.length-1) && !TextUtils.isEmpty(allHomonyms[i+1]))
                            hom += ", ";
                    }
                }

                // With no substitution row this is the empty string, since the task refilled the
                // array with blanks.
                sub = allSubstitutions[0];

                // A locked section hides its text behind a lock icon and "Tap to Unlock"; syn is
                // kept so the unlock flow can show it afterwards.
                if(isSynonymLocked != null && isSynonymLocked.equals("true")){//Word is locked
                    synonyms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock,0,0,0);
                    synonyms.setText(" Tap to Unlock");
                    synonyms.setClickable(true);
                } else {
                    if(TextUtils.isEmpty(syn)){
                        synonyms.setText( " - ");
                    } else {
                        synonyms.setText( syn);
                    }
                    synonyms.setClickable(false);
                    synonyms.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }

                if(isAntonymLocked != null && isAntonymLocked.equals("true")){//Word is locked
                    antonyms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock,0,0,0);
                    antonyms.setText(" Tap to Unlock");
                    antonyms.setClickable(true);
                } else {
                    if(TextUtils.isEmpty(ant)){
                        antonyms.setText( " - ");
                    } else {
                        antonyms.setText( ant);
                    }
                    antonyms.setClickable(false);
                    antonyms.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }

                if(isHomonymLocked != null && isHomonymLocked.equals("true")){//Word is locked
                    homonyms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock,0,0,0);
                    homonyms.setText(" Tap to Unlock");
                    homonyms.setClickable(true);
                } else {
                    if(TextUtils.isEmpty(hom)){
                        homonyms.setText( " - ");
                    } else {
                        homonyms.setText( hom);
                    }
                    homonyms.setClickable(false);
                    homonyms.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                }

                // Set before the branches below; the first branch leaves this text in place, and
                // the else branch replaces it.
                substitution.setText( sub);

                // When the selected word is word_one of a substitution row with a non-empty
                // word_two, the header shows word_two, or "Locked" when the row is locked. Row (X,
                // Y, "false") with X selected shows Y in the header, while selecting Y shows Y in
                // the header and X below.
                if(!TextUtils.isEmpty(allSubstitutions[1]) && allSubstitutions[0].equals(selectedWord)) {
                    if(allSubstitutions[2].equals("true")){
                        wordTxt.setText("Locked ");
                        wordTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock,0,0,0);
                        wordTxt.setClickable(true);
                    } else {
                        wordTxt.setClickable(false);
                        wordTxt.setText( allSubstitutions[1]);
                        wordTxt.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    }
                } else {
                    wordTxt.setText( selectedWord);
                    // With no substitution row, slot 2 is the empty string, so this is false and
                    // the section shows " - ".
                    if(allSubstitutions[2].equals("true")){
                        substitution.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock,0,0,0);
                        substitution.setText(" Tap to Unlock");
                        substitution.setClickable(true);
                    } else {
                        substitution.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                        if(TextUtils.isEmpty(sub)){
                            substitution.setText( " - ");
                        } else {
                            substitution.setText( sub);
                        }
                        substitution.setClickable(false);
                    }
                }
            }
        }.execute();

    }

    private final View.OnClickListener favClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleFavorite();
        }
    };

    /**
     * Steps back only when not already at index 0; next is re-enabled only if the list has more
     * than one word.
     */
    private final View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(currentWord > 0) {
                currentWord = currentWord - 1;
                wordChanged();
                if(currentWord == 0) {
                    backBtn.setEnabled(false);
                }
                if(allWords.size() > 1) {
                    nextBtn.setEnabled(true);
                }
            }
        }
    };

    /**
     * Steps forward only below the last index; back is enabled once the index is above 0.
     */
    private final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(currentWord < allWords.size() -1) {
                currentWord = currentWord +1;
                wordChanged();
                if(currentWord == allWords.size()-1) {
                    nextBtn.setEnabled(false);
                }
                if(currentWord > 0) {
                    backBtn.setEnabled(true);
                }
            }
        }
    };
    boolean favChanged = false;
    /**
     * Credit count from the last Parse fetch, decremented by updateBalance after a successful
     * unlock.
     */
    private int currentBalance= 0;

    /**
     * Switches to allWords[currentWord], marks it recent and reloads its favorite flag. Section
     * contents are filled only by fetchData, which this method does not call; the host receives
     * the new position, word and flag.
     */
    private void wordChanged() {
        selectedWord = allWords.get(currentWord);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("isRecent", "true");
        try{
            db.update("words", initialValues, "word LIKE ?", new String[]{selectedWord});
        }catch(Exception e){

        }
        Cursor favCursor = null;
        try {
            favCursor = db.query("words", new String[] {"isFavorite"}, "word LIKE ?", new String[] { selectedWord },
                    null, null, null);
            // With no matching row, isFavorite keeps the previous word's value.
            if (favCursor != null && favCursor.getCount() > 0) {
                favCursor.moveToFirst();
                isFavorite = favCursor.getString(0);
            }
        } catch (Exception e) {} finally {
            if (favCursor != null){
                favCursor.close();
            }
            db.close();
        }

        if(isFavorite.equals("true")){
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
        } else {
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
        }

        changeListener.onWordChanged(currentWord,selectedWord,isFavorite);
    }

    /**
     * Notifies the host before flipping the flag, then flips the flag and the icon and writes the
     * new value to every words row matching the word.
     */
    private void  toggleFavorite(){
        favChanged = true;
        mListener .onFavoriteChanged();
        if(isFavorite.equals("true")){
            isFavorite = "false";
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
        } else {
            isFavorite = "true";
            favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isFavorite", isFavorite);
        try{
            db.update("words", cv, "word LIKE ?", new String[] {selectedWord});

        }catch (Exception e){

        }finally {
            db.close();

        }
    }

    /**
     * unlockType codes: 0 synonyms, 1 antonyms, 2 homonyms, 3 header word, 4 substitution view.
     * Each passes the target view, the text to show once unlocked, the table and the where clause
     * with its arguments.
     */
    public void showUnlockDialog(final int unlockType){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Unlock");
        dialog.setMessage( "Unlock the word for 1 credit?");
        dialog.setPositiveButton("UNLOCK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Types 3 and 4 both match substitution rows by word_two's value in either column;
                // type 3 reveals word_two in the header, and type 4 reveals word_one in the
                // substitution view.
                if(unlockType == 3){
                    unlockWord(wordTxt, allSubstitutions[1] ,SUBSTITUTION_TABLE_NAME,"word_one LIKE ? OR word_two LIKE ?",new String[] {allSubstitutions[1],allSubstitutions[1]});
                }else if(unlockType == 4){
                    unlockWord(substitution, allSubstitutions[0] ,SUBSTITUTION_TABLE_NAME,"word_one LIKE ? OR word_two LIKE ?",new String[] {allSubstitutions[1],allSubstitutions[1]});
                } else if(unlockType == 0) {
                    unlockWord(synonyms, syn, SYNONYMS_TABLE_NAME, SYNONYMS_TABLE_NAME + ".word_one LIKE ? OR " + SYNONYMS_TABLE_NAME + ".word_two LIKE ? OR " + SYNONYMS_TABLE_NAME + ".word_three LIKE ? OR " + SYNONYMS_TABLE_NAME + ".word_four LIKE ? OR " + SYNONYMS_TABLE_NAME + ".word_five LIKE ? OR " + SYNONYMS_TABLE_NAME + ".word_six LIKE ? " +
                            " OR " + SYNONYMS_TABLE_NAME + ".word_seven LIKE ? " +
                            " OR " + SYNONYMS_TABLE_NAME + ".word_eight LIKE ? " +
                            " OR " + SYNONYMS_TABLE_NAME + ".word_nine LIKE ? " +
                            " OR " + SYNONYMS_TABLE_NAME + ".word_ten LIKE ? " +
                            " OR " + SYNONYMS_TABLE_NAME + ".word_eleven LIKE ? "
                            , new String[]{selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord});
                } else if(unlockType == 1) {
                    unlockWord(antonyms, ant, ANTONYMS_TABLE_NAME, ANTONYMS_TABLE_NAME + ".word_one LIKE ? OR " + ANTONYMS_TABLE_NAME + ".word_two LIKE ?"
                            , new String[]{selectedWord, selectedWord});
                } else if(unlockType == 2) {
                    unlockWord(homonyms, hom, HOMONYMS_TABLE_NAME, HOMONYMS_TABLE_NAME + ".word_one LIKE ?"
                            , new String[]{selectedWord});
                }

            }
        });
        dialog.setNegativeButton("CANCEL",null);
        dialog.show();
    }

    /**
     * Connectivity is checked before any dialog, because the credit check needs the Parse server;
     * ids other than the five section views do nothing.
     */
    public void unlockWord(View view) {
        if(!isConnected()){
            showNoConnectionError();
            return;
        } else {
            if(view.getId() == R.id.wordTxt) {
                showUnlockDialog(3);
            } else if(view.getId() == R.id.synonyms) {
                showUnlockDialog(0);
            } else if(view.getId() == R.id.antonyms) {
                showUnlockDialog(1);
            } else if(view.getId() == R.id.homonyms) {
                showUnlockDialog(2);
            } else if(view.getId() == R.id.substitution) {
                showUnlockDialog(4);
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, then refreshes the Parse user. Credits are stored on
     * the user as a string and parsed to an int, cached in SharedPreferences, and a positive
     * balance leads to performUnlock; zero or less offers the earn-credits screen.
     */
    private void unlockWord (TextView view, String word, String tableName, String whereClause, String[] whereArgs){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        try {
            ParseUser user = ParseUser.getCurrentUser ( );
            user .fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if(e == null) {
                        String credits = (String) parseObject.get("credits");
                        // A credits value that is not a number throws NumberFormatException inside
                        // the callback, which the catch below does not cover.
                        currentBalance = Integer.parseInt(credits);

                        SharedPreferences creditsStore = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = creditsStore.edit();

                        editor.putInt("creditsBalance", currentBalance);
                        editor.commit();

                        if (currentBalance > 0) { //Unlock the word
                            performUnlock(view,word,tableName,whereClause,whereArgs);
                        } else {
                            progressDialog.dismiss();
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            dialog.setTitle("Insufficient Credits");
                            dialog.setMessage("You do not have sufficient credits to perform this operation.");
                            dialog.setPositiveButton("EARN CREDITS", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    earnCredits();
                                }
                            });
                            dialog.setNegativeButton("CANCEL",null);
                            dialog.show();
                        }

                    } else {
                        // On a failed fetch nothing is unlocked or charged; the progress dialog is
                        // dismissed before the error dialog.
                        progressDialog.dismiss();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle("Error");
                        dialog.setMessage("An error occurred while trying to unlock. Please try again later.");
                        dialog.setNegativeButton("OK",null);
                        dialog.show();
                    }
                }
            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void earnCredits(){
        Intent i = new Intent(getActivity(),EarnCreditsActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an EarnCreditsActivity already in the task to the front
        // instead of stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    /**
     * Sets locked to "false" on every row matching the where clause, then reveals the text and
     * charges one credit. If the update throws, the view stays locked and no credit is taken.
     */
    private void performUnlock(TextView view,String word, String tableName, String whereClause, String[] whereArgs){
        progressDialog.dismiss();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues initialValues = new ContentValues();
        initialValues.put("locked", "false");
        try{
            db.update(tableName, initialValues, whereClause, whereArgs);
            view.setText(word);
            view.setClickable(false);
            view.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            updateBalance();
        }catch(Exception e){

        }finally{
            db.close();
        }
    }

    /**
     * Decrements the balance fetched just before, caches it locally, then saves it on the Parse
     * user as a string; for a balance of 3 the stored value becomes "2". The save runs in the
     * background with no callback, so a failed save is not reported.
     */
    private void updateBalance(){
        currentBalance--;
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt("creditsBalance", currentBalance);
        editor.commit();

        ParseUser.getCurrentUser().put("credits", String.valueOf(currentBalance));
        ParseUser.getCurrentUser().saveInBackground();
    }

    /**
     * Fails fast with a ClassCastException naming the missing interface, so the host activity must
     * implement both FavoriteCallback and WordChangedCallback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FavoriteCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FavoriteCallback");
        }

        try {
            changeListener = (WordChangedCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement WordChangedCallback");
        }

        // Created here so dbHelper exists before onCreateView, which replaces it.
        dbHelper = new DatabaseHelper(getActivity(), "HindiGuide",
                null, 1);
    }

    /**
     * After this, toggleFavorite and wordChanged have no listener to call.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        changeListener = null;
    }

    /**
     * Closes only the helper held in dbHelper; the helper created in fetchData is separate.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(dbHelper != null){
            dbHelper .close();
        }
    }

    /**
     * With no network, getActiveNetworkInfo() returns null; the resulting exception is caught and
     * the method returns false, as it does for any other failure.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                connected = true;
            }
        } catch (Exception e) { }
        return connected;
    }

    private void showNoConnectionError(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("No network connection");
        dialog.setMessage("The application requires an Internet connection to perform this operation.\n\nPlease check your network settings and try again.");
        dialog.setNegativeButton("OK",null);
        dialog.show();
    }

    /**
     * Called before the favorite flag is flipped and written to the database.
     */
    public interface FavoriteCallback {
        public void onFavoriteChanged();
    }

    /**
     * pos is the index into allWords and favorite is the text "true" or "false".
     */
    public interface WordChangedCallback {
        public void onWordChanged(int pos, String word, String favorite);
    }
}
