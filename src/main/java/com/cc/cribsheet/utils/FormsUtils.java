/*
 * Builds tinted drawables for numbered form badges and for the bars under the menu tabs, and
 * answers two questions about lists of form fields and options. Each tab background stacks a
 * rectangle in the app tint from ApplicationInfo under an optional resource drawable.
 * fillTopicsUnderMenu and addUnderMenuTab arrange those backgrounds into a row of tab views.
 */
package com.cc.cribsheet.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.SubmitStatusEnum;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.OptionVO;

import java.util.List;

public class FormsUtils {

	public static Drawable createFormNumber(Context theContext, int theTint,
			boolean isFormView) {

		// Sizes are dp multiplied by density: at density 2.0 the tinted oval is 52 pixels with
		// 4-pixel padding, and the outer oval is 56 pixels.
		float scale = theContext.getResources().getDisplayMetrics().density;

		// creating oval with user color
		ShapeDrawable sd = new ShapeDrawable();
		sd.setPadding((int) (2 * scale), (int) (2 * scale),
				(int) (2 * scale), (int) (2 * scale));
		sd.setBounds(0, 0, (int) (26 * scale), (int) (26 * scale));
		sd.setShape(new OvalShape());
		sd.getPaint().setColor(theTint);

		// creating oval with white
		ShapeDrawable bgDraw1 = new ShapeDrawable();
		bgDraw1.setBounds(0, 0, (int) (28 * scale), (int) (28 * scale));
		bgDraw1.setShape(new OvalShape());

		if (isFormView) {
			bgDraw1.getPaint().setColor(Color.parseColor("#E6E6E6"));
		} else {
			bgDraw1.getPaint().setColor(Color.WHITE);
		}

		// creating layer drawable
		Drawable[] layers = { sd, bgDraw1 };
		// Layers are drawn in array order, so the grey or white oval is drawn after, and over, the
		// tinted one.
		LayerDrawable lDrawable = new LayerDrawable(layers);

		return lDrawable;

	}

	/**
	 * Unlike createFormNumber, this sets no padding or bounds and adds no outer oval.
	 */
	public static Drawable createFormNumberSelected(Context theContext,
			int theTint) {

		// creating oval with user color
		ShapeDrawable sd = new ShapeDrawable();
		sd.setShape(new OvalShape());
		sd.getPaint().setColor(theTint);

		// creating layer drawable
		Drawable[] layers = { sd };
		LayerDrawable lDrawable = new LayerDrawable(layers);

		return lDrawable;

	}

	public static Drawable createBgForSponsor(Context theContext, int resId) {

		// for colored bar
		ShapeDrawable sd = new ShapeDrawable(new RectShape());
		// There is no null check here, unlike CribSheetUtils.createBgForTabs, so ApplicationInfo
		// must be initialized before this is called; the same holds for the other tint readers
		// below.
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		int tint = app.getTint();
		sd.getPaint().setColor(tint);

		// for gradient
		Drawable dGradient = theContext.getResources().getDrawable(resId);
		Drawable[] layers = { sd, dGradient };

		LayerDrawable ld = new LayerDrawable(layers);

		return ld;

	}

	public static Drawable createBgForResourcesUnderMenu(Context theContext) {

		// for colored bar
		ShapeDrawable sd = new ShapeDrawable(new RectShape());
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		int tint = app.getTint();
		sd.getPaint().setColor(tint);

		//check is app expired
		boolean isExpired = ApplicationInfo.getAppInfoInstance().isAppExpired();
		// for gradient
		Drawable dGradient = null;

		// An expired app gets the two_tabs_2nd_empty overlay; otherwise it gets
		// three_tabs_3rd_empty.
		if(isExpired) {
			dGradient=theContext.getResources().getDrawable(R.drawable.two_tabs_2nd_empty);
		}else {
			dGradient = theContext.getResources().getDrawable(R.drawable.three_tabs_3rd_empty);
		}
		
		Drawable[] layers = { sd, dGradient };

		LayerDrawable ld = new LayerDrawable(layers);

		return ld;

	}

