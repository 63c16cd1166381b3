/*
 * Shows tip images bundled in the app's assets in a swipeable ImageSwitcher with a row of
 * indicator dots, and can draw a strip of tab underline segments. The constructor does all setup
 * in order. initModel measures the screen and preloads the animations, initWidgets wires the
 * switcher, and doLoadTips picks the assets and adds one indicator per tip. The first tip is then
 * shown. Each tip is cropped from its top-left corner to imgWidth by newHeight, so its shape
 * matches the space below the tab widget. Swipes move through the tips with wraparound, and a load
 * that runs out of memory is retried once after System.gc().
 */
package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;
import com.cc.cribsheet.utils.FormsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Controller for tips
 * 
 */
public class TipsController implements ViewSwitcher.ViewFactory {

	private static final String TAG = TipsController.class.getName();

	/*
	 * Path to tips images folder
	 */
	public static final String TIPS_FOLDER = "images";
	/*
	 * Prefix for tip images for HD resolution
	 */
	public static final String TIPS_PREFIX = "tip-";
	/*
	 * Low resolution for tips
	 */
	public static final int LOW_RES = 480;
	/*
	 * Prefix for tip images for low resolution
	 */
	public static final String TIPS_PREFIX_FOR_LOW_RES = "tiplow";

	private static final int FIRST_TIP = 0;

	/**
	 * Index into tipsList of the shown tip; next and previous wrap it within 0..size-1.
	 */
	private int currentTip;

	private ArrayList<String> tipsList;
	
	/**
	 * One indicator per entry of tipsList, in the same order, so dot i marks tip i.
	 */
	private ArrayList<ImageView> listImages;

	private Context context;

	/**
	 * Background color from ApplicationInfo, applied to the switcher's image views in makeView.
	 */
	private int tint;
	private int screenHeight;
	/**
	 * Height-to-width ratio of the area the tip fills, used to derive newHeight.
	 */
	private double ratioView;
	private int newHeight;
	/**
	 * Crop width in pixels: 768 by default, 288 on low-resolution screens.
	 */
	private int imgWidth;

	private float startX;
	private float endX;
	private float startY;
	private float endY;

	private ImageSwitcher mSwitcher;
	private BitmapDrawable newBitmap;

	private View viewTips;

	private Animation pushLeftOut, pushRightOut;
	private Animation pushLeftIn, pushRightIn;

