package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.cc.cribsheet.model.TopicsImagesModel;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.view.controller.cmd.OpenTopicCommand;
import com.ls.model.Model;

/**
 * Banner above the topics list: shows the topic header images of TopicsImagesModel in turn, one
 * every CHANGE_DELAY ms; a tap opens the topic of the image shown.
 */
public class TopicsListBannerController implements ViewSwitcher.ViewFactory {

	private static final int CHANGE_DELAY = 5000;

	private Context context;
	private ImageSwitcher switcher;
	private TopicsImagesModel model;
	private Handler handler;
	private int currentImage;

	/**
	 * Shows the next image and posts itself again, until stopDisplaying removes it.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			currentImage++;
			showImage();
			handler.postDelayed(runnable, CHANGE_DELAY);
		}
	};

	public TopicsListBannerController(Context theContext, ImageSwitcher theSwitcher) {
		context = theContext;
		switcher = theSwitcher;
		handler = new Handler();
		model = new TopicsImagesModel(context);
		currentImage = 0;

		switcher.setFactory(this);
		switcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
		switcher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (model.getImagesCount() > 0) {
					TopicsProxy proxy = (TopicsProxy) Model.instance().getProxy("topics.proxy");
					PageVO page = proxy.getTopicByImage(model.getImageName(currentImage));
					new OpenTopicCommand(context, page.getId()).execute();
				}
			}
		});
	}

	/**
	 * The model reads the topics once; while it has none (topics not loaded yet) it is read again
	 * on each turn.
	 */
	private void showImage() {
		if (model.getImagesCount() == 0) {
			model = new TopicsImagesModel(context);
		}
		int count = model.getImagesCount();
		if (count > 0) {
			currentImage = currentImage % count;
			switcher.setImageDrawable(model.getImage(currentImage));
		}
	}

	/**
	 * Shows the current image at once, then the next one every CHANGE_DELAY ms.
	 */
	public void startDisplaying() {
		showImage();
		handler.postDelayed(runnable, CHANGE_DELAY);
	}

	public void stopDisplaying() {
		handler.removeCallbacks(runnable);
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
