/*
 * Drives two searchable list screens over data from a shared DemosProxy: a list of demos that open
 * in LoadCribSheetDemos, and a list whose items open a store link dialog. The constructor looks
 * each list up inside the other view it is given, so the demo list and its messages live in
 * theLife, and the life list and its messages live in theDemo. Search and refresh fetch a new
 * backing list from the proxy and set a new adapter on it. They then show either the list or a
 * message panel, built in code inside R.id.layoutMessageNoResult. Opening a demo stores its
 * position in DataStore, and the no-connection Try Again button reads that position back.
 */
package com.cc.cribsheet.viewerp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.DemoViewerAdapter;
import com.cc.cribsheet.model.DemosProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.vo.DemosVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.controller.cmd.CloseDemoCommand;
import com.cc.cribsheet.view.dialogs.DialogOpenMarker;
import com.ls.model.Model;

import java.util.List;

public class DemosViewController {
	
	public static final String USER_NAME = "user.name";
	
	public static final String TAG = DemosViewController.class.getName();
	
	private ListView listDemo;
	private ListView listLife;
	
	private View demo;
	private View life;
	
	private DemoViewerAdapter adapterDemo;
	private DemoViewerAdapter adapterLife;
	
	private List<DemosVO> listItemLife;
	private List<DemosVO> listItemDemo;
	
	
	private DemosProxy proxy;

	
	/**
	 * Both views must contain android.R.id.list, and the message methods later look up
	 * R.id.layoutMessageNoResult in them. The proxy is initialised and updated before initDemos
	 * and initLife read its lists, which is why the calls come in this order.
	 */
	public DemosViewController(View theDemo, View theLife) {
		demo = theDemo;
		life = theLife;
		
		listDemo = (ListView) life.findViewById(android.R.id.list);
		listDemo.setTextFilterEnabled(true);
		
		listLife = (ListView) demo.findViewById(android.R.id.list);
		listLife.setTextFilterEnabled(true);
		
		initProxy();
		initDemos();
		initLife();
	}
	
	
	private void initProxy() {
		proxy = (DemosProxy) Model.instance().getProxy("demos.proxy");
		proxy.init();
		proxy.update();
	}
	