	/**
	 * Public constructor
	 * 
	 * @param view
	 */
	public TipsController(View view) {
		// Children are looked up in this view, so it must already contain image_tip,
		// rel_layout_tips and, for the underline, layout_tips_under_line.
		viewTips = view;
		context = view.getContext();

		initModel();
		initWidgets();

		// If listing fails, tipsList stays empty and doSetTip below throws
		// IndexOutOfBoundsException, which is not caught here.
		try {
			doLoadTips();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			doSetTip(currentTip);
		} catch (OutOfMemoryError ne) {
			ne.printStackTrace();
			System.gc();
			try {
				doSetTip(currentTip);
			} catch (OutOfMemoryError noe) {
				noe.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Initialize model
	 */
	private void initModel() {
		currentTip = FIRST_TIP;

		tipsList = new ArrayList<String>();

		listImages = new ArrayList<ImageView>();

		Resources res = context.getResources();

		ApplicationInfo info = ApplicationInfo.getAppInfoInstance();
		tint = info.getTint();

		screenHeight = res.getDisplayMetrics().heightPixels;

		// The 5dp underline height in pixels, truncated: density 1.5 gives 7.
		int lineHeight = (int) (5 * res.getDisplayMetrics().density);

		// Example: an 800-pixel-high, 480-wide screen at density 1.5 whose tab widget reports 60
		// pixels gives 800-60-7=733, and ratioView is about 1.527.
		int heightOfView = screenHeight - getApp().getTabWidgetHeight()
				- lineHeight;
		int width = res.getDisplayMetrics().widthPixels;

		// The cast to double keeps the fraction that integer division would drop.
		ratioView = heightOfView / (double) (width);

		// doLoadTips may change this, and newHeight is computed there after that choice.
		imgWidth = 768;

		/* Animation for image switcher */
		pushLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
		pushLeftOut = AnimationUtils
				.loadAnimation(context, R.anim.push_left_out);
		pushRightIn = AnimationUtils.loadAnimation(context,
				R.anim.push_right_in);
		pushRightOut = AnimationUtils.loadAnimation(context,
				R.anim.push_right_out);
	}

	/**
	 * Initialize widgets
	 */
	private void initWidgets() {
		/* Image switcher */
		mSwitcher = (ImageSwitcher) viewTips.findViewById(R.id.image_tip);
		mSwitcher.setFactory(this);
		mSwitcher.setBackgroundColor(0xFFFFFFFF);

		mSwitcher.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					startY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					endX = event.getX();
					endY = event.getY();

					float xx = startX - endX;
					float yy = endY - startY;
					// Same gesture rule as the gallery, threshold 100: down at x=300, up at x=150
					// moves to the next tip; up at x=450 moves to the previous one.
					if (xx > 100 && xx > yy) {
						doLoadNextTip();
					}
					if ((endX - startX) > 100) {
						doLoadPrevTip();
					}

					break;
				}
				// Consuming the event keeps the matching ACTION_UP coming to this listener.
				return true;
			}
		});
	}

	/**
	 * Init for under news menu. This method draw tabs lines.
	 * 
	 * @param tabsCount
	 */
	public void initUnderMenuBackground(int tabsCount) {
		// Children are only added, never removed, so each call appends another set.
		LinearLayout layoutNewsUnderMenu = (LinearLayout) viewTips
				.findViewById(R.id.layout_tips_under_line);

		layoutNewsUnderMenu.setOrientation(LinearLayout.HORIZONTAL);

		layoutNewsUnderMenu.addView(new TextView(context));

		Log.e(TAG, "tabsCount = " + tabsCount);

		// Example: a 480-pixel-wide display gives 160 for each of the first two segments, the
		// third takes the rest via MATCH_PARENT, and the middle one carries the active drawable.
		if (tabsCount == 3) {
			int sizeOfDisplay = getApp().getResources().getDisplayMetrics().widthPixels;
			int sizeActiveTab = sizeOfDisplay / tabsCount;
			LinearLayout unActiveTabBefore = new LinearLayout(context);
			unActiveTabBefore.setLayoutParams(new ViewGroup.LayoutParams(sizeActiveTab,
					ViewGroup.LayoutParams.MATCH_PARENT));
			unActiveTabBefore
					.setBackgroundDrawable(FormsUtils
							.createBgForNewsUnderMenu(
									getApp(),
									R.drawable.under_no_active_tab_pixel_transparensy2));
			unActiveTabBefore.addView(new TextView(context));
			layoutNewsUnderMenu.addView(unActiveTabBefore);

			LinearLayout activeTab = new LinearLayout(context);
			activeTab.setLayoutParams(new ViewGroup.LayoutParams(sizeActiveTab,
					ViewGroup.LayoutParams.MATCH_PARENT));
			activeTab.setBackgroundDrawable(FormsUtils
					.createBgForNewsUnderMenu(getApp(),
							R.drawable.under_active_tab_pixel_v3));
			activeTab.addView(new TextView(context));
			layoutNewsUnderMenu.addView(activeTab);

			LinearLayout unActiveTab = new LinearLayout(context);
			unActiveTab.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			unActiveTab
					.setBackgroundDrawable(FormsUtils
							.createBgForNewsUnderMenu(
									getApp(),
									R.drawable.under_no_active_tab_pixel_transparensy2));
			unActiveTab.addView(new TextView(context));
			layoutNewsUnderMenu.addView(unActiveTab);

		} else if (tabsCount == 1) {
			// With one tab the active segment spans the full width, and the following MATCH_PARENT
			// segment gets what is left.
			int sizeOfDisplay = getApp().getResources().getDisplayMetrics().widthPixels;
			int sizeActiveTab = sizeOfDisplay / tabsCount;
			LinearLayout activeTab = new LinearLayout(context);
			activeTab.setLayoutParams(new ViewGroup.LayoutParams(sizeActiveTab,
					ViewGroup.LayoutParams.MATCH_PARENT));
			activeTab.setBackgroundDrawable(FormsUtils
					.createBgForNewsUnderMenu(getApp(),
							R.drawable.under_active_tab_pixel_v3));
			activeTab.addView(new TextView(context));
			layoutNewsUnderMenu.addView(activeTab);

			LinearLayout unActiveTab = new LinearLayout(context);
			unActiveTab.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			unActiveTab
					.setBackgroundDrawable(FormsUtils
							.createBgForNewsUnderMenu(
									getApp(),
									R.drawable.under_no_active_tab_pixel_transparensy2));
			unActiveTab.addView(new TextView(context));
			layoutNewsUnderMenu.addView(unActiveTab);
		} else {
			// Any other count, including 2, sets one drawable on the whole layout and adds no
			// segments.
			layoutNewsUnderMenu.setBackgroundDrawable(FormsUtils
					.createBgForNewsUnderMenu(getApp(),
							R.drawable.two_tabs_2nd_empty));
		}

	}

	/**
	 * Load all tip images
	 * 
	 * @throws IOException
	 */
	private void doLoadTips() throws IOException {
		String[] arrayTips = context.getAssets().list(TIPS_FOLDER);

		String tipsPrefix = TIPS_PREFIX;
		// Screens at most 480 pixels high use the "tiplow" images and a 288-pixel crop width.
		if (screenHeight <= LOW_RES) {
			tipsPrefix = TIPS_PREFIX_FOR_LOW_RES;
			imgWidth = 288;
		}
		for (int i = 0; i < arrayTips.length; i++) {
			// Keeps names containing the prefix, in the order the asset listing returns them.
			if (arrayTips[i].contains(tipsPrefix)) {
				tipsList.add(arrayTips[i]);
			}
		}

		int tipsSize = tipsList.size();
		for (int i = 0; i < tipsSize; i++) {
			doAddTip();
		}

		// Computed after imgWidth is final: 768 × 1.527 gives 1172.
		newHeight = (int) (imgWidth * ratioView);
	}

	/**
	 * Add new gray tip indicator
	 */
	private void doAddTip() {
		LinearLayout layoutIndicators = (LinearLayout) viewTips
				.findViewById(R.id.rel_layout_tips);

		// Add tip indicator
		ImageView imgInd = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Five pixels of space right of each dot.
		params.rightMargin = 5;
		imgInd.setLayoutParams(params);
		imgInd.setImageResource(R.drawable.grey_indicator);
		layoutIndicators.addView(imgInd);
		listImages.add(imgInd);
	}

	/**
	 * Set tip to the screen by tip number
	 * 
	 * @param tipNumber
	 * @throws IOException
	 * @throws OutOfMemoryError
	 */
	private void doSetTip(int tipNumber) throws IOException, OutOfMemoryError {
		// tipNumber must be a valid index into tipsList.
		String tipName = tipsList.get(tipNumber);
		AssetManager assetManager = context.getAssets();
		InputStream inputStream = assetManager.open(TIPS_FOLDER + "/" + tipName);

		// Detaches the previous tip's drawable before it is replaced.
		if (newBitmap != null) {
			newBitmap.setCallback(null);
			newBitmap = null;
		}

		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(inputStream, TIPS_FOLDER
					+ "/" + tipName);
		} catch (OutOfMemoryError noe) {
			noe.printStackTrace();

			inputStream.close();
			inputStream = assetManager.open(TIPS_FOLDER + "/" + tipName);
			drawable = Drawable.createFromStream(inputStream, TIPS_FOLDER + "/"
					+ tipName);
		} finally {
			inputStream.close();
		}

		if (drawable != null) {
			// The cast needs a bitmap asset, and createBitmap needs it at least imgWidth wide and
			// newHeight tall, otherwise it throws IllegalArgumentException.
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();

			newBitmap = new BitmapDrawable(context.getResources(),
					Bitmap.createBitmap(bmp, 0, 0, imgWidth, newHeight));
			mSwitcher.setImageDrawable(newBitmap);

			// Set correct tip indicator
			for (int i = 0; i < listImages.size(); i++) {
				ImageView imgView = listImages.get(i);
				if (i != tipNumber) {
					imgView.setImageResource(R.drawable.tip_indicator);
				} else {
					imgView.setImageResource(R.drawable.black_indicator);
				}
			}
		}
	}

	/**
	 * Load next tip
	 */
	private void doLoadNextTip() {
		currentTip++;
		// Wraps past the end: with 4 tips, 3 becomes 4, which exceeds 3, so it goes to 0.
		if (currentTip > tipsList.size() - 1) {
			currentTip = FIRST_TIP;
		}

		mSwitcher.setInAnimation(pushLeftIn);
		mSwitcher.setOutAnimation(pushLeftOut);

		try {
			doSetTip(currentTip);
		} catch (OutOfMemoryError ne) {
			ne.printStackTrace();
			System.gc();
			try {
				doSetTip(currentTip);
			} catch (OutOfMemoryError noe) {
				noe.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Load previous tip
	 */
	private void doLoadPrevTip() {
		// Wraps before the start: with 4 tips, 0 becomes -1 and then 3.
		currentTip--;
		if (currentTip < 0) {
			currentTip = tipsList.size() - 1;
		}

		mSwitcher.setInAnimation(pushRightIn);
		mSwitcher.setOutAnimation(pushRightOut);

		try {
			doSetTip(currentTip);
		} catch (OutOfMemoryError ne) {
			ne.printStackTrace();
			System.gc();
			try {
				doSetTip(currentTip);
			} catch (OutOfMemoryError noe) {
				noe.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Returns application instance
	 */
	private CribSheetApplication getApp() {
		// The cast requires the application class to be CribSheetApplication.
		CribSheetApplication app = (CribSheetApplication) context
				.getApplicationContext();

		return app;
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(context);
		i.setBackgroundColor(tint);
		// FIT_XY stretches the cropped bitmap to the switcher's full size without keeping
		// proportions.
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		i.setLayoutParams(params);
		return i;
	}
}
