package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cc.cribsheet.R;
import com.cc.cribsheet.interfaces.OnFeaturedItemChangedListener;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.view.controller.banner.FeaturedItem;
import com.cc.cribsheet.view.controller.banner.FeaturedItemResolver;

/**
 * The news banner: FeaturedItemResolver hands the items in turn, each is shown in a
 * news_featured_topic view of the switcher, and a tap runs the command of the item shown.
 */
public class NewsBannerController
{

	private ViewSwitcher switcher;
	private FeaturedItemResolver resolver;
	private FeaturedItem currentItem;
	private boolean isActive;

	public NewsBannerController(ViewSwitcher theSwitcher)
	{
		switcher = theSwitcher;
		final Context context = switcher.getContext();
		// A new controller is built on the same switcher each time topics arrive, so the views of
		// the previous one go first (a ViewSwitcher holds two).
		switcher.removeAllViews();
		switcher.setFactory(new ViewSwitcher.ViewFactory()
		{
			@Override
			public View makeView()
			{
				return LayoutInflater.from(context).inflate(R.layout.news_featured_topic, switcher, false);
			}
		});
		switcher.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Read by TopicActivityDB: back from a screen the banner opened returns to news.
				new DataStore(context).setNewsBannerClick(true);
				currentItem.getInternalCmd().execute();
			}
		});

		resolver = new FeaturedItemResolver(context);
		resolver.setOnFeaturedItemChangedListener(new OnFeaturedItemChangedListener()
		{
			@Override
			public void onChanged(FeaturedItem featuredItem)
			{
				showItem(featuredItem);
			}
		});
	}

	/**
	 * Shows the first item at once, then the next one every few seconds.
	 */
	public void start()
	{
		resolver.startDisplaying();
		isActive = true;
	}

	public void stop()
	{
		resolver.stopDisplaying();
		isActive = false;
	}

	/**
	 * Off in onPause, on again in onResume. A banner that already runs is not started twice.
	 */
	public void setActive(boolean theActive)
	{
		if (theActive != isActive)
		{
			if (theActive)
			{
				start();
			}
			else
			{
				stop();
			}
		}
	}

	private void showItem(FeaturedItem theItem)
	{
		currentItem = theItem;
		View view = switcher.getNextView();
		TextView textTitle = (TextView) view.findViewById(R.id.text_featured_topic_text);
		textTitle.setText(theItem.getFeaturedTitle());
		TextView textName = (TextView) view.findViewById(R.id.text_featured_topic_name);
		textName.setText(theItem.getFeaturedName());
		switcher.showNext();
	}
}
