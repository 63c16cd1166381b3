/*
 * Adapts a mixed list of FeedDisplayable entries into two row kinds. Type 0 rows are categories
 * showing title, selected count, feed count and icon; type 1 rows are feeds showing title, two
 * icons and an on/off checkbox. getView picks the layout by getType(), reuses convertView only
 * when its tag holds the matching holder subclass, passes the holder to populateView and then
 * stripes the background by position. A large icon comes from ImageLoaderManager when that yields
 * a drawable, else from bundled assets under favicons/feeds/, and updateList swaps the backing
 * list and triggers a redraw.
 */
package com.cc.cribsheet.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.R;
import com.cc.cribsheet.utils.FeedsUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.vo.FeedDisplayable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FeedsAdapter extends BaseAdapter {
	/*
	 * declare c'tor params
	 */
	private Context context;
	/**
	 * Backing data, held by reference and replaced wholesale by updateList.
	 */
	private List<FeedDisplayable> list;

	/*
	 * color for zebra striped list
	 */
	private int[] colors = new int[] { 0xFFFFFFFF, 0xFFB5B5B5 };

	private LayoutInflater inflater;

	public static final String TAG = FeedsAdapter.class.getName();
	public static final String NEW_CATEGORY = "New";

	public FeedsAdapter(Context theContext, List<FeedDisplayable> theFeedList) {
		context = theContext;
		list = theFeedList;
		inflater = LayoutInflater.from(theContext);

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
     */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Replaces the displayed list and refreshes the view.
	 *
	 * @param theFeedList
	 *            the new list
     */
	public void updateList(List<FeedDisplayable> theFeedList) {
		list = theFeedList;
		// notifyDataSetChanged makes attached list views query getCount and getView again against
		// the new list.
		notifyDataSetChanged();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
     */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
     */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * We employ 2 type of views here:1 for each of the category names and a
     * more detailed view for each of the news
	 *
	 * @param thePosition
     *            the the position
	 * @param theConvertView
     *            the convert view
	 * @param theParent
     *            the the parent
	 * @return the view
     */
	@Override
	public View getView(int thePosition, View theConvertView, ViewGroup theParent) {
		final FeedDisplayable displayable = list.get(thePosition);
		// Only types 0 and 1 are handled, so every entry must have one of them for holder to be
		// set before populateView uses it.
		HolderBase holder = null;
		// type 0 is a category, type 1 is a feed
		if (displayable.getType() == 0) {

			if (theConvertView == null) {
				theConvertView = inflater.inflate(R.layout.customize_news_item_2, null);
				holder = new CategoryHolder();
				holder.textSourceName = (TextView) theConvertView.findViewById(R.id.text_dialog_cat_name);
				((CategoryHolder)holder).selected = (TextView) theConvertView.findViewById(R.id.text_selected);
				holder.imageIcon = (ImageView) theConvertView.findViewById(R.id.image_dialog_cat_source);
				((CategoryHolder)holder).feedCounter =	(TextView) theConvertView.findViewById(R.id.feedCounter);
				theConvertView.setTag(holder);

			} else {
				holder = (HolderBase)theConvertView.getTag();
				// A recycled feed row has a FeedHolder tag and a different layout, so it is
				// replaced rather than reused.
				if(!(holder instanceof CategoryHolder)){
					theConvertView = inflater.inflate(R.layout.customize_news_item_2, null);
					holder = new CategoryHolder();
					holder.textSourceName = (TextView) theConvertView.findViewById(R.id.text_dialog_cat_name);
					((CategoryHolder)holder).selected = (TextView) theConvertView.findViewById(R.id.text_selected);
					holder.imageIcon = (ImageView) theConvertView.findViewById(R.id.image_dialog_cat_source);
					((CategoryHolder)holder).feedCounter =	(TextView) theConvertView.findViewById(R.id.feedCounter);
					theConvertView.setTag(holder);
				}

			}

		} else if (displayable.getType() == 1) {

			if (theConvertView == null) {
				theConvertView = inflater.inflate(R.layout.customize_news_item_detail, null);
				holder = new FeedHolder();
				holder.textSourceName = (TextView) theConvertView.findViewById(R.id.text_dialog_cat_name);
				holder.imageIcon = (ImageView) theConvertView.findViewById(R.id.image_dialog_cat_source);
				((FeedHolder)holder).imageIconSmall = (ImageView) theConvertView.findViewById(R.id.image_dialog_cat_source_small_2);
				((FeedHolder)holder).checkBox = (CheckBox) theConvertView.findViewById(R.id.check_box_dialog_cust_detail);
				theConvertView.setTag(holder);

			} else {
				holder =  (HolderBase) theConvertView.getTag();
				if(!(holder instanceof FeedHolder)){
					theConvertView = inflater.inflate(R.layout.customize_news_item_detail, null);
					holder = new FeedHolder();
					holder.textSourceName = (TextView) theConvertView.findViewById(R.id.text_dialog_cat_name);
					holder.imageIcon = (ImageView) theConvertView.findViewById(R.id.image_dialog_cat_source);
					((FeedHolder)holder).imageIconSmall = (ImageView) theConvertView.findViewById(R.id.image_dialog_cat_source_small_2);
					((FeedHolder)holder).checkBox = (CheckBox) theConvertView.findViewById(R.id.check_box_dialog_cust_detail);
					theConvertView.setTag(holder);
				}

			}
		}
		populateView(holder, displayable);

		// The colour depends only on position and is set on every bind, so recycled views are
		// restriped: e.g. position 5 gives 5 % 2 = 1, the grey 0xFFB5B5B5.
		int colorPos = thePosition % colors.length;
		theConvertView.setBackgroundColor(colors[colorPos]);
		return theConvertView;
	}

	/**
	 * Populate view.
	 *
	 * @param theHolder
     *            the holder
	 * @param theDisplayable
     *            the the news vo
     */
	private void populateView(HolderBase theHolder, FeedDisplayable theDisplayable) {
		// The title is set for both row kinds here; the category branch below sets the same value
		// again.
		theHolder.textSourceName.setText(theDisplayable.getTitle());
		
		if (theHolder instanceof CategoryHolder) {			

			theHolder.textSourceName.setText(theDisplayable.getTitle());
			((CategoryHolder)theHolder).selected.setText(" ("+theDisplayable.getSelected() +" selected)");
			
			// The feed count shows as a bare number, e.g. 12 becomes "12"; the line above renders
			// a selection of 3 as " (3 selected)".
			String feedsCount = String.valueOf(theDisplayable.getFeedsCount());

			((CategoryHolder)theHolder).feedCounter.setText(feedsCount);
			
			// The asset name depends only on the feed type and is used only when no remote icon is
			// available.
			String iconName = FeedsUtils.getSourceIconNameByType(theDisplayable.getFeedType());
			Drawable iconDraw = null;

			String thumbUrl = theDisplayable.getIconUrl();

			ImageLoaderManager imageLoaderManager = ImageLoaderManager.getManager();

			// The static getDrawable is called only when a manager exists; with no manager, or a
			// null result for this URL, the bundled asset is loaded instead.
			if (imageLoaderManager != null) {
				iconDraw = ImageLoaderManager.getDrawable(thumbUrl);
			} 

			if (iconDraw == null) {
				InputStream iconStream;
				// A missing asset throws IOException, which is only printed, leaving iconDraw null
				// so the ImageView is cleared.
				try {
					iconStream = context.getAssets().open("favicons/feeds/"
							+ iconName);
					iconDraw = Drawable.createFromStream(iconStream, iconName);
					iconStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			theHolder.imageIcon.setImageDrawable(iconDraw);	


		} else if(theHolder instanceof FeedHolder){
			// Two asset names per feed type: a large source icon that stands in for the remote
			// icon, and a small icon always loaded from assets.
			String iconName = FeedsUtils.getSourceIconNameByType(theDisplayable.getFeedType());
			String iconSmallName = FeedsUtils.getIconNameByType(theDisplayable.getFeedType());

			Logger.logD(TAG, "icons -->"+iconName+"   iconSmall"+iconSmallName);

			Drawable iconDraw = null;

			String thumbUrl = theDisplayable.getIconUrl();

			ImageLoaderManager imageLoaderManager = ImageLoaderManager.getManager();

			if (imageLoaderManager != null) {
				iconDraw = ImageLoaderManager.getDrawable(thumbUrl);
			} 

			if (iconDraw == null) {
				InputStream iconStream;
				try {
					iconStream = context.getAssets().open("favicons/feeds/"
							+ iconName);
					iconDraw = Drawable.createFromStream(iconStream, iconName);
					iconStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			// The small icon never consults ImageLoaderManager and is opened from assets again on
			// every bind.
			Drawable iconDrawSmall = null;
			InputStream iconStream;
			try {
				iconStream = context.getAssets().open("favicons/feeds/"
						+ iconSmallName);
				iconDrawSmall = Drawable.createFromStream(iconStream,
						iconSmallName);
				iconStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The checkbox shows isTurnedOn(); this adapter attaches no listener to it.
			theHolder.imageIcon.setImageDrawable(iconDraw);
			((FeedHolder)theHolder).checkBox.setChecked(theDisplayable.isTurnedOn());
			((FeedHolder)theHolder).imageIconSmall.setImageDrawable(iconDrawSmall);


		}
	}

	/*
	 * common holder fields
	 */
	static class HolderBase {
		/**
		 * Shared by both holder kinds so getView and populateView can set the title and main icon
		 * without knowing the row kind.
		 */
		TextView textSourceName;
		ImageView imageIcon;

	};
    
    /*
     * for feeds
     */
	public static class FeedHolder extends HolderBase {
		CheckBox checkBox;
		ImageView imageIconSmall,check;
	}

	class CategoryHolder extends HolderBase {
		/**
		 * Filled only for category rows: the selection summary and the feed count.
		 */
		TextView selected;
		TextView feedCounter;
	}

}
