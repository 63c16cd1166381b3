package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.view.controller.banner.FeaturedItem;
import com.cc.cribsheet.view.controller.banner.FeaturedItemFactory;
import com.cc.cribsheet.view.controller.banner.FeaturedItemTypeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner of the topic details screen: the topic's image, then each of its deals that has an ad
 * image, one every CHANGE_DELAY ms. A tap runs the command of the item shown (the topic image full
 * screen, or the deal).
 */
public class TopicsBannerController implements ViewSwitcher.ViewFactory {

	private static final int CHANGE_DELAY = 5000;

	private Context context;
	private ViewSwitcher switcher;
	private Handler handler;
	private List<FeaturedItem> items;
	private int currentItem;

	private Runnable runnable = new Runnable() {
		public void run() {
			currentItem = (currentItem + 1) % items.size();
			showItem();
			handler.postDelayed(runnable, CHANGE_DELAY);
		}
	};

	public TopicsBannerController(Context theContext, ViewSwitcher theSwitcher) {
		context = theContext;
		switcher = theSwitcher;
		handler = new Handler();
		items = new ArrayList<FeaturedItem>();

		switcher.setFactory(this);
		switcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
		switcher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				items.get(currentItem).getInternalCmd().execute();
			}
		});
	}

	/**
	 * Replaces the items with those of thePage; the next startDisplaying begins with the topic
	 * image.
	 */
	public void update(List<SponsoredContentVO> theDeals, PageVO thePage) {
		items.clear();
		items.add(FeaturedItemFactory.createFeaturedTopic(context, thePage));
		for (SponsoredContentVO scvo : theDeals) {
			String adImage = scvo.getAdImage();
			if (adImage != null && adImage.trim().length() > 0) {
				items.add(FeaturedItemFactory.createFeaturedDeal(context, scvo));
			}
		}
		currentItem = 0;
	}

	/**
	 * Shows the first item at once; with more than one item, the next every CHANGE_DELAY ms.
	 */
	public void startDisplaying() {
		showItem();
		if (items.size() > 1) {
			handler.postDelayed(runnable, CHANGE_DELAY);
		}
	}

	public void stopDisplaying() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * A topic image is read from the assets (images_topics_tab/md-<image>@2x.jpg); a deal's ad
	 * image from the image loader's files.
	 */
	private void showItem() {
		FeaturedItem item = items.get(currentItem);
		Drawable drawable = null;
		if (item.getType() == FeaturedItemTypeEnum.TOPIC) {
			String imageName = TopicDetailsControllerDB.TOPIC_IMAGES_FOLDER
					+ TopicDetailsControllerDB.TOPIC_IMAGES_SUFFIX
					+ item.getImagePath().replace(".jpg", "@2x.jpg");
			try {
				InputStream inputStream = context.getAssets().open(imageName);
				drawable = Drawable.createFromStream(inputStream, imageName);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			drawable = ImageLoaderManager.getDrawable(item.getImagePath());
		}
		ImageView view = (ImageView) switcher.getNextView();
		view.setImageDrawable(drawable);
		switcher.showNext();
	}

	public View makeView() {
		ImageView i = new ImageView(context);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		return i;
	}
}
