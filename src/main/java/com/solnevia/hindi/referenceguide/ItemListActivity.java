/*
 * Hosts a word list and a word-detail pane side by side in one horizontal LinearLayout, and
 * switches between showing both panes and showing one at a time by changing the layout weights of
 * the two containers. When a list item is chosen, onItemSelected records the word, its favourite
 * flag, its position and the full word list, then replaces the detail fragment with a new one
 * built from those values; in single-pane mode it also posts runnables that slide the list out and
 * the details in. Back and Up undo this in single-pane mode by clearing the selection and sliding
 * the details away; otherwise they finish, or navigate up with RESULT_OK once a favourite has
 * changed. The selection fields go through the instance-state bundle, so a recreated activity
 * rebuilds the same pane, and the banner ad follows the activity lifecycle.
 */
package com.solnevia.hindi.referenceguide;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * An activity showing a list of items together with the details of the
 * selected item. On large screens the list and the details are shown
 * side-by-side in two panes; otherwise only one of them is shown at a time and
 * they slide in and out when an item is selected or deselected.
 * <p>
 * The list of items is a {@link ItemListFragment} and the item details are a
 * {@link ItemDetailFragment}.
 */
public class ItemListActivity extends ActionBarActivity implements
		ItemListFragment.Callbacks, ItemDetailFragment.FavoriteCallback, ItemDetailFragment.WordChangedCallback{
	/**
	 * Option name from the "selectedOption" extra; it is the action-bar title whenever no single
	 * word fills the screen, and on first creation it is written into the list fragment's
	 * arguments.
	 */
	private String parent="";
	/**
	 * Set once in onCreate from R.bool.large_layout; it decides whether a selection swaps panes
	 * with animations or only refreshes the detail pane.
	 */
	private boolean mTwoPane;
	private View detailsContainer;
	private View listContainer;
	private AdView adView;
	/**
	 * Created when the activity is constructed, so the posted animation runnables run on the UI
	 * thread that owns the views they change.
	 */
	private Handler animationHandler = new Handler();
	/**
	 * Each animation field is rebuilt every time its runnable runs, so the slide distance comes
	 * from the current display width.
	 */
	private TranslateAnimation animationExit;
	private TranslateAnimation animationListExit;
	private TranslateAnimation animationListEnter;
	private TranslateAnimation animationEnter;
	
	/**
	 * Slides the list off the left edge over 700 ms. Only when the slide ends does the list's
	 * weight drop to 0, leaving the row to the detail container, which showDetails has set to
	 * weight 1.
	 */
	Runnable hideList = new Runnable(){
		  @Override
		  public void run() {
			  listContainer.setVisibility(View.GONE);
			  animationListExit = new TranslateAnimation(0, -getDisplayWidth(), 0, 0);
			  animationListExit.setDuration(700);
			  animationListExit.setFillAfter(true);
			  animationListExit.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(
							    0, // width
							    LinearLayout.LayoutParams.MATCH_PARENT // height
							);
							// Width 0 with weight 0 gives the list no share of the row at all.
							paramsL.weight=0f;						
							paramsL.leftMargin=0;
							paramsL.rightMargin=0;
							listContainer.setLayoutParams(paramsL);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
				});
			  listContainer.startAnimation(animationListExit);
		  }    
	};
	
	/**
	 * Mirrors hideList. The list gets weight 1 and becomes visible before the slide starts, so it
	 * is laid out while it moves in from the left.
	 */
	Runnable showList = new Runnable(){
		  @Override
		  public void run() {
			  LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(
					    0, // width
					    LinearLayout.LayoutParams.MATCH_PARENT // height
					);
					paramsL.weight=1f;						
					paramsL.leftMargin=0;
					paramsL.rightMargin=0;
					listContainer.setLayoutParams(paramsL);
					listContainer.setVisibility(View.VISIBLE);
			  // Starts one full display width to the left of its place and ends at offset 0.
			  animationListEnter = new TranslateAnimation(-getDisplayWidth(), 0, 0, 0);
			  animationListEnter.setDuration(700);
			  animationListEnter.setFillAfter(true);
			  animationListEnter.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Raised after the slide so the list draws above the detail container.
						listContainer.bringToFront();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
				});
			  listContainer.startAnimation(animationListEnter);
		  }    
	};
	
	/**
	 * Slides the detail pane off the right edge over 700 ms, then collapses its weight to 0 in the
	 * end callback.
	 */
	Runnable hideDetails = new Runnable(){
		  @Override
		  public void run() {
			 detailsContainer.setVisibility(View.GONE);
			 animationExit = new TranslateAnimation(0, getDisplayWidth(), 0, 0);
			 animationExit.setDuration(700);
			 animationExit.setFillAfter(true);
			 animationExit.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						LinearLayout.LayoutParams paramsR = new LinearLayout.LayoutParams(
							    0, // width
							    LinearLayout.LayoutParams.MATCH_PARENT // height
							);
							paramsR.weight=0f;				   
							paramsR.leftMargin=0;
							paramsR.rightMargin=0;
							detailsContainer.setLayoutParams(paramsR);
							// Replacing the pane with an empty detail fragment (empty word and
							// flag, index 0, empty list) keeps the previous word from showing when
							// the pane slides in again.
							Bundle arguments = new Bundle();
							arguments.putString("word", "");
							arguments.putString("isFavorite", "");	
							arguments.putInt("currentWord", 0);
							arguments.putStringArrayList("allWords", new ArrayList<String>());
							ItemDetailFragment fragment = new ItemDetailFragment();
							fragment.setArguments(arguments);
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.item_detail_container, fragment)
									.commit();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
				});
			 detailsContainer.startAnimation(animationExit);
		  }    
	};
	
	/**
	 * Counterpart of hideList, posted with it from onItemSelected. Details get weight 1 and become
	 * visible, then slide from one display width right to offset 0.
	 */
	Runnable showDetails = new Runnable(){
		  @Override
		  public void run() {
			  LinearLayout.LayoutParams paramsR = new LinearLayout.LayoutParams(
					    0, // width
					    LinearLayout.LayoutParams.MATCH_PARENT // height
					);
					paramsR.weight=1f;					
					paramsR.leftMargin=0;
					paramsR.rightMargin=0;
					detailsContainer.setLayoutParams(paramsR);
					detailsContainer.setVisibility(View.VISIBLE);
			  animationEnter = new TranslateAnimation(getDisplayWidth(), 0, 0, 0);
			  animationEnter.setDuration(700);
			  animationEnter.setFillAfter(true);
			  animationEnter.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						detailsContainer.bringToFront();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
				});
			  detailsContainer.startAnimation(animationEnter);
		  }    
	};
	/**
	 * True while a word is shown; in single-pane mode it decides whether Back returns to the list
	 * or leaves the activity.
	 */
	private boolean hasSelected = false;
	private String itemTitle = "";
	private String itemIsFavorite = "false";
	private String itemId = "";
	/**
	 * Position of the selected word in the list; -1 means nothing is selected.
	 */
	private int currentWord = -1;
	private ArrayList<String> allWords = new ArrayList<String>();
	/**
	 * Set by the detail fragment's favourite callback; once true, leaving goes through goBack so
	 * the parent receives RESULT_OK.
	 */
	private boolean favChanged = false;
	/**
	 * Detail fragment currently placed, or null before any selection; it is saved only while added
	 * to the fragment manager.
	 */
	private ItemDetailFragment fragment;
	private ItemListFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every screen size uses this one layout; the pane split comes only from the weights set
		// below.
		setContentView(R.layout.activity_item_twopane);

		listContainer = findViewById(R.id.item_list);
		detailsContainer = findViewById(R.id.item_detail_container);
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			parent = extras.getString("selectedOption");
		}
		getSupportActionBar().setTitle(parent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Weights 2 and 4 give the list one third and the details two thirds of the row, because
		// 2/(2+4) = 1/3.
		if (getResources().getBoolean(R.bool.large_layout)) {
							
			LinearLayout.LayoutParams paramsR = new LinearLayout.LayoutParams(
				    0, // width
				    LinearLayout.LayoutParams.MATCH_PARENT // height
				);
				paramsR.weight=4f;				   
				paramsR.leftMargin=0;
				paramsR.rightMargin=0;
				LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(
					    0, // width
					    LinearLayout.LayoutParams.MATCH_PARENT // height
					);
					paramsL.weight=2f;					
					paramsL.leftMargin=0;
					paramsL.rightMargin=0;					
					findViewById(R.id.item_detail_container).setLayoutParams(paramsR);
					findViewById(R.id.item_list).setLayoutParams(paramsL);
			
			mTwoPane = true;

			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((ItemListFragment) getSupportFragmentManager().findFragmentById(
					R.id.item_list)).setActivateOnItemClick(true);
		} else {
			// List weight 1 and detail weight 0, so the list fills the row and the detail pane has
			// no width until a word is chosen.
			LinearLayout.LayoutParams paramsR = new LinearLayout.LayoutParams(
				    0, // width
				    LinearLayout.LayoutParams.MATCH_PARENT // height
				);
				paramsR.weight=0f;				   
				paramsR.leftMargin=0;
				paramsR.rightMargin=0;
				LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(
					    0, // width
					    LinearLayout.LayoutParams.MATCH_PARENT // height
					);
					paramsL.weight=1f;					
					paramsL.leftMargin=0;
					paramsL.rightMargin=0;
					findViewById(R.id.item_detail_container).setLayoutParams(paramsR);
					findViewById(R.id.item_list).setLayoutParams(paramsL);
			mTwoPane = false;

			// In single-pane mode, list items are not given the
			// 'activated' state when touched.
			((ItemListFragment) getSupportFragmentManager().findFragmentById(
					R.id.item_list)).setActivateOnItemClick(false);
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);
		
		adView = new AdView(this);
		// The masked screen-size bucket picks the banner size: LARGE gets FULL_BANNER, while
		// XLARGE and every other size get SMART_BANNER.
		if((getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE){   
			adView.setAdSize(AdSize.FULL_BANNER);
		}else if((getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_XLARGE){   
			adView.setAdSize(AdSize.SMART_BANNER);
		}else{
			adView.setAdSize(AdSize.SMART_BANNER);
		}		
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// The banner is shown only after an ad loads and hidden if loading fails, so an empty ad
		// slot takes no space.
		adView.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdLoaded() {
	    		adView.setVisibility(View.VISIBLE);
	    	}

	    	@Override
	    	public void onAdFailedToLoad(int errorCode) {
	    		adView.setVisibility(View.GONE);
	    	}

	    	@Override
	    	public void onAdOpened() {
	    	}

	    	@Override
	    	public void onAdClosed() {
	    	}

	    	@Override
	    	public void onAdLeftApplication() {
	    	}
	    });
		layout.addView(adView);
		// Starts hidden; onAdLoaded is what makes it visible.
		adView.setVisibility(View.GONE);
		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);
		
		// Reads back the fields written in onSaveInstanceState, and fetches the saved fragments
		// under the same class-name keys. If no detail fragment comes back, the branches below
		// build one from the restored fields.
		if(savedInstanceState != null){
			hasSelected = savedInstanceState.getBoolean("ITEM_SELECTED");
			itemTitle = savedInstanceState.getString("ITEM_TITLE");
			itemIsFavorite = savedInstanceState.getString("ITEM_FAVORITE");
			itemId = savedInstanceState.getString("ITEM_ID");
			parent = savedInstanceState.getString("PARENT");
			allWords = savedInstanceState.getStringArrayList("ALL_WORDS");
			currentWord = savedInstanceState.getInt("CURRENT_WORD");
			
			listFragment = (ItemListFragment) getSupportFragmentManager().getFragment(savedInstanceState, 
			        ItemListFragment.class.getName());
			fragment = (ItemDetailFragment) getSupportFragmentManager().getFragment(savedInstanceState,
			        ItemDetailFragment.class.getName());
			
			if(hasSelected){
				// Skips restoring the highlight while the position is still the -1 "none" marker.
				if(currentWord != -1){
					listFragment.setActivatedPosition(currentWord);
				}
				if (mTwoPane) {
					// In two-pane mode, show the detail view in this activity by
					// adding or replacing the detail fragment using a
					// fragment transaction.
					if(fragment == null){
						Bundle arguments = new Bundle();						
						arguments.putString("word", itemTitle);
						arguments.putString("isFavorite", itemIsFavorite);
						arguments.putInt("currentWord", currentWord);
						arguments.putStringArrayList("allWords", allWords);
						fragment = new ItemDetailFragment();
						fragment.setArguments(arguments);
					}
					// Replacing the fragment, even a restored one, puts the detail pane back into
					// its container in one transaction.
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.item_detail_container, fragment)
							.commit();
					
					getSupportActionBar().setTitle(parent);
				} else {
					// Restores the word screen without animation by setting the final weights
					// directly (details 1, list 0), with the word itself as the title, as after a
					// selection.
					LinearLayout.LayoutParams paramsR = new LinearLayout.LayoutParams(
						    0, // width
						    LinearLayout.LayoutParams.MATCH_PARENT // height
						);
						paramsR.weight=1f;				   
						paramsR.leftMargin=0;
						paramsR.rightMargin=0;
						LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(
							    0, // width
							    LinearLayout.LayoutParams.MATCH_PARENT // height
							);
							paramsL.weight=0f;					
							paramsL.leftMargin=0;
							paramsL.rightMargin=0;
							findViewById(R.id.item_detail_container).setLayoutParams(paramsR);
							findViewById(R.id.item_list).setLayoutParams(paramsL);
							if(fragment == null){
								Bundle arguments = new Bundle();
								arguments.putString("word", itemTitle);
								arguments.putString("isFavorite", itemIsFavorite);		
								arguments.putInt("currentWord", currentWord);
								arguments.putStringArrayList("allWords", allWords);
								fragment = new ItemDetailFragment();
								fragment.setArguments(arguments);
							}
							getSupportFragmentManager().beginTransaction()
									.replace(R.id.item_detail_container, fragment)
									.commit();		
					getSupportActionBar().setTitle(itemTitle);					
				}
			}
		}else{
			// On a fresh start the list fragment comes from the layout, and the chosen option is
			// added to the arguments bundle it already holds.
			listFragment = (ItemListFragment) getSupportFragmentManager().findFragmentById(
					R.id.item_list);
			Bundle arguments = listFragment.getArguments();
			arguments.putString("selectedOption", parent);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The ad view is resumed here, paused before super.onPause and destroyed before
		// super.onDestroy, so it tracks the activity lifecycle.
		adView.resume();
		((ItemListFragment) getSupportFragmentManager().findFragmentById(
				R.id.item_list)).setActivatedPosition();		
	}

	@Override
	public void onPause(){
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy(){
		adView.destroy();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only on platform versions before ECLAIR, and only for the first press (repeat count 0),
	    // the back key is routed to onBackPressed by hand; the event still goes on to super.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR
	            && keyCode == KeyEvent.KEYCODE_BACK
	            && event.getRepeatCount() == 0) {
	        onBackPressed();
	    }
	    return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * In two-pane mode, or with no word shown, Back leaves the activity: through goBack if a
	 * favourite changed, otherwise through finish. In single-pane mode with a word shown it clears
	 * the selection and returns to the list without leaving.
	 */
	public void onBackPressed() {
	    if(mTwoPane){
	    	if(favChanged){
	    		goBack();
	    	}else{
	    		finish();
	    	}
	    }else{
		    if(hasSelected){
				hasSelected = false;
				itemTitle = "";
				itemId="";
				currentWord = -1;
				allWords = new ArrayList<String>();
				((ItemListFragment) getSupportFragmentManager().findFragmentById(
						R.id.item_list)).nullActivatedPosition();
				getSupportActionBar().setTitle(parent);
				// Both runnables share the 40 ms delay, so the list slides in while the details
				// slide out; showList is queued first.
				animationHandler.postDelayed(showList, 40);
				animationHandler.postDelayed(hideDetails, 40);
			}else{
				if(favChanged){
		    		goBack();
		    	}else{
		    		finish();
		    	}
			}
	    }
	}
	
	/**
	 * Up mirrors onBackPressed. When goBack runs, this method does not return true itself and
	 * falls through to super.onOptionsItemSelected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// This ID represents the Home or Up button.
			if(mTwoPane){
				if(!favChanged){
					finish();
		    		return true;
		    	}else{
		    		goBack();
		    	}			
			}else{
				if(hasSelected){
					hasSelected = false;
					itemTitle = "";
					itemId="";
					currentWord = -1;
					allWords = new ArrayList<String>();
					((ItemListFragment) getSupportFragmentManager().findFragmentById(
							R.id.item_list)).nullActivatedPosition();
					getSupportActionBar().setTitle(parent);
					animationHandler.postDelayed(showList, 40);
					animationHandler.postDelayed(hideDetails, 40);
					return true;
				}else{
					if(!favChanged){
						finish();
			    		return true;
			    	}else{
			    		goBack();
			    	}
				}				
			}			
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Reads the display width in pixels on every call, so slide distances follow rotation; for
	 * example, a width of 1080 moves the list from 0 to -1080.
	 */
	private float getDisplayWidth(){
		DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	return metrics.widthPixels;
	}
	
	/**
	 * Keys must match those read in onCreate. The detail fragment is stored only while it is
	 * added, and onCreate rebuilds it from the saved fields when it is absent.
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("ITEM_SELECTED",hasSelected);
		outState.putString("ITEM_TITLE",itemTitle);
		outState.putString("ITEM_FAVORITE",itemIsFavorite);
		outState.putString("ITEM_ID",itemId);
		outState.putString("PARENT",parent);
		outState.putStringArrayList("ALL_WORDS", allWords);
		outState.putInt("CURRENT_WORD", currentWord);
		getSupportFragmentManager().putFragment(outState, ItemListFragment.class.getName(), listFragment);
		if(fragment != null && fragment.isAdded()){
			getSupportFragmentManager().putFragment(outState, ItemDetailFragment.class.getName(), fragment);
		}
	}

	
	/**
	 * Entry point for list selections, also used by onWordChanged. The selection fields are stored
	 * first, so a later save sees them, and a new detail fragment is always built from them.
	 * Two-pane mode keeps the option as title; single-pane mode shows the word, and with animate
	 * true it slides the list out and the details in.
	 */
	@Override
	public void onItemSelected(int position, String word, String isFavorite, ArrayList<String> words, boolean animate) {
		currentWord = position;
		allWords = words;
		hasSelected = true;
		itemTitle = word;		
		this.itemIsFavorite = isFavorite;
		if (mTwoPane) {
			// In two-pane mode, show the detail view in this activity by
			// adding or replacing the detail fragment using a
			// fragment transaction.
			Bundle arguments = new Bundle();			
			arguments.putString("word", word);
			arguments.putString("isFavorite", itemIsFavorite);
			arguments.putInt("currentWord", currentWord);
			arguments.putStringArrayList("allWords", allWords);
			fragment = new ItemDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.item_detail_container, fragment).commit();
			
			getSupportActionBar().setTitle(parent);
		} else {
			Bundle arguments = new Bundle();			
			arguments.putString("word", word);
			arguments.putString("isFavorite", itemIsFavorite);
			arguments.putInt("currentWord", currentWord);
			arguments.putStringArrayList("allWords", allWords);
			fragment = new ItemDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.item_detail_container, fragment).commit();
			
			getSupportActionBar().setTitle(word);
			// onWordChanged passes false, so stepping between words inside the detail screen only
			// swaps the fragment and leaves the panes where they are.
			if(animate){
				animationHandler.postDelayed(hideList, 40);
				animationHandler.postDelayed(showDetails, 40);
			}
		}
	}

	/**
	 * Nothing in this class resets the flag, so every later Back or Up exit goes through goBack.
	 */
	@Override
	public void onFavoriteChanged() {
		favChanged=true;
	}
	
	/**
	 * Sets RESULT_OK with the parent intent as result data, then navigates up to the parent
	 * activity declared for this one.
	 */
	private void goBack(){
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		
		this.setResult(RESULT_OK, upIntent);
    	NavUtils.navigateUpTo(this, upIntent);
	}
	
	/**
	 * The detail fragment reports only the new position, word and flag, so the stored allWords
	 * list is reused. In two-pane mode the list highlight follows the new position.
	 */
	@Override
	public void onWordChanged(int position, String word, String isFavorite) {
		onItemSelected(position,word,isFavorite,allWords,false);
		if(mTwoPane){
			listFragment.setActivatedPosition(position);
		}
	}
}
