/*
 * Shows the no_connection layout and puts the connection_error string, parsed as HTML, into its
 * message text view.
 */
package com.solnevia.hindi.referenceguide;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.widget.TextView;

public class NoConnection extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_connection);
		TextView msgTextView = (TextView) findViewById(R.id.msgTextView);
		msgTextView
				.setText(Html.fromHtml(this.getResources().getString(R.string.connection_error)));
	}
}
