/*
 * Fills a list of share targets, each shown as an icon and a name from the share_list_item layout.
 * It uses the same holder pattern as the other adapters: a new row is inflated only when no
 * recycled view is given, and its child views are cached in the tag.
 */
package com.cc.cribsheet.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.cribsheet.R;
import com.cc.cribsheet.model.vo.ShareAppVO;

import java.util.List;

public class ShareDialogAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, so changes made elsewhere show up after the list view refreshes.
	 */
	private List<ShareAppVO> list;
	
	private LayoutInflater inflater;
	
	public ShareDialogAdapter(Context theContext, List<ShareAppVO> theList) {
		this.list = theList;
		this.inflater = LayoutInflater.from(theContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View theView, ViewGroup parent) {
		ShareAppVO appInfo = list.get(position);
		Holder holder;
		if (theView == null) {
			theView = inflater.inflate(R.layout.share_list_item, null);
			holder = new Holder();
			holder.imageIcon = (ImageView) theView.findViewById(R.id.image_share_app);
			holder.textSourceName = (TextView) theView.findViewById(R.id.text_share_app_name);
			theView.setTag(holder);
		} else {
			holder = (Holder) theView.getTag();
		}
		holder.imageIcon.setImageDrawable((Drawable) appInfo.getIcon());
		holder.textSourceName.setText(appInfo.getName());
		return theView;
	}
	
	/**
	 * Keeps the row's ImageView and TextView so that a recycled row is rebound without searching
	 * its layout again.
	 */
	private class Holder {
		private ImageView imageIcon;
		private TextView textSourceName;
	}
	
}
