package com.cc.cribsheet.view.ui.views;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class CustomPopUp extends PopupWindow
{

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	private final View popUpView;

	/**
	 * Constructs a PopupWindow to display a view.
	 * 
	 */
	public CustomPopUp(View theView)
	{
		// The content view must be given to the superclass before initView and setTouchListener
		// configure the window.
		super(theView);

		initView();
		setTouchListener();

		popUpView = theView;

	}

	/**
	 * Shows a popup view above theView from position (x, y) with default X
	 * alignment: ALIGN_LEFT
	 * 
	 * @param theView
	 *            The view to use as an anchor
	 */
	public void showAbove(View theView)
	{
		showAbove(theView, ALIGN_LEFT);
	}

	/**
	 * Shows a popup view above theView from position (x, y)
	 * 
	 * @param theView
	 *            The view to use as an anchor
	 * @param xOffsetAlign
	 *            refers a constant in {@link CustomPopUp} that tells how the
	 *            popUp will be horizontally aligned to the Anchor View
	 * 
	 */
	public void showAbove(View theView, int xOffsetAlign)
	{
		// The content is measured before use because its measured size stays 0 until measured.
		popUpView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Get Height & Width of PopUp view to adjust position
		int popUpWidth = popUpView.getMeasuredWidth();
		int popUpHeight = popUpView.getMeasuredHeight();

		// Get screen location of the View
		int[] location = new int[2];
		theView.getLocationOnScreen(location);
		int locationX = location[0];
		int locationY = location[1];

		// Adjust Y axis
		int y = locationY - popUpHeight;
		int x = locationX;

		if (xOffsetAlign == ALIGN_CENTER)
		{
			// Centres both widths with integer halves, e.g. popup 200 and anchor 100 move x left
			// by 50.
			x -= (popUpWidth / 2 - theView.getWidth() / 2);
		}
		else if (xOffsetAlign == ALIGN_RIGHT)
		{
			// Lines up the right edges, e.g. popup 200 and anchor 100 move x left by 100.
			x -= (popUpWidth - theView.getWidth());
		}

		// Gravity 0 places the popup at x and y measured from the screen's top-left, as
		// getLocationOnScreen returns.
		showAtLocation(theView, 0, x, y);
	}

	/**
	 * Shows a popup view below theView from position (x, y) with default X
	 * alignment: ALIGN_LEFT
	 * 
	 * @param theView
	 *            The view to use as an anchor
	 */
	public void showBelow(View theView)
	{
		showBelow(theView, ALIGN_LEFT);
	}

	/**
	 * Shows a popup view below theView from position (x, y)
	 * 
	 * @param theView
	 *            The view to use as an anchor
	 * @param xOffsetAlign
	 *            refers a constant in {@link CustomPopUp} that tells how the
	 *            popUp will be horizontally aligned to the Anchor View
	 * 
	 */
	public void showBelow(View theView, int xOffsetAlign)
	{
		popUpView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Get Height & Width of PopUp view to adjust position
		int popUpWidth = popUpView.getMeasuredWidth();

		int[] location = new int[2];
		theView.getLocationOnScreen(location);
		int locationX = location[0];
		int locationY = location[1];

		// Adjust Y axis
		int y = locationY + theView.getHeight();
		int x = locationX;

		if (xOffsetAlign == ALIGN_CENTER)
		{
			x -= (popUpWidth / 2 - theView.getWidth() / 2);
		}
		else if (xOffsetAlign == ALIGN_RIGHT)
		{
			x -= (popUpWidth - theView.getWidth());
		}

		showAtLocation(theView, 0, x, y);
	}

	private void initView()
	{
		// Default width and height
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		setTouchable(true);

		// Tap outside won't dismiss the PopUp
		setOutsideTouchable(false);

		// Transparent as default
		setBackgroundDrawable(new ColorDrawable());
	}

	private void setTouchListener()
	{
		// Intercepts touches to make the PopUp focusable only on touch down
		setTouchInterceptor(customPopUpTouchListenr);
	}

	private final OnTouchListener customPopUpTouchListenr = new OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Every touch clears focusability and only ACTION_DOWN restores it. update() applies
			// each change to the window that is showing. Returning false lets the touch reach the
			// content.
			setFocusable(false);
			update();

			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				setFocusable(true);
				update();
			}

			return false;
		}
	};

}
