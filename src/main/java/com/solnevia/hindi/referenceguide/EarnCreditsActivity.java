/*
 * Runs a screen where the user earns credits three ways: watching a Tapjoy video placement,
 * opening a Tapjoy offerwall, and linking the signed-in Parse user to Facebook. A struck-through
 * initial bonus row is also shown. onCreate reads the stored balance into the action bar and
 * connects to Tapjoy. A successful connect requests both placements, and their listener callbacks
 * redraw the video and offer cards through updateVideoText and updateOfferText. Tapjoy
 * earned-currency events and a successful Facebook link both go through showPopupMessage, which
 * adds to currentBalance, writes it to preferences and, when a Parse user is signed in, to that
 * user's credits field.
 */
package com.solnevia.hindi.referenceguide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJVideoListener;
import com.tapjoy.TJViewListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Implementing TJPlacementListener makes the activity itself the listener for the video placement
 * only; the offerwall placement reports to the separate offerWallListener field instead.
 */
public class EarnCreditsActivity extends ActionBarActivity implements TJGetCurrencyBalanceListener, TJPlacementListener {
    /** Strike through format */
    private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
    /**
     * Preferences file holding the "creditsBalance" int, read in onCreate and rewritten on every
     * award.
     */
    private static final String PREFS_NAME = "CREDITS_STORE";

    public static final String TAG = "App";

    /**
     * Kept in fields so the card tap handlers can repeat the same Tapjoy.connect call that
     * onCreate makes.
     */
    private String sdkKey;
    private Hashtable<String, Object> connectFlags;
    /**
     * Written by updateTextInUI just before posting; the posted runnable reads this field when it
     * runs, not a copy of its argument.
     */
    private String displayText;
    /**
     * Stays null until a Tapjoy connect succeeds, which is how videoCardClicked knows to connect
     * again; onContentDismiss replaces it with a new placement.
     */
    private TJPlacement directPlayPlacement;
    /**
     * Also null until a connect succeeds; each callShowOffers call replaces it.
     */
    private TJPlacement offerwallPlacement;
    String[] earnOptions ;
    private ParseUser user;
    private ActionBar actionBar;
    private TextView textView;
    /**
     * Set in the earned-currency callback and cleared by the next successful balance response.
     */
    private boolean earnedCurrency = false;
    /**
     * Local running total, seeded from preferences and changed only by showPopupMessage.
     */
    private int currentBalance =  0;
    private TextView facebookTxt;
    private TextView initialText;
    private TextView facebookSubText;
    private TextView videoText;
    private TextView failedVideoText;
    private ProgressBar videoProgress;
    private TextView videoSubText;
    private LinearLayout videoLoaded;
    private LinearLayout loadingVideo;
    private TextView offerText;
    private TextView failedOfferText;
    private ProgressBar offerProgress;
    private TextView offerSubText;
    private LinearLayout offerLoaded;
    private LinearLayout loadingOffer;
    private LinearLayout accountLayout;
    private LinearLayout connectAccount;

    /**
     * Choose between the loaded icon and the retry icon when a card is redrawn.
     */
    private boolean isOfferLoaded = false;
    private boolean isVideoLoaded = false;

    /**
     * The last texts given to updateVideoText and updateOfferText; videoTxt and offerTxt also act
     * as state, because the tap handlers re-request only when they hold the failure text.
     */
    private String videoTxt;
    private String videoSubTxt;
    private String offerTxt;
    private String offerSubTxt;

