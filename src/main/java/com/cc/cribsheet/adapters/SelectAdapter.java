/*
 * Binds a list of OptionVO entries to rows built from the option_item layout, one row per entry
 * with a single text field. The list is held by reference rather than copied, and the view for
 * each row is reused from the ListView's recycled views where possible.
 */
package com.cc.cribsheet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc.cribsheet.R;
import com.cc.cribsheet.model.vo.OptionVO;
import com.cc.cribsheet.utils.TextUtils;

import java.util.List;

public class SelectAdapter extends BaseAdapter {
	
	/**
	 * Read on every getCount, getItem and getView call, so its size decides how many rows the list
	 * shows.
	 */
	private List<OptionVO> selectedItems;
	
	private LayoutInflater inflater;

	public SelectAdapter (Context theContext, List<OptionVO> theList) {
		this.selectedItems = theList;
		inflater = LayoutInflater.from(theContext);		
	}
	
	@Override
	public int getCount() {
		return selectedItems.size();
	}

	@Override
	public Object getItem(int position) {
		return selectedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable if the list order changes.
		return position;
	}

	@Override
	public View getView(int thePosition, View theView, ViewGroup arg2) {
		Holder holder;
		OptionVO option = selectedItems.get(thePosition);
		if (theView == null) {
			theView = inflater.inflate(R.layout.option_item, null);
			holder = new Holder();
			holder.textItem = (TextView) theView.findViewById(R.id.text_selector_item);			
			theView.setTag(holder);
		} else {
			holder = (Holder)theView.getTag();
		}
		String text = option.getText();
		if (text != null) {
			text = TextUtils.removeSlashes(text);
		}
		holder.textItem.setText(text);
		return theView;
	}
	
	/**
	 * Caches the row's TextView so that recycled rows skip the view lookup.
	 */
	class Holder {
		TextView textItem;
	}

}