	private void initDemos() {
		listItemDemo = proxy.getListDemo();
		adapterDemo = new DemoViewerAdapter(demo.getContext(), listItemDemo);
		listDemo.setAdapter(adapterDemo);
		
		listDemo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View theView, int thePosition, long theId) {
				openDemoApp(thePosition);
			}
		});
	}
	
	private void initLife() {
		listItemLife = proxy.getListLife();
		adapterLife = new DemoViewerAdapter(listDemo.getContext(), listItemLife);
		listLife.setAdapter(adapterLife);
		
		listLife.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View theView, int thePosition, long theId) {
				openLifeAppInBrowser(thePosition);
			}
		});
	}
	
	
	// theAppType: 0 searches the demo list, anything else the life list
	public void search(int theAppType, String searchKey) {
		if (theAppType == 0)
			searchDemo(searchKey);
		else
			searchLife(searchKey);
	}
	
	/**
	 * searchKey must not be null because trim is called on it. A blank or whitespace-only key such
	 * as "  " restores the full list from getAllDemos. Any other key filters through getDemosByKey
	 * with type 0.
	 */
	private void searchDemo(String searchKey) {
		if (!searchKey.trim().equals("")) 
		    listItemDemo = proxy.getDemosByKey(0, searchKey);
		else 
			listItemDemo = proxy.getAllDemos();
	
		// The panel and list used here sit in life, the view that holds listDemo, so an empty
		// result hides that list instead of showing it empty.
		if (listItemDemo.isEmpty()) {
        	showNoResultLayout(life);
        } else {
        	showAppList(life);
        } 
	
		// A new adapter is set over the fetched list so the view shows it.
		adapterDemo = new DemoViewerAdapter(demo.getContext(), listItemDemo);
		listDemo.setAdapter(adapterDemo);
	}
	
	/**
	 * Works like searchDemo but uses type 1 and getAllLife, and updates the panel in demo, which
	 * holds listLife.
	 */
	private void searchLife(String searchKey) {
		if (!searchKey.trim().equals("")) {
		    listItemLife = proxy.getDemosByKey(1, searchKey);
		} else {
			listItemLife = proxy.getAllLife();
		}
	
		if (listItemLife.isEmpty()) {
        	showNoResultLayout(demo);
        } else {
        	showAppList(demo);
        } 
	
		adapterLife = new DemoViewerAdapter(life.getContext(), listItemLife);
		listLife.setAdapter(adapterLife);
	}
	
	/**
	 * Reloads the list with getListLife. Unlike refreshListDemo, a non-empty result still hides
	 * the list behind the select-an-organization prompt. The list only shows again through
	 * showAppList, as searchLife does when it finds results.
	 */
	public void refreshListLife() {
		listItemLife = proxy.getListLife();
		if (listItemLife.isEmpty()) {
        	showNoResultLayout(demo);
        } else {
        	showSelectedOrganization(demo);
        } 
		
		adapterLife = new DemoViewerAdapter(life.getContext(), listItemLife);
		listLife.setAdapter(adapterLife);
		
	}
	
	/**
	 * Reloads the list with getListDemo and shows either the list or the no-result message in
	 * life.
	 */
	public void refreshListDemo() {
		listItemDemo = proxy.getListDemo();
		if (listItemDemo.isEmpty()) {
        	showNoResultLayout(life);
        } else {
        	showAppList(life);
        } 
		
		adapterDemo = new DemoViewerAdapter(demo.getContext(), listItemDemo);
		listDemo.setAdapter(adapterDemo);
	}
	
	
	/**
	 * The panel is cleared first so repeated calls don't stack messages. Blank LinearLayouts with
	 * top padding act as vertical gaps. The last string is read from demo's resources, whichever
	 * view is passed in.
	 */
	private void showNoResultLayout(View theView) {
		LinearLayout layoutMessage = (LinearLayout) theView.findViewById(R.id.layoutMessageNoResult);
		layoutMessage.removeAllViews();
		
		ListView list = (ListView) theView.findViewById(android.R.id.list);
		list.setVisibility(View.GONE);
		
		layoutMessage.addView(getEmptyLayout(20, 0));
		
		TextView tv = getTextView("Bummer! Nothing found.");
		tv.setTextSize(20);
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		layoutMessage.addView(tv);
		
		layoutMessage.addView(getEmptyLayout(20, 0));
		layoutMessage.addView(getEmptyLayout(20, 0));
		
		String text = "Try another name or tap \"Request App\" ";
		tv = getTextView(text);
		layoutMessage.addView(tv);
		
		layoutMessage.addView(getEmptyLayout(20, 0));
		
		text = demo.getResources().getString(R.string.noSearchInDemo);
		tv = getTextView(text);
		layoutMessage.addView(tv);
		
		layoutMessage.setPadding(15, 0, 15, 0);
	}
	
	/**
	 * Builds the same panel layout as showNoResultLayout, but with a prompt whose string comes
	 * from theView's own context.
	 */
	public void showSelectedOrganization(View theView) {
		LinearLayout layoutMessage = (LinearLayout) theView.findViewById(R.id.layoutMessageNoResult);
		layoutMessage.removeAllViews();
		
		ListView list = (ListView) theView.findViewById(android.R.id.list);
		list.setVisibility(View.GONE);
		
		layoutMessage.addView(getEmptyLayout(20, 0));
		
		TextView tv = getTextView("Select an organization");
		tv.setTextSize(20);
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		layoutMessage.addView(tv);
		
		layoutMessage.addView(getEmptyLayout(20, 0));
		layoutMessage.addView(getEmptyLayout(20, 0));
		
		String text = theView.getContext().getString(R.string.search_for_your_sample_app_or_choose_from_our_customers_list_);
		tv = getTextView(text);
		layoutMessage.addView(tv);
		
		layoutMessage.setPadding(15, 0, 15, 0); 
	}
	
	/**
	 * Empties the message panel and makes the list visible again, so the list and the message
	 * never show together.
	 */
	public void showAppList(View theView) {
		Logger.logD(TAG, "[showNewsList] started");
		LinearLayout layoutMwssage = (LinearLayout) theView.findViewById(R.id.layoutMessageNoResult);
		layoutMwssage.removeAllViews();
		
		ListView list = (ListView) theView.findViewById(android.R.id.list);
	    list.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Works only on life, the view that holds the demo list.
	 */
	public void showNoConnection() {
		Logger.logD(TAG, "[showNoConnection] started");
		LinearLayout layoutMessage = (LinearLayout) life.findViewById(R.id.layoutMessageNoResult);
		layoutMessage.removeAllViews();
		layoutMessage.setPadding(0, 50, 0, 0);
		
		ListView list = (ListView) life.findViewById(android.R.id.list);
		list.setVisibility(View.GONE);
		
		layoutMessage.addView(getEmptyLayout(10, 0));
		
		final Context context = life.getContext();
		Resources res = context.getResources();
		
		TextView textHear = getTextView(res.getString(R.string.internet_fail));
		textHear.setTypeface(null,  Typeface.BOLD);
		layoutMessage.addView(textHear);
		
		TextView tv = getTextView(res.getString(R.string.internet_connection1));
		layoutMessage.addView(tv);
		
		tv = getTextView(res.getString(R.string.internet_connection2));
		layoutMessage.addView(tv);
		
		tv = getTextView(res.getString(R.string.internet_connection3));
		layoutMessage.addView(tv);
		
		tv = getTextView(res.getString(R.string.internet_connection4));
		layoutMessage.addView(tv);
		
		layoutMessage.addView(getEmptyLayout(50, 0));
		
		Button buttonTryAgain = new Button(context);
		buttonTryAgain.setText("Try Again");
		buttonTryAgain.setBackgroundDrawable(res.getDrawable(R.drawable.try_again_button));
		buttonTryAgain.setTextColor(Color.WHITE);
		buttonTryAgain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// retries opening the last demo that was selected
		buttonTryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is reloaded first because openDemoApp indexes listItemDemo. The stored
				// position picks whatever item sits at that index in this fresh list. If the list
				// is empty, the click does nothing.
				listItemDemo = proxy.getListDemo();
				Context context = demo.getContext();
				DataStore store = new DataStore(context);
				int lastPosition = store.getLastDemoPosition();
				openDemoApp(lastPosition);
			}
		});
		buttonTryAgain.setPadding(110, 6, 110, 6);
		layoutMessage.addView(buttonTryAgain);
		
	}
	
	/**
	 * The returned layout is empty, so its padding alone makes the gap; every caller passes 0 for
	 * bottomPadding.
	 */
	private LinearLayout getEmptyLayout(int topPadding, int bottomPadding) {
		LinearLayout layout = new LinearLayout(demo.getContext());
		layout.setPadding(0, topPadding, 0, bottomPadding);
		return layout;
	}
	
	/**
	 * Builds centred black text at size 18; the heading callers raise it to 20 and make it bold.
	 */
	private TextView getTextView(String theText) {	
		TextView tv = new TextView(demo.getContext());
		tv.setText(theText);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18);
		return tv;
	}
	
	/**
	 * Items whose isLetter is true are ignored. The local demo hides the field of the same name,
	 * so the context is read from the field on the line before.
	 */
	private void openLifeAppInBrowser(int thePosition) {
		final Context context = demo.getContext();
		final DemosVO demo = listItemLife.get(thePosition);
	
		boolean isLetter = demo.isLetter();
		if (!isLetter) {
	        Intent broadcast = new Intent("cmd.close.keyboard");
		    context.sendBroadcast(broadcast);
		
		    // give the keyboard time to close before the dialog is shown
		    new Handler().postDelayed(new Runnable() {
		  	    public void run() {
		  	    	// The link is a fixed store prefix followed by the item's display name, and it
		  	    	// is handed to the dialog through setSponsorName.
		  	    	String appURL = "https://play.google.com/store/apps/details?id=com.cc.cribsheet." + demo.getDisplayName();
		  	    	DialogOpenMarker dialog = new DialogOpenMarker(context);
		  	    	dialog.setSponsorName(appURL); 
		  	    	dialog.show();
		       }
		    }, 250);
		}
	}
	
	/**
	 * thePosition must be below the list size, or get throws IndexOutOfBoundsException; an empty
	 * list is skipped. The local demo hides the field, which is why the context comes from
	 * this.demo.
	 */
	private void openDemoApp(int thePosition) {
        if (!listItemDemo.isEmpty()) {
		    DemosVO demo = listItemDemo.get(thePosition);
		    String userName = demo.getDisplayName();
            Logger.logD(TAG, "[openDemoApp] user name is = " + userName);
		
		    Context cotext = this.demo.getContext();

		    // The close command runs before the new activity starts.
		    CloseDemoCommand close = new CloseDemoCommand(cotext);
		    close.execute();
		
		    DataStore store = new DataStore(cotext);
		    store.setSelectedDemoSponcor(true);
		    // This stored position is what the Try Again button in showNoConnection reads back.
		    store.setDemoLastPosition(thePosition);
		
		    store.clearStart();

		    // The display name travels under USER_NAME and becomes the user name that
		    // LoadCribSheetDemos passes to its agent.
		    Intent intent = new Intent(cotext, LoadCribSheetDemos.class);
		    intent.putExtra(USER_NAME, userName);
		    cotext.startActivity(intent);
		
		    // Shows the demo list in life again in case a message panel was covering it.
		    showAppList(life);
        }
	}
 }
