/*
 * Binds a flat list of GlossaryVO entries to rows using only the glossary_item layout, each
 * showing a term and its definition. There are no letter rows, so every recycled view is expected
 * to carry a Holder tag and is reused as is.
 */
package com.cc.cribsheet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc.cribsheet.R;
import com.cc.cribsheet.model.vo.GlossaryVO;

import java.util.List;

public class GlossarySearchAdapter extends BaseAdapter {

	private List<GlossaryVO> glossaryItems;
	private LayoutInflater inflater;

	public GlossarySearchAdapter(Context theContext, List<GlossaryVO> theList) {
		glossaryItems = theList;
		inflater = LayoutInflater.from(theContext);
	}

	@Override
	public int getCount() {
		return glossaryItems.size();
	}

	@Override
	public Object getItem(int thePosition) {
		// Returns the position itself in place of the list element.
		return thePosition;
	}

	@Override
	public long getItemId(int thePosition) {
		return thePosition;
	}

	@Override
	public View getView(int thePosition, View theView, ViewGroup parent) {
		Holder holder;

		if (theView == null) {
			theView = inflater.inflate(R.layout.glossary_item, null);
			holder = new Holder();
			holder.textTerm = (TextView) theView
					.findViewById(R.id.text_gloss_term);
			holder.textDefinition = (TextView) theView
					.findViewById(R.id.text_gloss_definition);
			theView.setTag(holder);
		} else {
			// The cast holds because every view this adapter creates is tagged with a Holder.
			holder = (Holder) theView.getTag();
		}

		GlossaryVO glossaryItem = glossaryItems.get(thePosition);

		holder.textTerm.setText(glossaryItem.getTerm());
		holder.textDefinition.setText(glossaryItem.getDefinition());

		return theView;
	}

	private class Holder {
		private TextView textTerm;
		private TextView textDefinition;
	}

}
