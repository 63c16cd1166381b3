/*
 * Adapts a list of DemosVO items for a list view with two row kinds: letter rows from
 * glossary_letter and ordinary rows from demos_list_item. getView picks the layout from isLetter()
 * and reuses convertView only when its tag holder has the class it checks for. It then lets
 * populate write the row's single text field, whose source depends on the holder class. getItem
 * and getItemId both return the position, not the item.
 */
package com.cc.cribsheet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc.cribsheet.R;
import com.cc.cribsheet.model.vo.DemosVO;

import java.util.List;

public class DemoViewerAdapter extends BaseAdapter {

    /**
     * Stored by reference, not copied; getCount and getView read it directly, so a null list fails
     * on first use.
     */
    private List<DemosVO> demosItems;
    private LayoutInflater mInflater;

    /**
     * Instantiates a new demo viewer adapter.
     *
     * @param context  the context
     * @param theItems the the items
     */
    public DemoViewerAdapter(Context context, List<DemosVO> theItems) {
        demosItems = theItems;
        mInflater = LayoutInflater.from(context);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return demosItems.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the DemosVO, so callers must look the item up in
        // their own list.
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DemosVO item = demosItems.get(position);

        HolderBase holder = null;
        // isLetter() selects the row kind; each branch reuses a recycled view only if its holder
        // is of the class tested there and otherwise inflates a new one.
        boolean isLetter = demosItems.get(position).isLetter();
        if (!isLetter) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.demos_list_item, null);
                holder = new Holder();
                holder.textTerm = (TextView) convertView
                        .findViewById(R.id.text_gloss_term_1);

                convertView.setTag(holder);

            } else {
                holder = (HolderBase) convertView.getTag();
                // A recycled letter row carries a HolderBase or HolderMore, never a Holder, so it
                // is dropped and an item row is inflated in its place.
                if (!(holder instanceof Holder)) {
                    convertView = mInflater.inflate(R.layout.demos_list_item, null);
                    holder = new Holder();
                    holder.textTerm = (TextView) convertView
                            .findViewById(R.id.text_gloss_term_1);
                    convertView.setTag(holder);
                }
            }
        } else {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.glossary_letter, null);
                holder = new HolderBase();

                holder.textTerm = (TextView) convertView
                        .findViewById(R.id.text_glossary_letter);

                convertView.setTag(holder);

            } else {
                holder = (HolderBase) convertView.getTag();
                // Any recycled view whose holder is not a HolderMore, including a letter row first
                // built with a plain HolderBase above, is replaced by a fresh inflation.
                if (!(holder instanceof HolderMore)) {
                    convertView = mInflater.inflate(R.layout.glossary_letter, null);
                    holder = new HolderMore();

                    holder.textTerm = (TextView) convertView
                            .findViewById(R.id.text_glossary_letter);

                    convertView.setTag(holder);
                }
            }
        }

        populate(holder, item);

        return convertView;
    }

    /**
     * Populate.
     *
     * @param theHolder the holder
     * @param theItem   the item
     */
    private void populate(HolderBase theHolder, DemosVO theItem) {

        // Holder rows show getTintColor(); every other holder, HolderBase or HolderMore, shows
        // getLetter().
        if (theHolder instanceof Holder) {
            theHolder.textTerm.setText(theItem.getTintColor());
        } else {
            theHolder.textTerm.setText(theItem.getLetter());
        }

    }

    /**
     * The Class HolderBase.
     */
    class HolderBase {

        /**
         * The one view each row writes to: text_gloss_term_1 for Holder rows and
         * text_glossary_letter for letter rows.
         */
        TextView textTerm;

    }

    /**
     * The Class Holder.
     */
    class Holder extends HolderBase {
    }

    /**
     * The Class HolderMore.
     */
    class HolderMore extends HolderBase {
    }

}
