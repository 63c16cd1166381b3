package com.cc.cribsheet.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides between the pages of the feeds screen, a whole parent width in 300 ms (as the
 * push_left and push_right animations).
 */
public class FeedAnimation 
{
	private static final int DURATION = 300;

	public static Animation inFromRightAnimation() 
	{
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() 
	{
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeftAnimation() 
	{
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() 
	{
		return slide(0.0f, 1.0f);
	}

	/**
	 * From and to are fractions of the parent's width; 1 is one width to the right.
	 */
	private static Animation slide(float theFromX, float theToX) 
	{
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, theFromX, Animation.RELATIVE_TO_PARENT, theToX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(DURATION);
		return animation;
	}
}