    /**
     * Drives the offer card through updateOfferText for the placement built in callShowOffers.
     */
    private TJPlacementListener offerWallListener = new TJPlacementListener() {
        /** Called once the content request has successfully completed. */
        public void onRequestSuccess(TJPlacement placement) {
            // Content found here is left alone; the card switches to its loaded look only in
            // onContentReady.
            if(!placement.isContentAvailable()) {
                updateOfferText(false, "Could not get offers", "Tap to retry");
            }
        }

        /** Called when the content request fails. */
        public void onRequestFailure(TJPlacement placement, TJError error)
        {
            // The empty sub-text sends updateOfferText into its message branch, so the spinner
            // area shows the failure text. offerTxt still becomes "Could not get offers", so
            // offerCardClicked re-requests on the next tap.
            updateOfferText(false, "Could not get offers", "");
        }

        /** Called when the content is available to be displayed. */
        public void onContentReady(TJPlacement placement)
        {
            if(placement.isContentAvailable()) {
                updateOfferText(true, "Daily Offers", "Complete to get Credits");
            } else {
                updateOfferText(false, "Could not get offers", "");
            }
        }

        /** Called when the content is actually displayed. */
        public void onContentShow(TJPlacement placement)
        {
            TapjoyLog.i(TAG, "onContentShow for placement " + placement.getName());
        }

        /** Called when the offer wall is dismissed; requests new offers. */
        public void onContentDismiss(TJPlacement placement)
        {
            // Puts the card back to its spinner before a new offerwall is requested;
            // callShowOffers swaps in a new placement, dropping the dismissed one.
            offerLoaded.setVisibility(View.GONE);
            loadingOffer.setVisibility(View.VISIBLE);
            offerProgress.setVisibility(View.VISIBLE);
            failedOfferText.setText("Getting Offers");

            callShowOffers();
        }

        /** Purchase requests are not handled. */
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productID) {}

