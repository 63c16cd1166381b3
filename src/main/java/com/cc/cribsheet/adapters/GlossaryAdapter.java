/*
 * Binds a list of GlossaryVO entries to list rows of two kinds: letter headings, which use the
 * glossary_letter layout, and term rows, which show a term and its definition. getView picks the
 * layout from the item's isLetter flag. It reuses a recycled view only when the view's tag holds
 * the matching holder kind. populate then fills the text according to the holder's runtime class.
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

public class GlossaryAdapter extends BaseAdapter {

	
	
	/**
	 * Held by reference from the constructor; getCount and getView read it on every call.
	 */
	private List<GlossaryVO> glossaryItems;
	private LayoutInflater inflater;	
	
	public GlossaryAdapter(Context theContext, List<GlossaryVO> theList) {
		glossaryItems = theList;
		inflater = LayoutInflater.from(theContext);
	}
	
	@Override
	public int getCount() {
		return glossaryItems.size();
	}

	@Override
	public Object getItem(int thePosition) {
		// Returns the position itself rather than the GlossaryVO at that position; getItemId does
		// the same.
		return thePosition;
	}

	@Override
	public long getItemId(int thePosition) {
		return thePosition;
	}

	@Override
	public View getView(int thePosition, View theView, ViewGroup parent) {
		
		GlossaryVO item = glossaryItems.get(thePosition);
		boolean isLetter = glossaryItems.get(thePosition).isLetter();
		
		HolderBase holder;
		
		if (!isLetter) {
			if (theView == null) {
				theView = inflater.inflate(R.layout.glossary_item, null);
				holder = new Holder();
				holder.textTerm = (TextView)theView.findViewById(R.id.text_gloss_term);
				((Holder)holder).textDefinition = (TextView)theView.findViewById(R.id.text_gloss_definition);				
				theView.setTag(holder);	
			}
			else {
				holder = (HolderBase) theView.getTag();
				// A recycled view may have been built for a letter row, whose tag is not a Holder,
				// so a fresh term layout is inflated in that case.
				if (!(holder instanceof Holder)) {
					theView = inflater.inflate(R.layout.glossary_item, null);
					holder = new Holder();
					holder.textTerm = (TextView)theView.findViewById(R.id.text_gloss_term);
					((Holder)holder).textDefinition = (TextView)theView.findViewById(R.id.text_gloss_definition);				
					theView.setTag(holder);
				}
			}
		}
		else {
			if (theView == null) {
				theView = inflater.inflate(R.layout.glossary_letter, null);
				holder = new HolderBase();
				holder.textTerm = (TextView)theView.findViewById(R.id.text_glossary_letter);
				theView.setTag(holder);	
			}
			else {
				holder = (HolderBase) theView.getTag();
				// Reuse happens only when the tag is a HolderMore; otherwise a new glossary_letter
				// view is inflated and tagged with a HolderMore.
				if (!(holder instanceof HolderMore)) {
					theView = inflater.inflate(R.layout.glossary_letter, null);
					holder = new HolderMore();
					holder.textTerm = (TextView)theView.findViewById(R.id.text_glossary_letter);
					theView.setTag(holder);
				}
			}
		}
		
		populate(holder, item);
		return theView;
	}
	
	private void populate(HolderBase theHolder, GlossaryVO item) {
		// Term rows are recognised by the Holder subclass. Any other holder, HolderBase or
		// HolderMore, has only textTerm, and that field receives the letter.
		if (theHolder instanceof Holder) {
			theHolder.textTerm.setText( item.getTerm() );
			((Holder)theHolder).textDefinition.setText( item.getDefinition() );
		}
		else {
			theHolder.textTerm.setText( item.getLetter() );
		}		
	}

	private class HolderBase {
		private TextView textTerm;
	}
	
	private class Holder extends HolderBase {
		private TextView textDefinition;
	}
	
	private class HolderMore extends HolderBase {
		
	}

}
