/*
 * Acts as a bridge to the system search UI for glossary terms. On start it opens the search
 * dialog. When the search delivers a chosen suggestion (ACTION_VIEW) or a typed query
 * (ACTION_SEARCH), it looks the text up in the glossary and keeps the first match's term. The term
 * goes into a static field and the application's search-finished flag is set, so the instance that
 * resumes next returns the term as a result under PARAM_ID_TERM and closes.
 */
package com.cc.cribsheet.view;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.GlossarySearchAdapter;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.vo.GlossaryVO;
import com.cc.cribsheet.utils.Glossary;
import com.cc.cribsheet.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class GlossarySearch extends ListActivity {
	
	private GlossarySearchAdapter adapter;
	private ArrayList list;
	public static final String PARAM_ID_TERM = "param.term";
	/**
	 * Static, so a term found by one instance is still there when another instance resumes and
	 * reports it.
	 */
	private static String selectedTerm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glossary_search);
		Logger.logE("GlossarySearch", "[onCreate] ");
		initModel();
		// Get the intent, verify the action and get the query
		Intent intent = getIntent();
		Logger.logE("GlossarySearch", "[onCreate] intent action = " + intent.getAction());
		if (Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			String word = intent.getDataString();
			Logger.logD("GlossarySearch", "word Message  " + word);
			List<GlossaryVO> listMatches = (List<GlossaryVO>) Glossary.getInstance(getApp()).getMatches(word);
            // Assumes at least one match; an empty list makes get(0) throw.
            GlossaryVO theWord = listMatches.get(0);
            
            selectedTerm  = theWord.getTerm();
            Logger.logE("GlossarySearch", "ACTION_VIEW = " + theWord.getTerm());
			finish();
    		getApp().setSearchFinish(true);
			
		}
		else
		{
			if (Intent.ACTION_SEARCH.equals(intent.getAction()))
			{
				String query = intent.getStringExtra(SearchManager.QUERY);

				List<GlossaryVO> listMatches = (List<GlossaryVO>) Glossary.getInstance(getApp()).getMatches(query);
				GlossaryVO theWord = new GlossaryVO();
				// With no match the term is null, so the result extra carries null.
				if (listMatches.size() > 0)
					theWord = listMatches.get(0);
				else
					theWord.setTerm(null);
				setListAdapter(adapter);
			    selectedTerm = theWord.getTerm();
			    Log.e("GlossarySearch", "ACTION_SEARCH = " + theWord.getTerm());
				finish();	
				getApp().setSearchFinish(true);
			}
		}
		
	}

	@Override
	public void onUserInteraction() {
		Logger.logE("GlossarySearch", "[onUserInteraction]");
		super.onUserInteraction();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Gaining focus, for example after the search dialog closes, ends the activity.
		if (hasFocus)
			finish();
		Logger.logE("GlossarySearch", "[onWindowFocusChanged] hasFocus = " + hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logE("GlossarySearch", "[onResume] start");
		// A result is set only after a search has finished. The flag is kept on the application,
		// so it is seen by any instance.
		if (getApp().isSearchFinish())
		{
			Intent intentResult = new Intent();
			intentResult.putExtra(PARAM_ID_TERM, selectedTerm);
            setResult(RESULT_OK, intentResult);
            finish();
		}
		Logger.logE("GlossarySearch", "[onResume] " + selectedTerm);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("GlossarySearch [onNewIntent]", intent.getDataString())  ;	
	}

	private void initModel() {
		FlurryClient.pageViewEvent();
		list = new ArrayList();
		adapter = new GlossarySearchAdapter(this, list);
		setListAdapter(adapter);
		// Opens the search dialog right away; the screen's own list is created empty.
		onSearchRequested();
	}
	private CribSheetApplication getApp() {
    	return (CribSheetApplication) getApplication();
    }
	
	@Override
	protected void onPause() {
		getApp().setSendVisitMessage(false);
		super.onPause();
	}
}
