/*
 * Shows one word's synonyms, antonyms, homonyms and substitution entry, read from a local SQLite
 * database, and lets the user step through a word list passed in the launching intent, mark words
 * as favorites and spend a credit to unlock locked entries. onCreate and wordChanged both mark the
 * current word as recent, read its favorite flag and then call fetchData. fetchData's background
 * task fills shared fields (syn, ant, the word arrays, the lock flags and the board strings), and
 * onPostExecute turns them into view text. A tap on a locked view runs through unlockWord(View), a
 * confirm dialog and a background fetch of the user's credit balance before performUnlock clears
 * the locked column and charges one credit. favChanged decides whether leaving the screen reports
 * RESULT_OK to the parent.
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
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;

public class WordViewer extends ActionBarActivity {
    
	/**
	 * These names are only passed as the tableName argument of the private unlockWord; the queries
	 * in fetchData spell the table names out in their SQL.
	 */
	public static final String SYNONYMS_TABLE_NAME = "synonyms";
	public static final String ANTONYMS_TABLE_NAME = "antonyms";
	public static final String HOMONYMS_TABLE_NAME = "homonyms";
	public static final String SUBSTITUTION_TABLE_NAME = "substitution";
	
	private TextView wordTxt, synonyms, antonyms, homonyms, substitution;
	/**
	 * Kept as the string stored in the isFavorite column and compared with equals("true"), so any
	 * other value counts as not a favorite.
	 */
	private String isFavorite = "false";
	private ImageButton backBtn, nextBtn, favBtn;
	/**
	 * Index of selectedWord within allWords; the navigation listeners keep it between 0 and
	 * allWords.size() - 1.
	 */
	private int currentWord = 0;
	private ArrayList<String> allWords = new ArrayList<String>();
	private String selectedWord;
	/**
	 * The eleven slots match the eleven word columns selected from synonyms, and the six homonym
	 * slots match that table's six word columns. The three substitution slots hold word_one,
	 * word_two and the locked value.
	 */
	private String[] allSynonyms = {"", "", "", "", "", "", "", "", "", "", ""};
	private String[] allHomonyms = {"", "", "", "", "", ""};
	private String[] allSubstitutions = {"", "", ""};
	/**
	 * Copied from the tables' locked columns as "true" or "false" strings; they are written on the
	 * background thread and read in onPostExecute.
	 */
	private String isSynonymLocked, isAntonymLocked, isHomonymLocked;
	/**
	 * syn and ant are built in doInBackground, and hom and sub in onPostExecute. Each one is also
	 * the text that performUnlock puts back once its section is unlocked.
	 */
	String syn = "", ant = "", hom = "", sub = "";
	private TextView synBoard, antBoard, homBoard, subBoard;
	/**
	 * Board text for each section: synonym and antonym boards join every matching row with ", ",
	 * and homonym and substitution boards take the first row only. An empty string hides that
	 * board view.
	 */
	private String synBoardS, antBoardS, homBoardS, subBoardS;
	private DatabaseHelper dbHelper;
	
	/**
	 * Steps back one word. Back is disabled on reaching index 0, and next is re-enabled whenever
	 * the list has more than one word. Example: with 3 words, going from index 1 to 0 disables
	 * back and enables next.
	 */
	private final View.OnClickListener previousClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			if (currentWord > 0) {
				currentWord = currentWord - 1;
				wordChanged();
				if (currentWord == 0) {
					backBtn.setEnabled(false);
				}
				if (allWords.size() > 1) {
				    nextBtn.setEnabled(true);
				}
			}
		}
	};
	
	/**
	 * The guard keeps the index within the list. With an empty list, size - 1 is -1, so a click
	 * does nothing. Example: with 3 words, going from 1 to 2 reaches size - 1, so next is disabled
	 * and back enabled.
	 */
	private final View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			if (currentWord < allWords.size() - 1) {
				currentWord = currentWord + 1;
				wordChanged();
				if (currentWord == allWords.size() - 1) {
					nextBtn.setEnabled(false);
				}
				if (currentWord > 0) {
				    backBtn.setEnabled(true);
				}
			}
		}
	};
	
	private final View.OnClickListener favClickListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			toggleFavorite();
		}
	};
	
	private AdView adView;
	/**
	 * Set by toggleFavorite and never cleared, so once any favorite changes, back and up both go
	 * through goBack.
	 */
	boolean favChanged = false;
	
    @Override
    protected void onCreate (Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_word_viewer);
    	
    	// selectedWord and isFavorite come from the extras, and currentWord and allWords are
    	// optional. Without them, the index stays 0 and the list stays empty.
    	Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	selectedWord = extras.getString("selectedWord");
        	isFavorite = extras.getString("isFavorite");
        	if (getIntent().hasExtra("currentWord")) {
        		currentWord = extras.getInt("currentWord");
        	}
        	if (getIntent().hasExtra("allWords")) {
        		allWords = extras.getStringArrayList("allWords");
        	}
        }
        
        // Read after the extras so that, when the activity is recreated, the word the user
        // navigated to wins over the one it was opened with. allWords is not saved here; it is
        // read again from the retained intent.
        if (savedInstanceState != null) {
        	selectedWord = savedInstanceState.getString("WV_SELECTED_WORD");
        	isFavorite = savedInstanceState.getString("WV_IS_FAVORITE");
        	currentWord = savedInstanceState.getInt("WV_CURRENT_WORD");
        }
        
        favBtn = (ImageButton) findViewById(R.id.favBtn);
    	favBtn.setOnClickListener(favClickListener);
    	
        wordTxt = (TextView) findViewById(R.id.wordTxt);
        synonyms = (TextView) findViewById(R.id.synonyms);
        antonyms = (TextView) findViewById(R.id.antonyms);
        homonyms = (TextView) findViewById(R.id.homonyms);
        substitution = (TextView) findViewById(R.id.substitution);
        
        nextBtn = (ImageButton) findViewById(R.id.nextBtn);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        
        nextBtn.setOnClickListener(nextClickListener);
        backBtn.setOnClickListener(previousClickListener);
        
        synBoard = (TextView) findViewById(R.id.synBoard);
        antBoard = (TextView) findViewById(R.id.antBoard);
        homBoard = (TextView) findViewById(R.id.homBoard);
        subBoard = (TextView) findViewById(R.id.subBoard);
        
        // SQLiteOpenHelper's getReadableDatabase returns a writable database when it can open one,
        // which is what lets the update below go through.
        dbHelper = new DatabaseHelper(this, "HindiGuide", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues initialValues = new ContentValues();                    
        initialValues.put("isRecent", "true");
        try {
        	// With the word as a LIKE pattern, the match ignores ASCII case, and any % or _ in the
        	// word acts as a wildcard. Failures are swallowed so the screen still opens.
        	db.update("words", initialValues, "word LIKE ?", new String[] { selectedWord });
        }
        catch (Exception ex) {
        	
        }
        
        Cursor favCursor = null;
        
        try {
        	// The stored flag replaces the one from the extras; when no row matches, the extras or
        	// saved-state value stays.
        	favCursor = db.query("words", new String[] { "isFavorite" }, "word LIKE ?", new String[] { selectedWord }, null, null, null);
        	
            if (favCursor != null && favCursor.getCount() > 0) {
            	favCursor.moveToFirst();
            	isFavorite = favCursor.getString(0);
       	    }
        }
        catch (Exception ex) {    
        }
        finally {
        	if (favCursor != null) {
        		favCursor.close();
        	}
        	db.close();
        }
        
        // isFavorite must be non-null by this point; it comes from the extra, the saved state or
        // the row read above.
        if (isFavorite.equals("true")) {
			favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
        }
        else {
        	favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
        }
        
        // Button states follow the index. Example: index 0 in a one-word list disables back, and
        // since 0 == size - 1 it disables next too.
        if (currentWord == 0) {
			backBtn.setEnabled(false);
		}
		else {
			backBtn.setEnabled(true);
		}
		
		if (currentWord == allWords.size() - 1) {
			nextBtn.setEnabled(false);
		}
		else {
			nextBtn.setEnabled(true);
		}
        
        // Returns at once; the section texts appear when the task's onPostExecute runs on the UI
        // thread.
        fetchData();
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
        adView = new AdView(this);
        // Large screens get FULL_BANNER, and extra-large and every other size get SMART_BANNER.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
        	adView.setAdSize(AdSize.FULL_BANNER);
        }
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
        	adView.setAdSize(AdSize.SMART_BANNER);
        }
        else {
        	adView.setAdSize(AdSize.SMART_BANNER);
        }
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad view is shown only after an ad loads and is hidden again on failure; the other
        // callbacks do nothing.
        adView.setAdListener(new AdListener() {
			  @Override
			  public void onAdLoaded () {
				  adView.setVisibility(View.VISIBLE);
			  }
			  @Override
			  public void onAdFailedToLoad (int errorCode) {
				  adView.setVisibility(View.GONE);
			  }
			  @Override
			  public void onAdOpened () {
			  }
			  @Override
			  public void onAdClosed () {
			  }
			  @Override
			  public void onAdLeftApplication () {
			  }
        });
		layout.addView(adView);
        // Hidden until onAdLoaded, so no empty banner space shows while the request is pending or
        // after it fails.
        adView.setVisibility(View.GONE);
        // Registers the emulator as a test device so that it receives test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);
    }
    
    @Override
    public void onSaveInstanceState (Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString("WV_SELECTED_WORD", selectedWord);
    	outState.putString("WV_IS_FAVORITE", isFavorite);
    	outState.putInt("WV_CURRENT_WORD", currentWord);
    }
    
    /**
     * Each call starts a new AsyncTask. doInBackground resets and refills the shared result fields
     * from four queries, and onPostExecute renders them, so the views change only once the task
     * finishes.
     */
    private void fetchData() {
    	// The task has its own connection, so closing it or the screen's leaves the other open.
    	final DatabaseHelper taskHelper = new DatabaseHelper(this, "HindiGuide", null, 1);
    	new AsyncTask<Void, Integer, Void>() {
			@Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
	
	        @Override
	        protected Void doInBackground (Void... unused) {
	        	// Each of the four sections below has its own try block with an empty catch, so a
	        	// failed query leaves its section at the reset values and the others still run.
	        	SQLiteDatabase db = taskHelper.getReadableDatabase();
                Cursor synCursor = null, antCursor = null, homCursor = null, subCursor = null;
                // Reset in the task, not on the UI thread: tasks run one at a time, so none writes into the next word's results.
                isSynonymLocked = "false";
                isAntonymLocked = "false";
                isHomonymLocked = "false";
                ant = "";
                syn = "";
                allSynonyms = new String[] { "", "", "", "", "", "", "", "", "", "", ""};
                allHomonyms = new String[] { "", "", "", "", "", "" };
                allSubstitutions = new String[] { "", "", "" };
	            synBoardS = "";
	            antBoardS = "";
	            homBoardS = "";
	            subBoardS = "";
                try {
	                // Matches any synonyms row that contains the word in one of its eleven
	                // columns. Word and board columns are read as non-null; a null one throws, and
	                // the empty catch ends this section with what has been built so far.
	                synCursor = db.rawQuery("SELECT synonyms.word_one, synonyms.word_two, synonyms.word_three, synonyms.word_four, synonyms.word_five, synonyms.word_six, synonyms.word_seven, synonyms.word_eight, synonyms.word_nine, synonyms.word_ten, synonyms.word_eleven, synonyms.locked, synonyms.board FROM synonyms" +
	                		" WHERE synonyms.word_one LIKE ? OR synonyms.word_two LIKE ? OR synonyms.word_three LIKE ? OR synonyms.word_four LIKE ? OR synonyms.word_five LIKE ? OR synonyms.word_six LIKE ?  OR synonyms.word_seven LIKE ?  OR synonyms.word_eight LIKE ?  OR synonyms.word_nine LIKE ?  OR synonyms.word_ten LIKE ?  OR synonyms.word_eleven LIKE ?", new String[] { selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, 
		                                                       selectedWord, selectedWord, selectedWord });
		            if (synCursor.getCount() > 0) {
		            	synCursor.moveToFirst();
		                for (int i = 0; i < synCursor.getCount(); i++) {
		                	// Once any matching row is locked, later rows cannot clear the flag.
		                	if (!isSynonymLocked.equals("true")) {
			                	isSynonymLocked = synCursor.getString(11);
			                }
		                	if (synCursor.getString(12).length() > 0) {
		                    	if (synBoardS.length() > 0) {
		                    		synBoardS = synBoardS + ", " + synCursor.getString(12);
		                    	}
		                    	else {
		                    		synBoardS = synCursor.getString(12);
		                    	}
		                    }
		                	// The array is overwritten for each row, so after the loop it holds
		                	// the last matching row.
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
                		    
                		    // Rows are separated by a blank line, and words within a row by ", ".
                		    // The equals check is case-sensitive, unlike the LIKE match. Example:
                		    // rows (a, b, word) and (word, c) give "a, b\n\nc".
                		    if (syn.length() > 0) {
                		    	syn += "\n\n";
                		    }
                		    for (int j = 0; j<allSynonyms.length; j++) {
                		    	if (!allSynonyms[j].equals(selectedWord) && !TextUtils.isEmpty(allSynonyms[j])) {
                		    		if (syn.length() > 0 && !syn.endsWith("\n\n")) {
                		    			syn += ", ";
                	    			}
                		    		syn += allSynonyms[j];
                	    		}
                	    	}
		                    synCursor.moveToNext();
		                }
		            }
                }
                catch (Exception ex) {
                	
	            }
                try {
		            // Each antonym row is a pair, and the row adds whichever side is not the
		            // selected word. Example: the row (hot, cold) adds "hot" for "cold" and "cold"
		            // for "hot"; further rows follow after a blank line.
		            antCursor = db.rawQuery("SELECT antonyms.word_one, antonyms.word_two, antonyms.locked, antonyms.board FROM antonyms" +
		                    " WHERE (antonyms.word_one LIKE ? OR antonyms.word_two LIKE ?)", new String[] { selectedWord, selectedWord });
		            if (antCursor.getCount() > 0) {
		            	antCursor.moveToFirst();
		                for (int i = 0; i < antCursor.getCount(); i++) {
		                	if (!isAntonymLocked.equals("true")) {
			                	isAntonymLocked = antCursor.getString(2);
			                }
		                	if (antCursor.getString(3).length() > 0) {
               	    			if (antBoardS.length() > 0) {
               	    				antBoardS = antBoardS + ", " + antCursor.getString(3);
               	    			}
               	    			else {
               	    				antBoardS = antCursor.getString(3);
               	    			}
               	    		}
		                	if (!antCursor.getString(0).equals(selectedWord)) {
			                	if (ant.length() > 0) {
		    	                	ant += "\n\n" + antCursor.getString(0);
		    	                }
		    	                else {
		                    		ant = antCursor.getString(0);
		                    	}
			                }
			                else {
			                	if (ant.length() > 0) {
		    	                	ant += "\n\n" + antCursor.getString(1);
		    	                }
		    	                else {
		                    		ant = antCursor.getString(1);
		                    	}
			                }
		                    antCursor.moveToNext();
		                }
		            }
                }
                catch (Exception ex) {
                	
	            }
		            
                try {
			        // Only the first matching homonym row is used: its six words, its lock flag
			        // and its board.
			        homCursor = db.rawQuery("SELECT homonyms.word_one, homonyms.word_two, homonyms.word_three, homonyms.word_four, homonyms.word_five, homonyms.word_six, homonyms.locked, homonyms.board FROM homonyms" +
			        		" WHERE homonyms.word_one LIKE ? OR homonyms.word_two LIKE ? OR homonyms.word_three LIKE ? OR homonyms.word_four LIKE ? OR homonyms.word_five LIKE ? OR homonyms.word_six LIKE ?", new String[] { selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord });
                    if (homCursor.getCount() > 0) {
                    	homCursor.moveToFirst();
            		    allHomonyms[0] = homCursor.getString(0);
            		    allHomonyms[1] = homCursor.getString(1);
            		    allHomonyms[2] = homCursor.getString(2);
            		    allHomonyms[3] = homCursor.getString(3);
            		    allHomonyms[4] = homCursor.getString(4);
            		    allHomonyms[5] = homCursor.getString(5);
            		    isHomonymLocked = homCursor.getString(6);
            		    homBoardS = homCursor.getString(7);
                    }
                }
                catch (Exception ex) {
	        		
	            }
                
                try {
			        // Only the first matching substitution row is used. Its locked value goes into
			        // slot 2, which onPostExecute compares with "true".
			        subCursor = db.rawQuery("SELECT substitution.word_one, substitution.word_two, substitution.locked, substitution.board FROM substitution" +
		                    " WHERE (substitution.word_one LIKE ? OR substitution.word_two LIKE ?)", new String[] { selectedWord, selectedWord });
			        if (subCursor.getCount() > 0) {
                    	subCursor.moveToFirst();
            		    allSubstitutions[0] = subCursor.getString(0);
            		    allSubstitutions[1] = subCursor.getString(1);
            		    allSubstitutions[2] = subCursor.getString(2);
            		    subBoardS = subCursor.getString(3);
                    }
                }
                catch (Exception ex) {
	        		
	            }
                finally {
                	if (synCursor != null) {
                		synCursor.close();
                	}
                	if (antCursor != null) {
                		antCursor.close();
                	}
                	if (homCursor != null) {
                		homCursor.close();
                	}
                	if (subCursor != null) {
                		subCursor.close();
                	}
                	db.close();
                }

                return null;
	        }
	
	        @Override
	        protected void onProgressUpdate (Integer... progress) {
	            super.onProgressUpdate(progress);
	        }
	
	        @Override
	        protected void onPostExecute (Void result) {
	            // These two are rebuilt here on the UI thread, unlike syn and ant.
	            hom = "";
        	    sub = "";
        	    // Every view is reset to not clickable and no lock icon, so a lock shown for the
        	    // previous word does not stay; the locked sections turn these back on below.
        	    wordTxt.setClickable(false);
            	synonyms.setClickable(false);
            	antonyms.setClickable(false);
            	homonyms.setClickable(false);
            	substitution.setClickable(false);
            	wordTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            	synonyms.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		        antonyms.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		        homonyms.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		        substitution.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		        if (TextUtils.isEmpty(synBoardS)) {
		        	synBoard.setVisibility(View.GONE);
		        }
		        else {
		        	synBoard.setVisibility(View.VISIBLE);
		        	synBoard.setText(synBoardS);
		        }
		        
		        if (TextUtils.isEmpty(antBoardS)) {
		        	antBoard.setVisibility(View.GONE);
		        }
		        else {
		        	antBoard.setVisibility(View.VISIBLE);
		        	antBoard.setText(antBoardS);
		        }
		        
		        if (TextUtils.isEmpty(homBoardS)) {
		        	homBoard.setVisibility(View.GONE);
		        }
		        else {
		        	homBoard.setVisibility(View.VISIBLE);
		        	homBoard.setText(homBoardS);
		        }
		        
		        if (TextUtils.isEmpty(subBoardS)) {
		        	subBoard.setVisibility(View.GONE);
		        }
		        else {
		        	subBoard.setVisibility(View.VISIBLE);
		        	subBoard.setText(subBoardS);
		        }
            	
                // Slot 0 is the head word, so listing starts at slot 1. A separator goes in only
                // when the next slot is non-empty. Example: {"bank", "b1", "b2", "", "", ""} gives
                // "b1, b2".
                for (int i = 1; i < allHomonyms.length; i++) {
                	if (!TextUtils.isEmpty(allHomonyms[i])) {
                		hom += allHomonyms[i];
                		if (i < allHomonyms.length - 1 && !TextUtils.isEmpty(allHomonyms[i + 1])) {
    	    				hom += ", ";
    	    			}
            	    }
         	    }
                
                // Continuing the example, when the selected word is not "bank" the text becomes
                // "bank - b1, b2".
                if (!TextUtils.isEmpty(allHomonyms[0]) && !allHomonyms[0].equals(selectedWord)) {
         	       hom = allHomonyms[0] + " - " + hom;
         	    }
                
                sub = allSubstitutions[0];
                
			    // A locked section shows a lock icon and "Tap to Unlock" and becomes clickable;
			    // the real text is shown only once it is unlocked.
			    if (isSynonymLocked != null && isSynonymLocked.equals("true")) {
			        synonyms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock, 0, 0, 0);
			        synonyms.setText(" Tap to Unlock");
			        synonyms.setClickable(true);
			    }
			    else {
			    	if (TextUtils.isEmpty(syn)) {
			    		synonyms.setText(" - ");
			    	}
			        else {
			        	synonyms.setText(syn);
			        }
			        synonyms.setClickable(false);
			        synonyms.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			    
				if (isAntonymLocked != null && isAntonymLocked.equals("true")) {
			        antonyms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock, 0, 0, 0);
			        antonyms.setText(" Tap to Unlock");
			        antonyms.setClickable(true);
			    }
			    else {
			    	if (TextUtils.isEmpty(ant)) {
			    		antonyms.setText(" - ");
			    	}
			        else {
			        	antonyms.setText(ant);
			        }
			        antonyms.setClickable(false);
			        antonyms.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			    }
				
				if (isHomonymLocked != null && isHomonymLocked.equals("true")) {
			        homonyms.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock, 0, 0, 0);
			        homonyms.setText(" Tap to Unlock");
			        homonyms.setClickable(true);
			    }
			    else {
			    	if (TextUtils.isEmpty(hom)) {
			    		homonyms.setText(" - ");
			    	}
			        else {
			        	homonyms.setText(hom);
			        }
			        homonyms.setClickable(false);
			        homonyms.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			    }
				
				// The substitution view keeps word_one in the first branch below; the else branch
				// replaces it according to the lock flag.
				substitution.setText(sub);
				
				// When the row has a word_two and the selected word is its word_one, the header
				// shows word_two, or "Locked" with a lock icon if the row is locked. Example: the
				// row ("x", "y", "false") with "x" selected titles the screen "y". In every other
				// case the header shows the selected word, and the lock applies to the
				// substitution section instead.
				if (!TextUtils.isEmpty(allSubstitutions[1]) && allSubstitutions[0].equals(selectedWord)) {	
				    if (allSubstitutions[2].equals("true")) {
				    	getSupportActionBar().setTitle("Locked");
				    	wordTxt.setText("Locked ");
					    wordTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock, 0, 0, 0);
					    wordTxt.setClickable(true);
				    }
				    else {
				    	wordTxt.setClickable(false);
				    	wordTxt.setText(allSubstitutions[1]);
				    	wordTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				    	getSupportActionBar().setTitle(allSubstitutions[1]);
				    }
				}
				else {
					getSupportActionBar().setTitle(selectedWord);
					wordTxt.setText(selectedWord);
					
				    if (allSubstitutions[2].equals("true")) {
				    	substitution.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock, 0, 0, 0);
				    	substitution.setText(" Tap to Unlock");
				    	substitution.setClickable(true);
				    }
				    else {
				    	substitution.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					    if (TextUtils.isEmpty(sub)) {
				    		substitution.setText(" - ");
				    	}
				        else {
				        	substitution.setText(sub);
				        }
				        substitution.setClickable(false);
					}
				}
	        }
	     }.execute();	    
    }
    
    /**
     * Repeats onCreate's recent-mark and favorite lookup for the word at the new index, then
     * reloads the sections. currentWord must already be a valid index into allWords.
     */
    private void wordChanged() {
    	selectedWord = allWords.get(currentWord);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ContentValues initialValues = new ContentValues();                    
        initialValues.put("isRecent", "true");
        try {
        	db.update("words", initialValues, "word LIKE ?", new String[] { selectedWord });
        }
        catch (Exception ex) {
        	
        }
		
		Cursor favCursor = null;
         
		try {
        	favCursor = db.query("words", new String[] { "isFavorite" }, "word LIKE ?", new String[] { selectedWord }, null, null, null);
        	
            if (favCursor != null && favCursor.getCount() > 0) {
            	favCursor.moveToFirst();
            	isFavorite = favCursor.getString(0);
       	    }
        }
        catch (Exception ex) {    
        }
        finally {
        	if (favCursor != null) {
        		favCursor.close();
        	}
        	db.close();
        }
         
         if (isFavorite.equals("true")) {
 			favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
         }
         else {
         	favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
         }
         
         fetchData();
    }
    
    /**
     * The flag and icon flip before the write, so a failed update leaves the screen showing the
     * new state while the row keeps the old one.
     */
    private void toggleFavorite() {
    	favChanged = true;
    	if (isFavorite.equals("true")) {
        	isFavorite = "false";
			favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
        }
        else {
        	isFavorite = "true";
        	favBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_selected));
        }
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
   		ContentValues cv = new ContentValues();
   		cv.put("isFavorite", isFavorite);
   		try {
   	   		db.update("words", cv, "word LIKE ?", new String[] { selectedWord });
        }
        catch (Exception ex) {
        }
        finally {
        	db.close();
        }
    }
    
    @Override
    public boolean onKeyDown (int keyCodeValue, KeyEvent event) {
    	// Before Eclair the system does not call onBackPressed, so it is called here on the first
    	// key event. The event is still passed on to super afterwards.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCodeValue == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCodeValue, event);
    }
    
    @Override
    public void onBackPressed () {
    	// With a changed favorite, goBack sets RESULT_OK before navigating up; otherwise the
    	// activity navigates up with no result set.
    	if(favChanged) {
    		goBack();
    	}
    	else {
    		Intent upIntent = NavUtils.getParentActivityIntent(this);
        	NavUtils.navigateUpTo(this, upIntent);
    	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action bar's home button follows the same rule as the back key.
        case android.R.id.home:
        	if (favChanged) {
        		goBack();
        	}
        	else {
        		Intent upIntent = NavUtils.getParentActivityIntent(this);
            	NavUtils.navigateUpTo(this, upIntent);
        	}
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    private void goBack() {
    	Intent upIntent = NavUtils.getParentActivityIntent(this);
    	// The parent intent is also passed as the result data.
    	setResult(Activity.RESULT_OK, upIntent);
    	NavUtils.navigateUpTo(this, upIntent);
    }
    
    /**
     * lockType selects what to unlock: 0 synonyms, 1 antonyms, 2 homonyms, 3 the header word, 4
     * the substitution section. Each branch passes the view, the text to show once unlocked, the
     * table, and the where clause whose rows get locked set to "false". Homonyms are matched on
     * the head word in word_one only.
     */
    public void showUnlockDialog(final int lockType) {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Unlock");
        dialog.setMessage("Unlock the word for 1 credit?");
        dialog.setPositiveButton("UNLOCK", new AlertDialog.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 if (lockType == 3) {
					 unlockWord(wordTxt, allSubstitutions[1], WordViewer.SUBSTITUTION_TABLE_NAME, "word_one LIKE ? OR word_two LIKE ?" , new String[] { allSubstitutions[1], allSubstitutions[1] });
				 }
				 else if (lockType == 4) {
					 unlockWord(substitution, allSubstitutions[0], WordViewer.SUBSTITUTION_TABLE_NAME, "word_one LIKE ? OR word_two LIKE ?" , new String[] { allSubstitutions[1], allSubstitutions[1] });
				 }
				 else if (lockType == 0) {
					 unlockWord(synonyms , syn, WordViewer.SYNONYMS_TABLE_NAME, "word_one LIKE ? "+
        	    	            "OR word_two LIKE ? OR word_three LIKE ? OR word_four LIKE ? OR word_five LIKE ? OR word_six LIKE ? OR word_seven LIKE ? OR word_eight LIKE ? OR word_nine LIKE ? OR word_ten LIKE ? OR word_eleven LIKE ?", new String[] { selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord, selectedWord });
				 }
				 else if (lockType == 1) {
					 unlockWord(antonyms, ant, WordViewer.ANTONYMS_TABLE_NAME, "word_one LIKE ?" + " OR word_two LIKE ?", new String[] { selectedWord, selectedWord });
				 }
				 else if (lockType == 2) {
					 unlockWord(homonyms, hom, WordViewer.HOMONYMS_TABLE_NAME, "word_one LIKE ?", new String[] { allHomonyms[0] });
				 }
			 }
	    });
        dialog.setNegativeButton("CANCEL", null);        
        dialog.show();
    }
    
    /**
     * Checks connectivity before any dialog, then maps the tapped view's id to a lockType; a view
     * with any other id does nothing.
     */
    public void unlockWord (View view) {
        if (!isConnected()) {
        	showNoConnectionError();
        }
        else {
            if (view.getId() == R.id.wordTxt) {
                showUnlockDialog(3);
            }
            else if (view.getId() == R.id.synonyms) {
                showUnlockDialog(0);
            }
            else if (view.getId() == R.id.antonyms) {
                showUnlockDialog(1);
            }
            else if (view.getId() == R.id.homonyms) {
                showUnlockDialog(2);
            }
            else if (view.getId() == R.id.substitution) {
                showUnlockDialog(4);
            }
        }
    } 
    
    /**
     * Blocks the screen with a non-cancelable progress dialog, which is dismissed only by
     * performUnlock, insufficientCredits or unlockError. The balance is refreshed from the server
     * before any credit is spent.
     */
    private void unlockWord (final TextView view, final String word, final String tableName, final String whereClause, final String[] whereArgs) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        try {
            ParseUser user = ParseUser.getCurrentUser();
            user.fetchInBackground(new GetCallback<ParseObject>() {
				 @Override
				 public void done(ParseObject object, ParseException e) {
				    if (e == null) {
					   // Credits are stored on the user as a string, so it must parse as an
					   // integer.
					   String credits = (String) object.get("credits");
				       currentBalance = Integer.parseInt(credits);
		
			           SharedPreferences creditsStore = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				       SharedPreferences.Editor editor = creditsStore.edit();
					   // The fetched balance is cached in the CREDITS_STORE preferences whether or
					   // not the unlock goes ahead.
					   editor.putInt("creditsBalance", currentBalance);
					   editor.commit();
					
				       if (currentBalance > 0) {
					       performUnlock(view, word, tableName, whereClause, whereArgs);
				       }
				       else {
					       insufficientCredits();
					   }
				    }
				    else {
				    	unlockError();
				    }
				 }
		    });
        }
        catch (Exception ex) {
			ex.printStackTrace();
        }
    }
    
    /**
     * Also offers a way to earn credits; the locked view stays as it was.
     */
    private void insufficientCredits() {
    	progressDialog.dismiss();
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Insufficient Credits");
        dialog.setMessage("You do not have sufficient credits to perform this operation.");
        dialog.setPositiveButton("EARN CREDITS", new AlertDialog.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 earnCredits();
			 }
	    });
        dialog.setNegativeButton("CANCEL", null);        
        dialog.show();
    }
    
    private void unlockError() {
    	progressDialog.dismiss();
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Error");
        dialog.setMessage("An error occurred while trying to unlock. Please try again later.");
        dialog.setNegativeButton("OK", null);        
        dialog.show();
    }
    
    private void earnCredits() {
    	Intent intent = new Intent(this, EarnCreditsActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing EarnCreditsActivity in the task, clearing
		// the activities above it, instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
    }
    
    /**
     * A credit is charged only after the update returns. If it throws, the view stays locked and
     * the balance is unchanged. More than one row can be unlocked when the where clause matches
     * several.
     */
    private void performUnlock (final TextView view, final String word, final String tableName, final String whereClause, final String[] whereArgs) {
        progressDialog.dismiss();
        SQLiteDatabase db = dbHelper.getReadableDatabase();                    
        ContentValues initialValues = new ContentValues();
        initialValues.put("locked", "false");
  	    try {
  	    	db.update(tableName, initialValues, whereClause, whereArgs);
  	    	view.setText(word);
  	    	view.setClickable(false);
  	    	view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
  	    	updateBalance();
  	    }
  	    catch (Exception ex) {
  	    }
  	    finally {
  	    	db.close();
  	    }
    }
    
    private void updateBalance() {
        // Decrements the balance fetched just before and writes it to preferences and to the
        // user's credits string. Example: 5 becomes 4, stored as "4". The save runs in the
        // background with no callback.
        currentBalance = currentBalance - 1;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("creditsBalance", currentBalance);
        editor.commit();
        ParseUser.getCurrentUser().put("credits", String.valueOf(currentBalance));
        ParseUser.getCurrentUser().saveInBackground();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's lifecycle to the ad view so it stops and restarts its refreshing
        // with the screen.
        adView.resume();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {    	
        // The activity's own helper is closed here; the helpers that fetchData creates are not.
        adView.destroy();
        super.onDestroy();
        if (dbHelper != null) {
        	dbHelper.close();
        }
    }
    
    /**
     * A new dialog is created for each unlock attempt and dismissed by whichever step ends it.
     */
    private ProgressDialog progressDialog;
    private static final String PREFS_NAME = "CREDITS_STORE";
    /**
     * The last balance read from the server, which updateBalance decrements after an unlock.
     */
    private int currentBalance = 0;
    
    public boolean isConnected () {
        boolean connected = false;
        try {
        	ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network; the catch turns
            // that into false.
            connected = cm.getActiveNetworkInfo().isConnectedOrConnecting();
        }
        catch (Exception ex) {
        }
        return connected;
    }
    
    /**
     * Shown instead of the unlock dialog when isConnected is false.
     */
    private void showNoConnectionError() {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("No network connection");
        dialog.setMessage("The application requires an Internet connection to perform this operation.\n\nPlease check your network settings and try again.");
        dialog.setNegativeButton("OK", null);        
        dialog.show();
    }
    
}
