/*
 * Shows a mixed list of topic categories and topic pages. Category entries are headers that cannot
 * be clicked, and page entries are clickable rows. Page rows show the page name, a deal marker in
 * the app tint when the page has a deal, and a view marker that turns grey once the page has been
 * viewed. The tint comes from the ApplicationInfo singleton.
 */
package com.cc.cribsheet.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.vo.PageVO;

import java.util.List;

public class TopicAdapter extends BaseAdapter {

	private List<PageVO> list;
	
	private LayoutInflater inflater;
	
	/**
	 * Read once in the constructor and used for the unviewed marker, so a later change to the app
	 * tint does not reach this marker.
	 */
	private int tint;
	
	public TopicAdapter(Context theContext, List<PageVO> theList) {
		this.list = theList;
		this.inflater = LayoutInflater.from(theContext);
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		this.tint = appInfo.getTint();
	}
	
	@Override
	public boolean isEnabled(int position) {
		PageVO page = list.get(position);
		if (page.isPage())
			return true;
			else 
				return false;
	}
	
	@Override
	public boolean areAllItemsEnabled() {		
		return false;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int thePosition) {
		return list.get(thePosition);
	}

	@Override
	public int getItemViewType(int position) {
		// Pages map to type 0 and categories to type 1.
		PageVO page = list.get(position);
		return page.isPage() ? 0 : 1;
	}
	
	@Override
	public long getItemId(int thePosition) {
		return thePosition;
	}

	@Override
	public View getView(int thePosition, View theView, ViewGroup parent) {
		Holder holder;
		PageVO item = list.get(thePosition);
		boolean isPage = item.isPage();
		// Category branch, reached only when the item is not a page.
		if (!isPage) {
			if (theView == null) {
				theView = inflater.inflate(R.layout.topic_cat_name, null);
				holder = new Holder();
				holder.textTopicName = (TextView) theView.findViewById(R.id.text_topic_category);
				theView.setTag(holder);
			} else {
				holder = (Holder) theView.getTag();
				// This branch runs only for non-page items, so the check always passes. A recycled
				// view is dropped and a new category row is inflated, and only this path sets the
				// text to white.
				if (!item.isPage()) {
					theView = inflater.inflate(R.layout.topic_cat_name, null);
					holder = new Holder();
					holder.textTopicName = (TextView) theView.findViewById(R.id.text_topic_category);
					holder.textTopicName.setTextColor(Color.WHITE);
					theView.setTag(holder);
				}
			}
		} else {
			if (theView == null) {
				theView = inflater.inflate(R.layout.topic_page_name, null);
				holder = new Holder();
				holder.textTopicName = (TextView) theView.findViewById(R.id.text_topic_page);
				holder.imageDeal = (ImageView) theView.findViewById(R.id.imageDeal);
				holder.imageView = (ImageView) theView.findViewById(R.id.imageView);
				theView.setTag(holder);				
			} else {
				holder = (Holder) theView.getTag();
				// The same holds for pages: a recycled view is always replaced with a newly
				// inflated page row.
				if (item.isPage()) {
					theView = inflater.inflate(R.layout.topic_page_name, null);
					holder = new Holder();
					holder.textTopicName = (TextView) theView.findViewById(R.id.text_topic_page);
					holder.imageDeal = (ImageView) theView.findViewById(R.id.imageDeal);
					holder.imageView = (ImageView) theView.findViewById(R.id.imageView);
					theView.setTag(holder);
				}
			}
			if (item.isHasDeal()) {
				// The deal marker takes the tint fresh from ApplicationInfo on every bind, unlike
				// the view marker, which uses the value cached in the constructor.
				ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
				int tint = appInfo.getTint();
				holder.imageDeal.setBackgroundColor(tint);
				holder.imageDeal.setVisibility(View.VISIBLE);
			} else {
				// GONE instead of INVISIBLE, so a page without a deal gives up the marker's space.
				holder.imageDeal.setVisibility(View.GONE);
			}
			if (item.isViewed()) {
				holder.imageView.setBackgroundColor(Color.parseColor("#BBBBBB"));
			} else {
				holder.imageView.setBackgroundColor(tint);
			}
		}				
		holder.textTopicName.setText(item.getName());
		theView.setDrawingCacheEnabled(false);
		return theView;
	}
	
	/**
	 * imageDeal and imageView are set only for page rows, so category rows must not touch them.
	 */
	private class Holder {
		private TextView textTopicName;
		private ImageView imageDeal;
		private ImageView imageView;
	}
	
}
