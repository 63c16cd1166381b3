package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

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
	 * Draws the line under the tabs, the topics tab (the second) active.
	 */
	public void initUnderMenuBackground(int tabsCount) {
		FormsUtils.fillTopicsUnderMenu(context, (LinearLayout) viewGallery.findViewById(R.id.layout_topics_under_line), tabsCount);
	}

	public void setOnPageVOSelctListener(OnPageVOSelctListener theListener) {
		onPageVOSelctListener = theListener;
	}
}
