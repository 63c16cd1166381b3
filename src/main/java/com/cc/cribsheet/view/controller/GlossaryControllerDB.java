package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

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
	 * Draws the line under the tabs, the topics tab (the second) active.
	 */
	public void initUnderMenuBackground(int tabsCount) {
		FormsUtils.fillTopicsUnderMenu(context, (LinearLayout) viewGlossary.findViewById(R.id.layout_glossary_under_menu), tabsCount);
	}

	/**
	 * Drops the list the screen holds; show builds it again.
	 */
	public void release() {
		listView.setAdapter(null);
		listGlossary = new ArrayList<GlossaryVO>();
	}
}
