/*
 * Draws a fixed badge at sizes scaled by density: a 60x60 grey background bitmap, a circle of the
 * given color with its center at (20,20) and radius 16, then a 43x43 gradient bitmap offset by 6
 * on each axis. The density is read on every draw call, so at a density of 2.0 the circle's center
 * is at (40,40) with a radius of 32 pixels.
 */
package com.cc.cribsheet.view.fields;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cc.cribsheet.R;

public class AnsweredBarDrawable extends Drawable{
	
	private Context context;

	private final Paint mPaint;

	private final int color;
	
	public AnsweredBarDrawable(Context theContext, int theColor, boolean isFill) {
		
		context = theContext;
		color = theColor;
	    
	    mPaint = new Paint();
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		float scale = context.getResources().getDisplayMetrics().density;
		
	    mPaint.setColor(color);
	    mPaint.setStrokeWidth(2);
	    
	    mPaint.setStyle(Style.FILL);
	    
	    mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    
	    BitmapDrawable drawableBg = (BitmapDrawable)context.getResources().getDrawable(R.drawable.grey_bg_60x60);
	    drawableBg.setBounds(0, 0, (int)(60*scale), (int)(60*scale));
	    canvas.drawBitmap(drawableBg.getBitmap(), 0, 0, new Paint());
	    
	    canvas.drawCircle(20*scale, 20*scale, 16*scale, mPaint);
	    
	    BitmapDrawable drawableGrad = (BitmapDrawable)context.getResources().getDrawable(R.drawable.gradieng_43x43);
	    drawableGrad.setBounds(0, 0, (int)(43*scale), (int)(43*scale));
	    canvas.drawBitmap(drawableGrad.getBitmap(), 6*scale, 6*scale, new Paint());
	    
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	/**
	 * Reports OPAQUE whatever the color; setAlpha and setColorFilter above leave the drawing
	 * unchanged.
	 */
	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

}