	public static Drawable createBgForNewsUnderMenu(Context theContext, int resId) {

		// for colored bar
		ShapeDrawable sd = new ShapeDrawable(new RectShape());
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		int tint = app.getTint();
		sd.getPaint().setColor(tint);

		LayerDrawable ld = null;

		// A resId of 0 means no overlay, leaving only the tint rectangle.
		if (resId == 0) {
			Drawable[] _layers = { sd };
			ld = new LayerDrawable(_layers);
		} else {
			// for gradient
			Drawable dGradient = theContext.getResources().getDrawable(resId);
			Drawable[] _layers = { sd, dGradient };
			ld = new LayerDrawable(_layers);
		}

		return ld;

	}

	/**
	 * Draws the line under the tabs into theLayout, the topics tab (the second) active: with 3 tabs
	 * the middle third, with 1 the whole width; any other count gets one background.
	 */
	public static void fillTopicsUnderMenu(Context theContext, LinearLayout theLayout, int tabsCount) {
		theLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Children are appended without clearing, so calling this twice on one layout adds a
		// second set; the empty TextView comes first.
		theLayout.addView(new TextView(theContext));

		if (tabsCount == 3 || tabsCount == 1) {
			// Example: 1080 pixels with 3 tabs gives 360-pixel tabs; with 1 tab the active tab
			// takes the full width and the trailing MATCH_PARENT tab gets whatever is left.
			int sizeActiveTab = theContext.getResources().getDisplayMetrics().widthPixels / tabsCount;
			if (tabsCount == 3) {
				addUnderMenuTab(theContext, theLayout, sizeActiveTab, R.drawable.under_no_active_tab_pixel_transparensy2);
			}
			addUnderMenuTab(theContext, theLayout, sizeActiveTab, R.drawable.under_active_tab_pixel_v3);
			addUnderMenuTab(theContext, theLayout, ViewGroup.LayoutParams.MATCH_PARENT, R.drawable.under_no_active_tab_pixel_transparensy2);
		} else {
			theLayout.setBackgroundDrawable(createBgForNewsUnderMenu(theContext, R.drawable.two_tabs_2nd_empty));
		}
	}

	/**
	 * Each tab is a LinearLayout holding an empty TextView, with the tint plus theResId overlay as
	 * its background.
	 */
	private static void addUnderMenuTab(Context theContext, LinearLayout theLayout, int theWidth, int theResId) {
		LinearLayout tab = new LinearLayout(theContext);
		tab.setLayoutParams(new ViewGroup.LayoutParams(theWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		tab.setBackgroundDrawable(createBgForNewsUnderMenu(theContext, theResId));
		tab.addView(new TextView(theContext));
		theLayout.addView(tab);
	}

	/**
	 * Returns true unless some field has status FROM_SERVER, stopping at the first one; an empty
	 * list gives true, and a null list throws NullPointerException.
	 */
	public static boolean isFormSubmitted(List<FormFieldVO> theListFields) {

		boolean isSubmitted = true;

		int size = theListFields.size();

		for (int i = 0; i < size; i++) {

			FormFieldVO vo = theListFields.get(i);
			SubmitStatusEnum status = vo.getStatus();

			if (status == SubmitStatusEnum.FROM_SERVER) {
				isSubmitted = false;

				break;

			}

		}

		return isSubmitted;
	}

	/**
	 * Returns the first option whose isSelected is true, or null when the list is null, empty or
	 * has none selected.
	 */
	public static OptionVO getSelectedOption(List<OptionVO> theListOptions) {

		OptionVO vo = null;

		if (theListOptions != null) {

			int size = theListOptions.size();

			for (int i = 0; i < size; i++) {

				OptionVO vo1 = theListOptions.get(i);

				if (vo1.isSelected()) {

					vo = vo1;

					break;
				}
			}

		}

		return vo;

	}

}
