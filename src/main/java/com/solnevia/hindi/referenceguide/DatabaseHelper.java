package com.solnevia.hindi.referenceguide;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper. The private helpers insert rows into the synonym,
 * antonym, homonym, substitution and word tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper{

	
	/**
	 * Leaves every existing table and row in place when the schema version changes.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


    /**
     * Builds one row from eleven word columns plus an ID and the locked, board and year fields,
     * all stored as strings. A null argument is put as SQL NULL for that column.
     */
    private void insertSynonym(SQLiteDatabase db, String synonymsID, String word_one, String word_two, String word_three, String word_four,
                               String word_five, String word_six, String word_seven, String word_eight, String word_nine, String word_ten,
                               String word_eleven, String locked, String board, String year) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("synonymsID", synonymsID);
        initialValues.put("word_one", word_one);
        initialValues.put("word_two", word_two);
        initialValues.put("word_three", word_three);
        initialValues.put("word_four", word_four);
        initialValues.put("word_five", word_five);
        initialValues.put("word_six", word_six);
        initialValues.put("word_seven", word_seven);
        initialValues.put("word_eight", word_eight);
        initialValues.put("word_nine", word_nine);
        initialValues.put("word_ten", word_ten);
        initialValues.put("word_eleven", word_eleven);
        initialValues.put("locked", locked);
        initialValues.put("board", board);
        initialValues.put("year", year);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is
        // dropped here, so a row rejected by a constraint or a duplicate key is skipped silently.
        db.insert("synonyms", null, initialValues);
    }

    /**
     * Each call adds one pair of words to the antonyms table. The ID is passed as a string and is
     * not checked for duplicates here.
     */
    private void insertAntonym(SQLiteDatabase db, String antonymsID, String word_one, String word_two, String locked, String board,
                               String year) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("antonymsID", antonymsID);
        initialValues.put("word_one", word_one);
        initialValues.put("word_two", word_two);
        initialValues.put("locked", locked);
        initialValues.put("board", board);
        initialValues.put("year", year);
        db.insert("antonyms", null, initialValues);
    }

    /**
     * The first parameter is stored under the "homonymsID" column, not "synonymsID", so the
     * parameter name does not match the column it fills.
     */
    private void insertHomonym(SQLiteDatabase db, String synonymsID, String word_one, String word_two, String word_three, String word_four,
                               String word_five, String word_six, String locked, String board, String year) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("homonymsID", synonymsID);
        initialValues.put("word_one", word_one);
        initialValues.put("word_two", word_two);
        initialValues.put("word_three", word_three);
        initialValues.put("word_four", word_four);
        initialValues.put("word_five", word_five);
        initialValues.put("word_six", word_six);
        initialValues.put("locked", locked);
        initialValues.put("board", board);
        initialValues.put("year", year);
        db.insert("homonyms", null, initialValues);
    }

    private void insertSubstitution(SQLiteDatabase db, String substitutionID, String word_one, String word_two, String locked, String board,
                                    String year) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("substitutionID", substitutionID);
        initialValues.put("word_one", word_one);
        initialValues.put("word_two", word_two);
        initialValues.put("locked", locked);
        initialValues.put("board", board);
        initialValues.put("year", year);
        db.insert("substitution", null, initialValues);
    }

    /**
     * Stores isRecent and isFavorite as strings, so readers must compare against the same text
     * values that were written.
     */
    private void insertWord(SQLiteDatabase db, String word, String isRecent, String isFavorite) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("word", word);
        initialValues.put("isRecent", isRecent);
        initialValues.put("isFavorite", isFavorite);
        db.insert("words", null, initialValues);
    }

}
