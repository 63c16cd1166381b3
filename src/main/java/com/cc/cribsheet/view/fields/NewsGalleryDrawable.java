package com.cc.cribsheet.view.fields;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class NewsGalleryDrawable extends BitmapDrawable {
	
	private Context context;
	private BitmapDrawable drawable;

	private final Paint mPaint;

	/**
	 * theDrawable must be a BitmapDrawable; any other Drawable makes this cast throw
	 * ClassCastException.
	 */
	public NewsGalleryDrawable(Context theContext, Drawable theDrawable) {
		
		context = theContext;
		drawable = (BitmapDrawable) theDrawable;
	    
	    mPaint = new Paint();
	    mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    mPaint.setStyle(Style.FILL_AND_STROKE);
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		BitmapDrawable drawableThumb = null;
		InputStream in = null;
		// The stream is closed in finally, whether decoding succeeds or throws.
		try {
			in = context.getAssets().open("images/thumbnail_multiple@2x.png");
			drawableThumb = (BitmapDrawable)BitmapDrawable.createFromStream(in, "images/thumbnail_multiple@2x.png");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    
	    float scale = context.getResources().getDisplayMetrics().density;
	    
	    Rect rect = new Rect(0, 0, (int)(60*scale), (int)(60*scale));
	    canvas.drawBitmap(drawableThumb.getBitmap(), null, rect, mPaint);
	    
	    // At density 2.0 the frame covers 0 to 120 px and the image 10 to 98 px, which leaves a 10
	    // px border at the top and left and 22 px at the bottom and right.
	    Rect r = new Rect((int)(5*scale), (int)(5*scale), (int)(49*scale), (int)(49*scale));
	    canvas.drawBitmap(drawable.getBitmap(), null, r, mPaint);
	    
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

}
