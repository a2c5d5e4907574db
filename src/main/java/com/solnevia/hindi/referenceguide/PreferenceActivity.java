/*
 * Lets the logged-in Parse user choose an examination board and class from two spinners. The
 * public savePreference(View) maps the spinner positions back to strings in board and grade. It
 * then calls the private overload, which stores both on the ParseUser and in the private
 * "USER_PREFERENCE" SharedPreferences. Finally it opens MenuActivity and finishes.
 */
package com.solnevia.hindi.referenceguide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseUser;

/**
 * Class for uploading user preferences of his/her board and class details
 * 
 */
public class PreferenceActivity extends ActionBarActivity {

	/**
	 * Spinner position i shows entry i of these arrays, so a selected position indexes straight
	 * back into them.
	 */
	String[] targetBoard = { "CBSE", "ICSE/ISC", "Others" };
	String[] targetClass = { "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII" };
	private Spinner boardSpinner, classSpinner;

	private TextView message;
	/**
	 * These placeholders are replaced before the private savePreference runs, since its only
	 * caller assigns both first.
	 */
	private String board = "Not Selected";
	private String grade = "Not Selected";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preference);
		message = (TextView) findViewById(R.id.message);
		// ParseUser.getCurrentUser() returns null when nobody is logged in, so this activity needs
		// a signed-in user before it starts.
		message.setText("Welcome, " + ParseUser.getCurrentUser().get("Name") + "!");
		boardSpinner = (Spinner) findViewById(R.id.boardSpinner);
		classSpinner = (Spinner) findViewById(R.id.classSpinner);

		ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(this,
				R.layout.profile_spinner_item, targetClass);
		classAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		classSpinner.setAdapter(classAdapter);

		ArrayAdapter<String> boardAdapter = new ArrayAdapter<String>(this,
				R.layout.profile_spinner_item, targetBoard);
		boardAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		boardSpinner.setAdapter(boardAdapter);
	}
	
	/**
	 * saveInBackground returns without waiting for the server, while commit writes the local copy
	 * synchronously. CLEAR_TOP plus finish() leave this screen off the back stack.
	 */
	private void savePreference()
	{
		ParseUser user = ParseUser.getCurrentUser();
		user.put("board", board);
		user.put("grade", grade);
		user.saveInBackground();
		SharedPreferences settings = getSharedPreferences("USER_PREFERENCE",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("BOARD", board);
		editor.putString("GRADE", grade);
		editor.commit();
		
		Intent i = new Intent(PreferenceActivity.this, MenuActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Method saves the users preference of board and class
	 */
	public void savePreference(View view) {
		// -1 is the AdapterView value for "nothing selected".
		if (classSpinner.getSelectedItemPosition() == -1) {
			Toast.makeText(this, "Please select your class.", Toast.LENGTH_SHORT).show();
		} else if (boardSpinner.getSelectedItemPosition() == -1) {
			Toast.makeText(this, "Please select your examination board.", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Example: board position 1 and class position 5 store "ICSE/ISC" and "X".
			board = targetBoard[boardSpinner.getSelectedItemPosition()];
			grade = targetClass[classSpinner.getSelectedItemPosition()];
			savePreference();
		}
	}

}
