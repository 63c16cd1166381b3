/*
 * Shows cached image files in a Gallery: each list entry is a file name under the app's cache
 * directory, decoded at reduced size into a new 150-pixel-wide ImageView with the theme's gallery
 * item background. decodeFile reads each file twice, first for its bounds and then to decode with
 * a sample size picked from those bounds and the screen density.
 */
package com.cc.cribsheet.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cc.cribsheet.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<String> list;
	private int GalItemBg;
	
	public GalleryAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
		
		TypedArray typArray = context.obtainStyledAttributes(R.styleable.GalleryTheme);
		// The first attribute of the GalleryTheme styleable supplies the item background, or 0
		// when the theme does not define it; the TypedArray must be recycled once read.
		GalItemBg = typArray.getResourceId(0, 0);
		typArray.recycle();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new view and decodes the file again.
        ImageView img = new ImageView(context);
        
        // An entry such as photo.jpg resolves to the cache directory path followed by /photo.jpg.
        String imgSrc = context.getCacheDir() + "/" + list.get(position);

        Bitmap bm = null;
		// On IOException, such as a missing file, bm stays null and the BitmapDrawable draws
		// nothing.
		try {
			bm = decodeFile(imgSrc);
		} catch (IOException e) {
			e.printStackTrace();
		}
        BitmapDrawable bmpDraw = new BitmapDrawable(bm);
                
        img.setImageDrawable(bmpDraw);

        img.setLayoutParams(new Gallery.LayoutParams(150, Gallery.LayoutParams.WRAP_CONTENT));
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setBackgroundResource(GalItemBg);

        return img;
	}
	// Decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(String imgSrc) throws IOException {
    	//Find the scale value, doubling from the screen density.
        final int REQUIRED_SIZE = 70;
        float density = Resources.getSystem().getDisplayMetrics().density;
        
        // First we get the dimensions of the file on disk
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        o.inJustDecodeBounds = true;
        
        InputStream is = new FileInputStream(imgSrc);
        BitmapFactory.decodeStream(is, null, o);
        float scale = density;
        // Doubles scale while half the scaled size still reaches 70 in both dimensions. E.g.
        // 1000x800 at density 2: 250 and 200 pass so scale becomes 4, 125 and 100 pass so it
        // becomes 8, then 62.5 fails and the loop stops at 8.
        while(true){
            if(o.outWidth / scale / 2 >= REQUIRED_SIZE 
               && o.outHeight / scale / 2 >= REQUIRED_SIZE)
                scale *= 2;
            else
                break;
        }
        is.close();

        // Decode bitmap with inSampleSize set
        is = new FileInputStream(imgSrc);
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // The float is truncated, e.g. density 1.5 doubled twice gives 6.0 and an inSampleSize of
        // 6.
        o2.inSampleSize = (int)scale;

        Bitmap bitmap =  BitmapFactory.decodeStream(is, null, o2);
        is.close();
        
        return bitmap;

    }
}
