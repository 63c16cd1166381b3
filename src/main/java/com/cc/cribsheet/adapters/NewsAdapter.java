/*
 * Binds NewsItem entries to a news list with two row kinds: data rows built from news_item and a
 * load-more row built from news_more. getView chooses the row kind from the item type, reuses a
 * recycled view when its tag is the matching holder kind, and passes the holder to populate.
 * populate fills in the text, the source favicon read from assets, a thumbnail from
 * ImageLoaderManager and the like-button state. Binding the load-more row asks the
 * OnLoadMoreListener for more items. Tapping the like button reports to the share listener, and
 * tapping the disable-feed icon opens DialogDisableFeed.
 */
package com.cc.cribsheet.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.R;
import com.cc.cribsheet.interfaces.OnLoadMoreListener;
import com.cc.cribsheet.interfaces.OnShareStoryListener;
import com.cc.cribsheet.model.NewsItem;
import com.cc.cribsheet.utils.DateUtils;
import com.cc.cribsheet.utils.FeedsUtils;
import com.cc.cribsheet.view.dialogs.DialogDisableFeed;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private static final String TAG = NewsAdapter.class.getName();

	private List<NewsItem> newsList;
	private LayoutInflater inflater;
	private Context context;
	private OnLoadMoreListener listenerLoadMore;
	private OnShareStoryListener shareListener;
	/**
	 * Accent colour read once from ApplicationInfo at construction. It is used for the rss content
	 * background, the icon background of unsubmitted non-feed items and the fallback header text.
	 */
	private int tint;

	public NewsAdapter(Context theContext, List<NewsItem> theList,
			OnLoadMoreListener theLoadMoreListener,
			OnShareStoryListener shareListener) {
		newsList = theList;
		inflater = LayoutInflater.from(theContext);
		context = theContext;
		listenerLoadMore = theLoadMoreListener;
		this.shareListener = shareListener;

		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		tint = appInfo.getTint();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int thePosition) {
		return thePosition;
	}

	@Override
	public long getItemId(int thePosition) {
		return thePosition;
	}

	@Override
	public View getView(final int position, View theView, ViewGroup parent) {

		// Looked up before branching because the item type decides which layout and holder the row
		// needs.
		final NewsItem item = newsList.get(position);

		HolderBase holder;

		// type 300 marks the "load more" row
		boolean isDataItem = item.getType() != 300L;

		if (isDataItem) {
			// Fresh row: every child view is looked up once and stored in the tag, so later
			// rebinds skip findViewById.
			if (theView == null) {
				theView = inflater.inflate(R.layout.news_item, null);

				holder = new Holder();
				holder.textNewsHeader = (TextView) theView
						.findViewById(R.id.text_news_header);
				((Holder) holder).textDaysAgo = (TextView) theView
						.findViewById(R.id.text_news_time);
				((Holder) holder).imageIco = (ImageView) theView
						.findViewById(R.id.image_news_item);
				((Holder) holder).textTitle = (TextView) theView
						.findViewById(R.id.text_news_title);
				((Holder) holder).textContent = (TextView) theView
						.findViewById(R.id.text_news_content);
				((Holder) holder).imageDisableFeed = (ImageView) theView
						.findViewById(R.id.image_disable_feed);
				((Holder) holder).iamgeDisabkeFeedList = (ImageView) theView
						.findViewById(R.id.image_disable_feed_event);
				((Holder) holder).imageContent = (ImageView) theView
						.findViewById(R.id.image_news_content);
				((Holder) holder).imageFacebook = (ImageView) theView
						.findViewById(R.id.imageFacebook);
				((Holder) holder).imagePlay = (ImageView) theView
						.findViewById(R.id.imagePlay);
				((Holder) holder).layoutThumb = (RelativeLayout) theView
						.findViewById(R.id.layoutThumb);
				theView.setTag(holder);
			}

			else {
				holder = (HolderBase) theView.getTag();
				// A recycled view built for the load-more row has a plain HolderBase tag, so a new
				// news_item layout is inflated instead of reusing it.
				if (!(holder instanceof Holder)) {
					theView = inflater.inflate(R.layout.news_item, null);
					holder = new Holder();
					holder.textNewsHeader = (TextView) theView
							.findViewById(R.id.text_news_header);
					((Holder) holder).textDaysAgo = (TextView) theView
							.findViewById(R.id.text_news_time);
					((Holder) holder).imageIco = (ImageView) theView
							.findViewById(R.id.image_news_item);
					((Holder) holder).textTitle = (TextView) theView
							.findViewById(R.id.text_news_title);
					((Holder) holder).textContent = (TextView) theView
							.findViewById(R.id.text_news_content);
					((Holder) holder).imageDisableFeed = (ImageView) theView
							.findViewById(R.id.image_disable_feed);
					((Holder) holder).iamgeDisabkeFeedList = (ImageView) theView
							.findViewById(R.id.image_disable_feed_event);
					((Holder) holder).imageContent = (ImageView) theView
							.findViewById(R.id.image_news_content);
					((Holder) holder).imageFacebook = (ImageView) theView
							.findViewById(R.id.imageFacebook);
					((Holder) holder).imagePlay = (ImageView) theView
							.findViewById(R.id.imagePlay);
					((Holder) holder).layoutThumb = (RelativeLayout) theView
							.findViewById(R.id.layoutThumb);
					theView.setTag(holder);
				}
			}
		}

		else {

			if (theView == null) {
				theView = inflater.inflate(R.layout.news_more, null);
				holder = new HolderBase();
				holder.textNewsHeader = (TextView) theView
						.findViewById(R.id.text_load_more);
				theView.setTag(holder);
			} else {
				holder = (HolderBase) theView.getTag();
				// Reuse happens only when the tag is a HolderMore; otherwise news_more is inflated
				// again and tagged with a new HolderBase.
				if (!(holder instanceof HolderMore)) {
					theView = inflater.inflate(R.layout.news_more, null);
					holder = new HolderBase();
					holder.textNewsHeader = (TextView) theView
							.findViewById(R.id.text_load_more);
					theView.setTag(holder);
				}
			}

			// Runs each time the load-more row is bound, passing true. The listener is optional.
			if (listenerLoadMore != null)
				listenerLoadMore.onLoadMore(true);
		}

		populate(holder, item, position);
		// Drawing cache is switched off on every returned row, whether new or recycled.
		theView.setDrawingCacheEnabled(false);
		return theView;
	}

	private void populate(final HolderBase theHolder, final NewsItem item,
			final int position) {
		// Data rows only. Each view property is set again for this item because the row may be
		// recycled. The thumbnail layout starts GONE and is shown again below only when a
		// thumbnail drawable is available.
		if (theHolder instanceof Holder) {

			((Holder) theHolder).layoutThumb.setVisibility(View.GONE);

			((Holder) theHolder).imageFacebook
					.setBackgroundResource(R.drawable.try_again_button);
			((Holder) theHolder).imageFacebook
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The listener receives only the adapter position, not the NewsItem.
							shareListener.onShareStoryClick(position);
						}
					});
			// The header starts as the source name in gray. If that name turns out empty, the
			// block further down replaces it with a featured label in the tint colour.
			theHolder.textNewsHeader.setText(item.getNewsSourceName());
			theHolder.textNewsHeader.setTextColor(Color.GRAY);
			// type 100 is a regular news feed item
			if (item.getType() == 100L) {

				// The favicon file name comes from the feed type and is opened under the favicons
				// asset folder. If opening fails, the exception is printed and the icon is set to
				// a null drawable.
				String iconName = FeedsUtils.getSourceIconNameByTypeNewList(item
						.getFeedType());
				Drawable drawable = null;
				InputStream is_hd;
				try {
					is_hd = context.getAssets()
							.open("favicons/" + iconName);
					drawable = Drawable.createFromStream(is_hd, iconName);
					is_hd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				((Holder) theHolder).imageIco
						.setScaleType(ImageView.ScaleType.CENTER_CROP);
				((Holder) theHolder).imageIco
						.setBackgroundColor(Color.parseColor("#BBBBBB"));
				((Holder) theHolder).imageIco.setImageDrawable(drawable);
				((Holder) theHolder).imageDisableFeed.setVisibility(View.VISIBLE);
				((Holder) theHolder).iamgeDisabkeFeedList.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openCustomizeDialog(item, position);
					}
				});

				// A null date hides the time text but keeps its space (INVISIBLE), so the row
				// layout does not shift.
				Integer date = item.getDate();
				if (date != null) {
					String dateStr = DateUtils.getDateStr(item.getDate());
					((Holder) theHolder).textDaysAgo
							.setVisibility(View.VISIBLE);
					((Holder) theHolder).textDaysAgo.setText(dateStr);
				} else {
					((Holder) theHolder).textDaysAgo
							.setVisibility(View.INVISIBLE);
				}

				// rss items get the tint behind the content image; all others get 0, a fully
				// transparent colour.
				if (item.getFeedType().equalsIgnoreCase("rss")) {
					((Holder) theHolder).imageContent
							.setBackgroundColor(tint);
				} else {
					((Holder) theHolder).imageContent.setBackgroundColor(0);
				}

			} else {

				// Items of any type other than 100 (and other than the 300 load-more type) use
				// this fixed arrow icon from the same asset folder, scaled with FIT_XY, and have
				// their time and disable-feed views hidden.
				String iconName = "source_feature_icon_arrow@2x.png";
				Drawable drawable = null;
				InputStream is_hd;
				try {
					is_hd = context.getAssets()
							.open("favicons/" + iconName);
					drawable = Drawable.createFromStream(is_hd, iconName);
					is_hd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				((Holder) theHolder).imageIco
						.setScaleType(ImageView.ScaleType.FIT_XY);
				// Submitted items get the gray icon background; unsubmitted ones get the tint.
				if (item.isSubmitted())
					((Holder) theHolder).imageIco
							.setBackgroundColor(Color.parseColor("#BBBBBB"));
				else
					((Holder) theHolder).imageIco
							.setBackgroundColor(tint);

				((Holder) theHolder).imageDisableFeed.setVisibility(View.GONE);

				((Holder) theHolder).imageIco.setImageDrawable(drawable);
				((Holder) theHolder).textDaysAgo.setVisibility(View.INVISIBLE);
			}

			String thumb = item.getThumb();
			// The thumbnail is shown only when the URL is non-blank and ImageLoaderManager returns
			// a drawable for it. A null result hides the whole thumbnail block.
			if (thumb != null && !thumb.trim().equals("")) {
				Drawable result = ImageLoaderManager.getDrawable(thumb);

				if (result != null) {
					((Holder) theHolder).layoutThumb.setVisibility(View.VISIBLE);
					((Holder) theHolder).imageContent.setImageDrawable(result);

					// fall back to the news source type when no feature type is set
					String featureType = item.getFeatureType();
					if (featureType == null || featureType.trim().equals("")) {
						featureType = item.getNewsSourceType();
					}

					// youtube rows show the play overlay. photos and every other type hide it, and
					// all of these branches set the same drawable.
					if (featureType != null && featureType.equals("youtube")) {
						((Holder) theHolder).imageContent.setImageDrawable(result);
						((Holder) theHolder).imagePlay.setVisibility(View.VISIBLE);
					} else {
						if (featureType != null && featureType.equals("photos")) {
							((Holder) theHolder).imageContent
									.setImageDrawable(result);
						} else {
							((Holder) theHolder).imageContent
									.setImageDrawable(result);
						}
						((Holder) theHolder).imagePlay.setVisibility(View.GONE);
					}
				} else {
					((Holder) theHolder).layoutThumb.setVisibility(View.GONE);
				}
			} else {
				((Holder) theHolder).layoutThumb.setVisibility(View.GONE);
			}

			((Holder) theHolder).textContent.setText(item.getDescription());
			String title = item.getTitle();
			// The title is shown in bold only when it has at least one non-space character;
			// otherwise the view is removed from the layout with GONE.
			if (title != null && title.trim().length() >= 1) {
				((Holder) theHolder).textTitle.setVisibility(View.VISIBLE);
				((Holder) theHolder).textTitle.setTypeface(null, Typeface.BOLD);
				((Holder) theHolder).textTitle.setText(title);
			} else
				((Holder) theHolder).textTitle.setVisibility(View.GONE);

			// An empty header means the source name was empty. In that case the url, youtube and
			// email feature types read featured_link, and anything else reads featured_item.
			// Example: featureType "email" with an empty source name shows the featured_link
			// string in the tint colour.
			if (theHolder.textNewsHeader.getText().length() < 1) {
				String header = null;
				String featureType = item.getFeatureType();
				if (featureType != null && (featureType.equals("url") || featureType.equals("youtube")
						|| featureType.equals("email")))
					header = context
							.getString(R.string.featured_link);
				else
					header = context
							.getString(R.string.featured_item);

				theHolder.textNewsHeader.setText(header);
				theHolder.textNewsHeader.setTextColor(tint);
			}

			// The like icon follows isLiked on every bind, so a recycled row does not keep the
			// previous item's state.
			if (item.isLiked())
				((Holder) theHolder).imageFacebook.setImageResource(R.drawable.liked);
			else
				((Holder) theHolder).imageFacebook.setImageResource(R.drawable.like);

		} else {
			// No data is bound to the load-more row here.
			if (theHolder instanceof HolderMore) {
				// do nothing
			}

		}
	}

	/**
	 * Replaces the backing list and calls notifyDataSetChanged, so the list view rebuilds its rows
	 * from the new list.
	 */
	public void updateListItem(List<NewsItem> theNewsItem) {
		newsList = theNewsItem;
		notifyDataSetChanged();
	}

	/**
	 * Creates and shows a new DialogDisableFeed for the tapped item each time the icon is tapped.
	 */
	private void openCustomizeDialog(final NewsItem item,
			final int position) {
		DialogDisableFeed feedDisabled = new DialogDisableFeed(context);
		feedDisabled.setNewsItem(item);
		feedDisabled.show();
	}

	/**
	 * The holder classes also mark the row kind: getView and populate switch on instanceof, and
	 * Holder means a data row.
	 */
	class HolderBase {
		TextView textNewsHeader;

	}

	class Holder extends HolderBase {
		TextView textDaysAgo;
		ImageView imageIco;
		TextView textTitle;
		TextView textContent;
		ImageView imageDisableFeed;
		ImageView iamgeDisabkeFeedList;
		ImageView imageContent;
		ImageView imageFacebook;
		RelativeLayout layoutThumb;
		ImageView imagePlay;
	}

	class HolderMore extends HolderBase {

	}

}
