/*
 * Activity that lets the user switch between a demo list and a live list held in a ViewFlipper,
 * search within the shown list, request an organization by email, or leave for FeedsActivity. Two
 * toggle buttons act as tabs: each sets both checked states, flips the view, records
 * currentPosition and has DemosViewController refresh its list. A text watcher sends non-empty
 * queries to the controller with currentPosition and refreshes both lists once the field is
 * emptied. A broadcast receiver registered in onCreate and unregistered in onDestroy lets other
 * components close the screen, show the no-connection state or hide the keyboard.
 */
package com.cc.cribsheet.viewerp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.FeedsActivity;
import com.cc.cribsheet.viewerp.CribSheetViewer.Const;

/**
 * Control view for demo and life
 */
public class DemoViewActivty extends Activity {

	/**
	 * Read from the launching intent's error_in_load_demo_sponsor extra; in this class it is only
	 * logged.
	 */
	private int error = -1;
	/**
	 * 0 while the demo tab is selected and 1 while the live tab is; passed to controller.search
	 * along with each query.
	 */
	private int currentPosition = 0;
	
	public static final String TAG = DemoViewActivty.class.getName();

	private DemosViewController controller;
	private ToggleButton demo;
	private ToggleButton live;
	private Context context;
	private ViewFlipper flipper;
	private View viewDemo;
	private View viewLife;
	
	
	private OnClickListener demoClick = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			live.setChecked(false);
			demo.setChecked(true);
			flipper.setDisplayedChild(0);
			currentPosition = 0;
			controller.refreshListDemo();
			clearSearchField();
			//show keyboard
			final EditText searchEdit = (EditText) findViewById(R.id.editText1);
			final InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT requests the keyboard without forcing it, so the system may decline to
			// show it.
			mgr.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
		}
	};
	
	private OnClickListener lifeClick = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			demo.setChecked(false);
			live.setChecked(true);
			flipper.setDisplayedChild(1);
			currentPosition = 1;
			controller.refreshListLife();
			clearSearchField();
			// Unlike the demo tab, which shows the keyboard, the live tab hides it.
			closeKeyboard();
		}
	};
	
	private OnClickListener demoEmail = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			
			// The body comes from the createEmailRequest string resource; recipient and subject
			// come from Const.
			final String mailBody = getResources().getString(R.string.createEmailRequest);
			Launcher.launchEmailClient(DemoViewActivty.this, Const.TO , Const.SUBJECT, mailBody);
		}
	};
	
	private OnClickListener canselSearch = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			
			openFeedsActivity();
		}
	};
	
	private TextWatcher wacher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			final String textQuery = text.toString();
			// An empty query is not sent; afterTextChanged handles that case by refreshing both
			// lists instead.
			if (!textQuery.equals("")) {
				controller.search(currentPosition, textQuery);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			if (s.length() == 0){
				refreshItemAfterClearSearchField();
			}
			
		}
	};
	
	private void refreshItemAfterClearSearchField(){
		
		controller.refreshListDemo();
		controller.refreshListLife();
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			
			// Each action is checked separately, so an action outside the three registered ones
			// does nothing.
			final String action = intent.getAction();
			if (action.equals("cmd.close.demo.activity")){
				finish();
			}
			if (action.equals("cmd.error")){
				controller.showNoConnection();
			}
			if (action.equals("cmd.close.keyboard")){
				closeKeyboard();
			}
		}
	};
	
	private void closeKeyboard(){
		
		final EditText searchEdit = (EditText) findViewById(R.id.editText1);
		final InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
		mgr.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}
	
	@Override
	protected void onCreate(final Bundle bundleSaveInstanse) {
		super.onCreate(bundleSaveInstanse);
		
		// With no extras error stays -1; a bundle without the key gives getInt's default of 0.
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			error = bundle.getInt("error_in_load_demo_sponsor");
		}
		registerResiver();
		initModel();
		// These lines replace the state initModel leaves (child 0, currentPosition 1) so the demo
		// tab starts selected with currentPosition 0.
		live.setChecked(false);
		demo.setChecked(true);
		flipper.setDisplayedChild(0);
		currentPosition  = 0;
		controller.refreshListDemo();
	}
	
	private void registerResiver(){
		
		IntentFilter intent = new IntentFilter();
		intent.addAction("cmd.close.demo.activity");
		intent.addAction("cmd.error");
		intent.addAction("cmd.close.keyboard");
		registerReceiver(receiver, intent);
	}

	private void initModel() {

		setContentView(R.layout.demo_sponsor_list);
		context = getApplicationContext();
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		
		final LayoutInflater layout = LayoutInflater.from(this);
		// Both pages inflate demos_item with no parent and are attached to the flipper below,
		// viewLife first so it becomes child 0.
		viewDemo = layout.inflate(R.layout.demos_item, null);
		viewLife = layout.inflate(R.layout.demos_item, null);
		controller = new DemosViewController(viewDemo, viewLife);
		controller.showSelectedOrganization(viewLife);
		Logger.logD(TAG, "[initModel] error = " + error);
		
		final DataStore aDataStore = new DataStore(this);
		final boolean isDemoS = aDataStore.isDemoSponcorSelected();
		// The no-connection state is shown only when offline and no demo sponsor has been
		// selected.
		if (!CribSheetViewerUtils.isOnline(this) && !isDemoS){
			controller.showNoConnection();
		}
		
		flipper.addView(viewLife);
		flipper.addView(viewDemo);
		flipper.setDisplayedChild(0);
		currentPosition = 1;
		
		demo = (ToggleButton) findViewById(R.id.toggleButton1);
		demo.setOnClickListener(demoClick);
		live = (ToggleButton) findViewById(R.id.toggleButton2);
		live.setOnClickListener(lifeClick);
		
		final Button email = (Button) findViewById(R.id.demoEmail);
		email.setOnClickListener(demoEmail);
		
	
		//EditText 
		final EditText searchEdit = (EditText) findViewById(R.id.editText1);
		searchEdit.addTextChangedListener(wacher);
		

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume so the cancel button reflects the current sponsor flag; it is only
		// ever made visible, never hidden again here.
		updateCanselButton();
	}
	
	@Override
	protected void onDestroy() {
		
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void clearSearchField(){
		
		final EditText searchEdit = (EditText) findViewById(R.id.editText1);
		searchEdit.setText("");
	}
	
	private void updateCanselButton(){
		//cancel button
		final Button cancelButton = (Button) findViewById(R.id.cancelSearch);
		cancelButton.setOnClickListener(canselSearch);
		final DataStore aDataStore = new DataStore(this);
		// check is demo sponcsor selected 
		final boolean isDemoSponsorClicked = aDataStore.isDemoSponcorSelected();
		if (isDemoSponsorClicked){
			cancelButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		
		final boolean handled;
		// Back opens FeedsActivity when a demo sponsor is selected, otherwise the default back
		// handling runs; either way the event is reported handled.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			
			final DataStore stote = new DataStore(this);
			final boolean isDemoSponsorSelected = stote.isDemoSponcorSelected();
			Logger.logD(TAG, "[onKeyDown] keycode = " + keyCode + " is Demo Sponsor Selected = " + isDemoSponsorSelected);
			if (isDemoSponsorSelected){
				openFeedsActivity();	
			}else{
				super.onKeyDown(keyCode, event);
			}
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	private void openFeedsActivity(){
		
		final Intent intent = new Intent(this, FeedsActivity.class);
		// CLEAR_TOP brings an existing FeedsActivity forward and closes activities above it in its
		// task; the extra keyed by FeedsActivity.TAG is set to true.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(FeedsActivity.TAG, true);
		Launcher.launchActivity(this, intent);
		finish();
	}
	
}