        /** Reward requests are not handled. */
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemID, int quantity) {}
    };

    /**
     * linking is true while a link call is outstanding, so repeated taps do nothing. linkingError
     * is set after a link fails with code 208 and is never cleared here, so later taps only show
     * the already-linked toast.
     */
    private boolean linking = false;
    private boolean linkingError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_credits);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        actionBar = getSupportActionBar();
        // Enable the Actionbar to show a custom view
        actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

        facebookTxt = (TextView) findViewById(R.id.facebookTxt);
        facebookSubText = (TextView) findViewById(R.id.facebookSubText);
        initialText = (TextView) findViewById(R.id.initialText);

        // The initial bonus row is always drawn struck through with a check icon, marking it as
        // already earned.
        String initialCreditsText = getResources().getString(R.string.initial_credits);
        initialText.setText(initialCreditsText, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) initialText.getText();
        spannable.setSpan(STRIKE_THROUGH_SPAN, 0, initialCreditsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        initialText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ok, 0, 0, 0);

        // With no signed-in Parse user, user stays null and the Facebook row keeps its layout
        // defaults; facebookCardClicked then returns at once.
        if (ParseUser.getCurrentUser() != null) {
            user = ParseUser.getCurrentUser();

            // A user who is already linked gets the same struck-through text and "Earned 50
            // Credits" line that facebookCardClicked sets after a successful link.
            if (ParseFacebookUtils.isLinked(user)) {
                String connectFacebookText = getResources().getString(R.string.connect_facebook);
                facebookTxt.setText(connectFacebookText, TextView.BufferType.SPANNABLE);
                Spannable txtSpannable = (Spannable) facebookTxt.getText();
                txtSpannable.setSpan(STRIKE_THROUGH_SPAN, 0, connectFacebookText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                facebookTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ok, 0, 0, 0);

                facebookSubText.setText("Earned 50 Credits");
                facebookSubText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blank, 0, 0, 0);
            } else {
                facebookTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_facebook, 0, 0, 0);
                facebookSubText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blank, 0, 0, 0);
            }
        }

        loadingVideo = (LinearLayout) findViewById(R.id.loadingVideo);
        videoLoaded = (LinearLayout) findViewById(R.id.videoLoaded);
        loadingOffer = (LinearLayout) findViewById(R.id.loadingOffer);
        offerLoaded = (LinearLayout) findViewById(R.id.offerLoaded);
        connectAccount = (LinearLayout) findViewById(R.id.connectAccount);
        accountLayout = (LinearLayout) findViewById(R.id.accountLayout);

        videoText = (TextView) findViewById(R.id.videoText);
        videoSubText = (TextView) findViewById(R.id.videoSubText);
        failedVideoText = (TextView) findViewById(R.id.failedVideoText);
        videoProgress = (ProgressBar) findViewById(R.id.videoProgress);

        offerText = (TextView) findViewById(R.id.offerText);
        offerSubText = (TextView) findViewById(R.id.offerSubText);
        failedOfferText = (TextView) findViewById(R.id.failedOfferText);
        offerProgress = (ProgressBar) findViewById(R.id.offerProgress);

        // Defaults to 0 when nothing has been saved; the Parse credits field is never read back
        // into the balance here.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        currentBalance = settings.getInt("creditsBalance", 0);

        // The custom TextView to show in the Actionbar
        textView = new TextView(actionBar.getThemedContext());
        // The leading space sits between the coin icon drawn on the left and the number.
        textView.setText(" " + currentBalance);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.WHITE);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coins, 0, 0, 0);
        textView.setGravity(Gravity.CENTER);

        // Make the TextView align right/center
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // LayoutParams margins are in pixels, not dp.
        layout.rightMargin = 40;
        textView.setLayoutParams(layout);

        // Show the custom header in the Actionbar
        actionBar.setCustomView(textView);

        earnOptions = getResources().getStringArray(R.array.earn_options_array);

        sdkKey = "YOUR_TAPJOY_SDK_KEY";

        // Optional Connect Flag Parameters
        connectFlags = new Hashtable<String, Object>();
        // Both flag values are passed as the string "true", not as booleans.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        connectFlags.put("TJC_OPTION_DISABLE_PERSISTENT_IDS", "true");

        // The connect is asynchronous: both placements are built only in onConnectSuccess, so the
        // card fields stay null until then, and a failure turns both cards into retry cards.
        Tapjoy.connect(getApplicationContext(), sdkKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                EarnCreditsActivity.this.onConnectSuccess();
            }

            @Override
            public void onConnectFailure() {
                EarnCreditsActivity.this.onConnectFail();
            }
        });
    }

    /**
     * Runs after every successful connect, including those started from the card taps. Each run
     * builds new video and offerwall placements and registers the earned-currency, view and video
     * listeners again.
     */
    public void onConnectSuccess() {
        // get the "Direct Play" placement to show video ad
        directPlayPlacement = new TJPlacement(this, "video_unit", this);
        directPlayPlacement.requestContent();
        callShowOffers();

        //To receive callbacks for currency awarded, you can add an TJEarnedCurrencyListener
        Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
            @Override
            public void onEarnedCurrency(String currencyName, int amount) {
                // inform user of the updated point balance
                earnedCurrency = true;
                // Credits reported by Tapjoy are added locally through showPopupMessage; for
                // example, 10 earned on a balance of 40 shows 50.
                showPopupMessage("You've just earned " + amount + " " + currencyName, amount);
            }
        });

        Tapjoy.setTapjoyViewListener(new TJViewListener() {

            // The view is about to open
            @Override
            public void onViewWillOpen(int type) {
                TapjoyLog.i(TAG, getViewName(type) + " is about to open");
            }

            // The view is about to close
            @Override
            public void onViewWillClose(int type) {
                TapjoyLog.i(TAG, getViewName(type) + " is about to close");
            }

            // The view did open
            @Override
            public void onViewDidOpen(int type) {
                TapjoyLog.i(TAG, getViewName(type) + " did open");
            }

            // The view did close
            @Override
            public void onViewDidClose(int type) {
                TapjoyLog.i(TAG, getViewName(type) + " did close");
                // Any Tapjoy view closing triggers a balance request; its response only clears
                // earnedCurrency.
                Tapjoy.getCurrencyBalance(EarnCreditsActivity.this);
            }

        });

        // Tapjoy video delegates
        Tapjoy.setVideoListener(new TJVideoListener() {

            // The video has started
            public void onVideoStart() {
                Log.i(TAG, "video has started");
            }

            // There was an error with the video
            public void onVideoError(int statusCode) {
                Log.i(TAG, "there was an error with the video: " + statusCode);
            }

            // The video has completed
            public void onVideoComplete() {
                Log.i(TAG, "video has completed");
                // A completed video also triggers a balance request, with the same effect.
                Tapjoy.getCurrencyBalance(EarnCreditsActivity.this);
            }
        });
    }

    /**
     * Both updates pass a non-empty sub-text, so each card shows "Tap to retry". The placement
     * fields remain null, so the next tap on either card connects again.
     */
    public void onConnectFail() {
        updateOfferText(false, "Could not get offers", "Tap to retry");
        updateVideoText(false, "Could not get video", "Tap to retry");
    }

    /**
     * Turns a view type code into a label used only in the log lines above; any other code is
     * echoed in the text.
     */
    public String getViewName(int type) {
        String result;

        switch (type) {
            case 0:
                result = "event";
                break;
            case 1:
                result = "offer wall ad";
                break;
            case 2:
                result = "other ad";
                break;
            default:
                result = "undefined type: " + type;
                break;
        }

        return result;
    }

    /**
     * Everything is posted with runOnUiThread, so Tapjoy and Parse callbacks can call it and the
     * balance, views and storage are still updated on the UI thread.
     */
    private void showPopupMessage(final String text, final int amount) {

        /*
         * Display a Toast popup and add the amount to the stored balance.
         */

        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                // For example, a balance of 100 with an amount of 50 gives 150, which the action
                // bar text, preferences and Parse all receive.
                currentBalance = currentBalance + amount;

                textView.setText(" " + currentBalance);

                // Show the custom header in the Actionbar
                actionBar.setCustomView(textView);
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // commit writes synchronously, so the new balance is stored before the runnable
                // goes on to the Parse save.
                editor.putInt("creditsBalance", currentBalance);

                // Commit the edits!
                editor.commit();

                // Parse holds the credits as the decimal string of the number, saved in the
                // background; without a signed-in user only the local copy changes.
                if (ParseUser.getCurrentUser() != null) {
                    ParseUser.getCurrentUser().put("credits", String.valueOf(currentBalance));
                    ParseUser.getCurrentUser().saveInBackground();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tapjoy is told of each activity start; in onStop it is told before the superclass call.
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    /**
     * Offline taps only show a dialog. With no placement yet, Tapjoy is connected again.
     * Unavailable content is re-requested only once a failure has been recorded, so a tap during
     * the first load does nothing. Available content is shown only when it is also ready.
     */
    public void videoCardClicked(View view) {

        if(!isConnected()) {
            showNoConnectionError();
            return;
        }

        if(directPlayPlacement == null) {
            Tapjoy.connect(getApplicationContext(), sdkKey, connectFlags, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    EarnCreditsActivity.this.onConnectSuccess();
                }

                @Override
                public void onConnectFailure() {
                    EarnCreditsActivity.this.onConnectFail();
                }
            });
        } else {
            if (!directPlayPlacement.isContentAvailable()) {
                // videoTxt stays null until the first request result arrives
                if ("Could not get video".equals(videoTxt)) {
                    // The spinner comes back before the request; the result returns through
                    // onRequestSuccess, onContentReady or onRequestFailure.
                    videoLoaded.setVisibility(View.GONE);
                    loadingVideo.setVisibility(View.VISIBLE);
                    videoProgress.setVisibility(View.VISIBLE);
                    failedVideoText.setText("Getting Video");

                    directPlayPlacement.requestContent();
                }
            } else {
                if (directPlayPlacement.isContentReady()) {
                    // When this content is later dismissed, onContentDismiss builds a new
                    // placement and requests the next video.
                    directPlayPlacement.showContent();
                } else {
                    updateTextInUI("Video not ready to play.");
                }
            }
        }
    }

    public void signupCardClicked(View view) {
    }

    /**
     * Follows the same branches as videoCardClicked, applied to the offerwall placement and
     * offerTxt.
     */
    public void offerCardClicked(View view){

        if(!isConnected()) {
            showNoConnectionError();
            return;
        }

        if(offerwallPlacement == null) {
            Tapjoy.connect(getApplicationContext(), sdkKey, connectFlags, new TJConnectListener() {
                @Override
                public void onConnectSuccess() {
                    EarnCreditsActivity.this.onConnectSuccess();
                }

                @Override
                public void onConnectFailure() {
                    EarnCreditsActivity.this.onConnectFail();
                }
            });
        } else {
            if (!offerwallPlacement.isContentAvailable()) {

                // offerTxt stays null until the first request result arrives
                if ("Could not get offers".equals(offerTxt)) {
                    offerLoaded.setVisibility(View.GONE);
                    loadingOffer.setVisibility(View.VISIBLE);
                    offerProgress.setVisibility(View.VISIBLE);
                    failedOfferText.setText("Getting Offers");

                    offerwallPlacement.requestContent();
                }
            } else {
                if (offerwallPlacement.isContentReady()) {
                    // When the offerwall is closed, offerWallListener.onContentDismiss requests a
                    // fresh one.
                    offerwallPlacement.showContent();
                } else {
                    updateTextInUI("Offers are not ready to be displayed.");
                }
            }
        }
    }

    /**
     * The guards run in order: a link already in progress, an earlier code 208 failure, then a
     * missing Parse user. Only after these does the link start.
     */
    public void facebookCardClicked(View view){
        if(linking) {
            return;
        }

        if(linkingError) {
            Toast.makeText(getApplicationContext(), "Another user is already linked to this facebook id."
                    , Toast.LENGTH_SHORT).show();
            return;
        }

        if(user == null) {
            return;
        }
        if (!ParseFacebookUtils.isLinked(user)) {
            linking = true;
            // The account layout is swapped for the connecting layout until the link callback
            // restores it.
            connectAccount.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);

            // Asks for the two listed Facebook permissions; the result comes back in the
            // SaveCallback below.
            ParseFacebookUtils.link(user, Arrays.asList("user_about_me", "email"), this, new SaveCallback() {
                @Override
                public void done(ParseException ex) {
                    // The flag and layout are restored first, whether or not the link worked.
                    linking = false;
                    connectAccount.setVisibility(View.GONE);
                    accountLayout.setVisibility(View.VISIBLE);

                    if(ex != null) {
                        Toast.makeText(getApplicationContext(), ex.getMessage()
                                , Toast.LENGTH_SHORT).show();
                        // Only code 208 sets linkingError and starts an unlink; other errors leave
                        // both flags clear, so the user can tap again.
                        if(ex.getCode() == 208) {
                            linkingError = true;
                            unlinkUser();
                        }
                    } else {
                        // The 50 credits are given only when the user really is linked after an
                        // error-free callback; the row then takes its struck-through look from
                        // onCreate.
                        if (ParseFacebookUtils.isLinked(user)) {
                            showPopupMessage("You've just earned 50 credits.", 50);
                            String connectFacebookText = getResources().getString(R.string.connect_facebook);
                            facebookTxt.setText(connectFacebookText, TextView.BufferType.SPANNABLE);
                            Spannable spannable = (Spannable) facebookTxt.getText();
                            spannable.setSpan(STRIKE_THROUGH_SPAN, 0, connectFacebookText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            facebookTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ok, 0, 0, 0);

                            facebookSubText.setText("Earned 50 Credits");
                            facebookSubText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blank, 0, 0, 0);

                            // Fetches the Facebook profile to fill name and email, then downloads
                            // the picture.
                            makeMeRequest();
                        }
                    }
                }
            });
        } else {
            updateTextInUI("You've already earned credits for connecting your Facebook account.");
        }
    }

    /**
     * A failed unlink only skips the log line; exceptions thrown while starting the call are
     * swallowed.
     */
    private void unlinkUser() {
        try {
            ParseFacebookUtils.unlinkInBackground(user, new SaveCallback() {
            @Override
            public void done(ParseException ex) {
                if (ex == null) {
                    Log.d("LOG", "The user is no longer associated with their Facebook account.");
                }
            }
        });
        } catch (Exception e) {

        }
    }

    private void updateTextInUI(final String text) {

        /*
         * Display a Toast popup.
         */

        displayText = text;

        // Because the runnable reads displayText when it runs, it shows whatever text was stored
        // last.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), displayText
                        , Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The sub-text chooses the layout. A non-empty one shows the loaded card with the text, an
     * icon picked by isLoaded, and the sub-text. An empty one shows the loading area with its
     * spinner hidden and the text as a message. For example, ("Daily Offers", "Complete to get
     * Credits") shows the offer icon, while ("Could not get offers", "") shows only the message.
     */
    private void updateOfferText(boolean isLoaded, String text, String subText) {

        // Stored in fields before posting; the runnable reads them on the UI thread.
        offerTxt = text;
        offerSubTxt = subText;
        isOfferLoaded = isLoaded;

        runOnUiThread(new Runnable() {
            public void run() {
                offerLoaded.setVisibility(View.VISIBLE);
                loadingOffer.setVisibility(View.GONE);

                if(offerSubTxt.length() > 0) {
                    offerText.setText(offerTxt);

                    if(isOfferLoaded) {
                        offerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_offer, 0, 0, 0);
                    } else {
                        offerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_retry, 0, 0, 0);
                    }

                    offerSubText.setText(offerSubTxt);

                    offerSubText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blank, 0, 0, 0);
                } else {
                    // Undoes the visibility set just above, so the message appears in the loading
                    // area instead of the card.
                    offerLoaded.setVisibility(View.GONE);
                    loadingOffer.setVisibility(View.VISIBLE);
                    offerProgress.setVisibility(View.GONE);
                    failedOfferText.setText(offerTxt);
                }
            }
        });
    }

    /**
     * Same layout rule as updateOfferText, except that the empty sub-text branch only hides the
     * spinner and sets the failure text, leaving the loaded card visible.
     */
    private void updateVideoText(boolean isLoaded, String text, String subText) {

        videoTxt = text;
        videoSubTxt = subText;
        isVideoLoaded = isLoaded;

        runOnUiThread(new Runnable() {
            public void run() {
                videoLoaded.setVisibility(View.VISIBLE);
                loadingVideo.setVisibility(View.GONE);

                if(videoSubTxt.length() > 0) {
                    videoText.setText(videoTxt);

                    if(isVideoLoaded) {
                        videoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play, 0, 0, 0);
                    } else {
                        videoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_retry, 0, 0, 0);
                    }

                    videoSubText.setText(videoSubTxt);

                    videoSubText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blank, 0, 0, 0);
                } else {
                    videoProgress.setVisibility(View.GONE);
                    failedVideoText.setText(videoTxt);
                }
            }
        });
    }

    /**
     * Each call replaces offerwallPlacement with a new placement whose results go to
     * offerWallListener rather than to the activity.
     */
    private void callShowOffers()
    {
        /*
         * TJPlacement to show offer wall
         */
        offerwallPlacement = new TJPlacement(this, "offerwall_unit", offerWallListener);
        offerwallPlacement.requestContent();
    }

    /*
     * TJGetCurrencyBalanceListener methods and implementations
     */

    /** Called if the currency server returns successfully. */
    @Override
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        // reset the flag set when currency was earned
        if(earnedCurrency) {
            earnedCurrency = false;
        }
    }

    /** Called if the currency server encounters an error. */
    @Override
    public void onGetCurrencyBalanceResponseFailure(String error) {
    }


    /*
     * Tapjoy TJPlacementListener interface for the video placement
     */

    /** Called once the content request has successfully completed. */
    public void onRequestSuccess(TJPlacement placement) {
        if(!placement.isContentAvailable()) {
            updateVideoText(false, "Could not get video", "Tap to retry");
        }
    }

    /** Called when the content request fails. */
    public void onRequestFailure(TJPlacement placement, TJError error)
    {
        // The video card gets a "Tap to retry" sub-text here, unlike the offer card, which shows
        // only a message on request failure.
        updateVideoText(false, "Could not get video", "Tap to retry");
    }

    /** Called when the content is available to be displayed. */
    public void onContentReady(TJPlacement placement)
    {
        if(placement.isContentAvailable()) {
            // This text pair marks the video as ready, with the play icon; a tap then reaches
            // showContent once isContentReady is true.
            updateVideoText(true, "Daily Video", "Watch to get Credits");
        } else {
            updateVideoText(false, "Could not get video", "Tap to retry");
        }
    }

    /** Called when the content is actually displayed. */
    public void onContentShow(TJPlacement placement)
    {
    }

    /** Called when the video is dismissed; requests a new video. */
    public void onContentDismiss(TJPlacement placement)
    {
        // A dismissed placement is replaced at once, and the card shows its spinner until the new
        // request reports back.
        directPlayPlacement = new TJPlacement(this, "video_unit", this);
        directPlayPlacement.requestContent();

        videoLoaded.setVisibility(View.GONE);
        loadingVideo.setVisibility(View.VISIBLE);
        videoProgress.setVisibility(View.VISIBLE);
        failedVideoText.setText("Getting Video");
    }

    /** Purchase requests are not handled. */
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productID) {}

    /** Reward requests are not handled. */
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemID, int quantity) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to ParseFacebookUtils.finishAuthentication, so the Facebook
        // login started by link in facebookCardClicked can finish.
        ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
    }

    public void makeMeRequest() {
        // The request runs only when the Facebook session is open and completes asynchronously. A
        // null GraphUser in the callback leaves the Parse user unchanged.
        if (ParseFacebookUtils.getSession().isOpened()) {
            Request.executeMeRequestAsync(ParseFacebookUtils.getSession(),
                    new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            if (user != null) {
                                ParseUser.getCurrentUser().put("Name", user.getName());
                                // The email comes from the response's raw graph object, cast to
                                // String, and is stored under "fb" next to "Name".
                                ParseUser.getCurrentUser().put("fb", (String) response.getGraphObject()
                                        .getProperty("email"));
                                ParseUser.getCurrentUser().saveInBackground();
                                getFacebookProfilePic(user.getId());
                            }
                        }
                    }
            );
        }
    }

    /**
     * An AsyncTask saves the picture to profile_img.png in the app files directory, replacing any
     * earlier file. A non-200 response returns before the file is opened, so an existing picture
     * stays. Exceptions are printed and swallowed, and the finally block always closes both
     * streams and disconnects.
     */
    private void getFacebookProfilePic(final String id){
        // Download the profile picture in the background

        new AsyncTask<Void, Integer, Void>() {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    // The picture is requested at large size, 300 by 300.
                    URL url = new URL("https://graph.facebook.com/"+ id +"/picture?type=large&width=300&height=300");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }

                    // download the file
                    input = connection.getInputStream();
                    output = new FileOutputStream(getApplicationContext().getFilesDir() +  "/profile_img.png");

                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    byte data[] = new byte[4096];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // stop if the task was cancelled
                        if (isCancelled()) {
                            input.close();
                            return null;
                        }
                        output.write(data, 0, count);
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Errors while closing are ignored, so the disconnect below still runs.
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                    }

                    if (connection != null)
                        connection.disconnect();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Gets whether the device is connected to the Network or not
     * @return True if it's connected and false otherwise
     * */
    public boolean isConnected(){

        // Starts false; a null active network makes the call below throw, and the catch leaves the
        // result false.
        boolean val = false;
        try{
            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // Connecting counts as connected, so a network still coming up passes this check.
            if(networkInfo.isConnectedOrConnecting()){
                val = true;
            }
        }catch(Exception ex){
        }
        return val;
    }

    /**
     * Shows a dialog with a "No network connection" error
     */
    private void showNoConnectionError(){
        // The OK button has a null listener, so tapping it just closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("No network connection");
        dialog.setMessage("The application requires an Internet connection to perform this operation.\n\nPlease check your network settings and try again.");
        dialog.setNegativeButton("OK", null);
        dialog.show();
    }
}
