package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.TopicsGalleryAdapter;
import com.cc.cribsheet.interfaces.OnPageVOSelctListener;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.utils.FormsUtils;
import com.ls.model.Model;

import java.util.List;

/**
 * Controller for the topics photos: a gallery of the large topic images; a tap hands the topic to
 * the OnPageVOSelctListener.
 */
public class TopicsGalleryController {

	private Context context;
	private View viewGallery;
	private Gallery gallery;
	private List<PageVO> listTopics;
	private OnPageVOSelctListener onPageVOSelctListener;

	public TopicsGalleryController(View theView) {
		viewGallery = theView;
		context = theView.getContext();

		gallery = (Gallery) viewGallery.findViewById(R.id.galleryTopics);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onPageVOSelctListener != null) {
					onPageVOSelctListener.onPageSelected(listTopics.get(position));
				}
			}
		});
	}

	/**
	 * Fills the gallery with the topics shown now.
	 */
	public void initialize() {
		TopicsProxy proxy = (TopicsProxy) Model.instance().getProxy("topics.proxy");
		listTopics = proxy.getAllTopics();
		gallery.setAdapter(new TopicsGalleryAdapter(context, listTopics));
	}

	/**
	 * Draws the line under the tabs, the topics tab (the second) active: with 3 tabs the middle
	 * third, with 1 the whole width; any other count gets one background.
	 */
	public void initUnderMenuBackground(int tabsCount) {
		LinearLayout layoutUnderMenu = (LinearLayout) viewGallery.findViewById(R.id.layout_topics_under_line);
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

	public void setOnPageVOSelctListener(OnPageVOSelctListener theListener) {
		onPageVOSelctListener = theListener;
	}
}
