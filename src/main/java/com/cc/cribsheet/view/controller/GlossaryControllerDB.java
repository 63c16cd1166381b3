package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.GlossaryAdapter;
import com.cc.cribsheet.model.GlossaryProxy;
import com.cc.cribsheet.model.vo.GlossaryVO;
import com.cc.cribsheet.utils.FormsUtils;
import com.ls.model.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the glossary: the terms from the database, grouped under their letters.
 */
public class GlossaryControllerDB {

	private Context context;
	private View viewGlossary;
	private ListView listView;
	private List<GlossaryVO> listGlossary;

	public GlossaryControllerDB(View theView) {
		viewGlossary = theView;
		context = theView.getContext();
		listView = (ListView) viewGlossary.findViewById(android.R.id.list);
		listGlossary = new ArrayList<GlossaryVO>();
	}

	/**
	 * Reads the glossary again from the database (the proxy does not after a download) and lists
	 * it: each letter followed by its terms.
	 */
	public void show() {
		GlossaryProxy proxy = (GlossaryProxy) Model.instance().getProxy("glossary.proxy");
		proxy.update();
		listGlossary = proxy.getListGlossary();
		listView.setAdapter(new GlossaryAdapter(context, listGlossary));
	}

	/**
	 * Scrolls the list to the row of theTerm, if the list shows it.
	 */
	public void scrollToTerm(String theTerm) {
		for (int i = 0, size = listGlossary.size(); i < size; i++) {
			GlossaryVO vo = listGlossary.get(i);
			if (!vo.isLetter() && vo.getTerm().equals(theTerm)) {
				listView.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Draws the line under the tabs, the topics tab (the second) active: with 3 tabs the middle
	 * third, with 1 the whole width; any other count gets one background.
	 */
	public void initUnderMenuBackground(int tabsCount) {
		LinearLayout layoutUnderMenu = (LinearLayout) viewGlossary.findViewById(R.id.layout_glossary_under_menu);
		layoutUnderMenu.setOrientation(LinearLayout.HORIZONTAL);
		layoutUnderMenu.addView(new TextView(context));

		if (tabsCount == 3 || tabsCount == 1) {
			int sizeActiveTab = context.getResources().getDisplayMetrics().widthPixels / tabsCount;
			if (tabsCount == 3) {
				addTab(layoutUnderMenu, sizeActiveTab, R.drawable.under_no_active_tab_pixel_transparensy2);
			}
			addTab(layoutUnderMenu, sizeActiveTab, R.drawable.under_active_tab_pixel_v3);
			addTab(layoutUnderMenu, ViewGroup.LayoutParams.MATCH_PARENT, R.drawable.under_no_active_tab_pixel_transparensy2);
		} else {
			layoutUnderMenu.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu(context, R.drawable.two_tabs_2nd_empty));
		}
	}

	private void addTab(LinearLayout theLayout, int theWidth, int theResId) {
		LinearLayout tab = new LinearLayout(context);
		tab.setLayoutParams(new ViewGroup.LayoutParams(theWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		tab.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu(context, theResId));
		tab.addView(new TextView(context));
		theLayout.addView(tab);
	}

	/**
	 * Drops the list the screen holds; show builds it again.
	 */
	public void release() {
		listView.setAdapter(null);
		listGlossary = new ArrayList<GlossaryVO>();
	}
}
