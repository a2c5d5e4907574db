/*
 * Creates the app's SQLite schema and seeds it with Hindi reference entries the first time a
 * database file with the given name is opened. onCreate first issues five CREATE TABLE statements,
 * then fills each table through its own private insert helper. Each helper packs its arguments
 * into ContentValues keyed by column name and inserts one row, so the tables must exist before any
 * helper runs. Flags such as locked, isRecent and isFavorite are stored as the text "true" or
 * "false", not as integers.
 */
package com.solnevia.hindi.referenceguide;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper. The private helpers insert rows into the synonym,
 * antonym, homonym, substitution and word tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper{

	
	/**
	 * Opens (or on first use creates) the database with the given name and schema version.
	 */
	public DatabaseHelper(Context context, String name, CursorFactory factory, int version) {
		// The super constructor only records these arguments; the file is opened, and onCreate or
		// onUpgrade runs, at the first getReadableDatabase or getWritableDatabase call.
		super(context, name, factory, version);
	}

	/**
	 * Creates the five tables and fills them with a small sample of entries. Every word_one is
	 * also a row of words, since the lists join on words.word. One row of each entry table is
	 * locked ("true") until a credit unlocks it.
	 */
	public void onCreate(SQLiteDatabase db) {
		// wordID is assigned by SQLite: on this fresh AUTOINCREMENT table the seventeen words
		// inserted below get ids 1 to 17 in array order, so जल is 1.
		db.execSQL("CREATE TABLE words (wordID INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, isRecent TEXT, isFavorite TEXT)");
		// The entry tables take their ids from the caller instead of generating them, so a
		// repeated id would break the primary key and that row's insert would fail.
		db.execSQL("CREATE TABLE synonyms (synonymsID INTEGER PRIMARY KEY, word_one TEXT, word_two TEXT, word_three TEXT, "
				+ "word_four TEXT, word_five TEXT, word_six TEXT, word_seven TEXT, word_eight TEXT, word_nine TEXT, "
				+ "word_ten TEXT, word_eleven TEXT, locked TEXT, board TEXT, year TEXT)");
		db.execSQL("CREATE TABLE antonyms (antonymsID INTEGER PRIMARY KEY, word_one TEXT, word_two TEXT, locked TEXT, board TEXT, year TEXT)");
		db.execSQL("CREATE TABLE homonyms (homonymsID INTEGER PRIMARY KEY, word_one TEXT, word_two TEXT, word_three TEXT, "
				+ "word_four TEXT, word_five TEXT, word_six TEXT, locked TEXT, board TEXT, year TEXT)");
		db.execSQL("CREATE TABLE substitution (substitutionID INTEGER PRIMARY KEY, word_one TEXT, word_two TEXT, locked TEXT, board TEXT, year TEXT)");

		// Synonyms: the word, then its synonyms; unused columns are "" because the detail views call equals on them.
		insertSynonym(db, "1", "जल", "पानी", "नीर", "अंबु", "वारि", "तोय", "", "", "", "", "", "true", "CBSE", "2014");
		insertSynonym(db, "2", "सूर्य", "रवि", "दिनकर", "भानु", "दिवाकर", "भास्कर", "", "", "", "", "", "false", "ICSE/ISC", "2013");
		insertSynonym(db, "3", "कमल", "पंकज", "जलज", "सरोज", "नीरज", "राजीव", "", "", "", "", "", "false", "CBSE", "2012");
		insertSynonym(db, "4", "मित्र", "सखा", "दोस्त", "सुहृद", "मीत", "", "", "", "", "", "", "false", "Others", "2014");
		insertSynonym(db, "5", "सुख", "आनंद", "आराम", "चैन", "", "", "", "", "", "", "", "false", "ICSE/ISC", "2014");

		// Antonyms: the word and its opposite.
		insertAntonym(db, "1", "आदर", "अनादर", "false", "CBSE", "2014");
		insertAntonym(db, "2", "सुख", "दुख", "false", "ICSE/ISC", "2013");
		insertAntonym(db, "3", "दिन", "रात", "true", "CBSE", "2012");
		insertAntonym(db, "4", "मित्र", "शत्रु", "false", "Others", "2014");
		insertAntonym(db, "5", "आस्तिक", "नास्तिक", "false", "CBSE", "2013");

		// Homonyms: the word, then its meanings.
		insertHomonym(db, "1", "अंबर", "आकाश", "वस्त्र", "", "", "", "false", "CBSE", "2014");
		insertHomonym(db, "2", "कर", "हाथ", "टैक्स", "किरण", "", "", "false", "ICSE/ISC", "2013");
		insertHomonym(db, "3", "मित्र", "दोस्त", "सूर्य", "", "", "", "false", "Others", "2014");
		insertHomonym(db, "4", "अर्थ", "धन", "मतलब", "कारण", "", "", "true", "CBSE", "2012");
		insertHomonym(db, "5", "वर्ण", "अक्षर", "रंग", "जाति", "", "", "false", "ICSE/ISC", "2014");

		// One-word substitutions: the phrase, then the single word for it.
		insertSubstitution(db, "1", "जो ईश्वर में विश्वास रखता हो", "आस्तिक", "false", "CBSE", "2014");
		insertSubstitution(db, "2", "जो ईश्वर में विश्वास न रखता हो", "नास्तिक", "false", "CBSE", "2014");
		insertSubstitution(db, "3", "जिसका कोई आकार न हो", "निराकार", "false", "ICSE/ISC", "2013");
		insertSubstitution(db, "4", "जो किए गए उपकार को माने", "कृतज्ञ", "false", "Others", "2012");
		insertSubstitution(db, "5", "जो कभी न मरे", "अमर", "true", "CBSE", "2013");

		// Words: each word_one above exactly once, neither recent nor favourite.
		String[] allWords = { "जल", "सूर्य", "कमल", "मित्र", "सुख", "आदर", "दिन", "आस्तिक", "अंबर", "कर", "अर्थ", "वर्ण",
				"जो ईश्वर में विश्वास रखता हो", "जो ईश्वर में विश्वास न रखता हो", "जिसका कोई आकार न हो",
				"जो किए गए उपकार को माने", "जो कभी न मरे" };
		// The array holds 17 distinct entries, one per distinct word_one above, with सुख and मित्र
		// listed once despite appearing in several tables; a new entry row needs its word_one
		// added here once.
		for (String word : allWords) {
			insertWord(db, word, "false", "false");
		}
	}

	/**
	 * Runs when the constructor's version exceeds the stored one; as written it leaves existing
	 * tables and rows as they are, so seed rows added to onCreate reach only newly created
	 * databases.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


    /**
     * Every argument is a String taken by position, so a swapped pair at a call site compiles
     * silently; callers pass "" for the slots after the last synonym.
     */
    private void insertSynonym(SQLiteDatabase db, String synonymsID, String word_one, String word_two, String word_three, String word_four,
                               String word_five, String word_six, String word_seven, String word_eight, String word_nine, String word_ten,
                               String word_eleven, String locked, String board, String year) {
        ContentValues initialValues = new ContentValues();
        // The id arrives as text such as "1"; because synonymsID is declared INTEGER PRIMARY KEY,
        // SQLite's type affinity stores it as the integer 1 and uses it as the rowid.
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
        // insert reports a failed row by returning -1 rather than throwing, so onCreate carries on
        // to the next row either way.
        db.insert("synonyms", null, initialValues);
    }

    private void insertAntonym(SQLiteDatabase db, String antonymsID, String word_one, String word_two, String locked, String board,
                               String year) {
        ContentValues initialValues = new ContentValues();
        // Each key must match a column name in the CREATE statement exactly; an unknown key makes
        // the insert fail for the whole row.
        initialValues.put("antonymsID", antonymsID);
        initialValues.put("word_one", word_one);
        initialValues.put("word_two", word_two);
        initialValues.put("locked", locked);
        initialValues.put("board", board);
        initialValues.put("year", year);
        db.insert("antonyms", null, initialValues);
    }

    /**
     * Six word columns hold the word and up to five meanings; अंबर, for example, fills two
     * meanings and leaves four columns as "".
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

    /**
     * Here word_one is a whole phrase and word_two the single word, so the phrase, spaces
     * included, is what onCreate also writes to words.word.
     */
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
     * wordID is left out so SQLite assigns it, and every seeded word starts with both flags
     * "false".
     */
    private void insertWord(SQLiteDatabase db, String word, String isRecent, String isFavorite) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("word", word);
        initialValues.put("isRecent", isRecent);
        initialValues.put("isFavorite", isFavorite);
        db.insert("words", null, initialValues);
    }

}
