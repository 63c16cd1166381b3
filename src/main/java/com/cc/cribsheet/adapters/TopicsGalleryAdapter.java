/*
 * Supplies a Gallery with one full-size, center-cropped ImageView per topic page. Each image is
 * decoded from a large image in the assets folder. Each call to getView builds a new ImageView and
 * decodes the bitmap again. decodeFile first reads only the image size, then picks a sample size
 * so the decoded bitmap stays close to 280 pixels per side after scaling for density.
 */
package com.cc.cribsheet.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.cc.cribsheet.model.vo.PageVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TopicsGalleryAdapter extends BaseAdapter {
    
    private Context context;
        
    private List<PageVO> list;
    
    /**
     * Every gallery image gets this same view id.
     */
    public static final int IMAGE_ID = 1;
    
    public TopicsGalleryAdapter(Context theContext, List<PageVO> theList) {
        this.context = theContext;
        this.list = theList;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the PageVO. Callers that need the page must use the list or
        // getItemId.
        return position;
    }

    public long getItemId(int position) {
        // The id comes from the page's own id, so it stays the same for a page even if the list is
        // reordered.
        return list.get(position).getId().intValue();
    }

    public View getView(int position, View convertView, ViewGroup parent) { 
        // convertView is ignored, so every call allocates a new view and decodes a new bitmap.
        ImageView imgView = new ImageView(context);
        imgView.setId(IMAGE_ID);
        
        PageVO page = list.get(position);
        String name = page.getImageBase();
        
         String imageName = "images_topics_large/lg-" +
                                           name.replace(".jpg", "@2x.jpg");
        
        Bitmap bitmap = null;
        try {
            bitmap = decodeFile(imageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        Drawable drawable = new BitmapDrawable(bitmap);
        imgView.setImageDrawable(drawable);
        imgView.setLayoutParams(new Gallery.LayoutParams(
                Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imgView;    
    }
    
    /**
     * The first decode with inJustDecodeBounds fills in only outWidth and outHeight. Those sizes
     * drive the loop below, and the second decode uses the resulting inSampleSize.
     */
    private Bitmap decodeFile(String imageName) throws IOException {       
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream input = context.getAssets().open(imageName);
        BitmapFactory.decodeStream(input, null, o);
        // The bounds pass read the stream, so the asset is opened again for the real decode.
        input.close();
        input = context.getAssets().open(imageName);

        final int REQUIRED_SIZE = 280;

        // Double the sample size, starting from the screen density, while the image stays above the required size
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // For example, at density 2.0 a 1200x900 image gives 1200/2/2 = 300 and 900/2/2 = 225. The
        // height is below 280, so the loop never runs and inSampleSize is 2. At density 1.5 a
        // 2000x1500 image doubles once to 3, then stops at 333 by 250.
        while (o.outWidth / scale / 2 >= REQUIRED_SIZE
                && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
            scale *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The cast truncates a fractional density, so 1.5 becomes a sample size of 1 if the loop
        // never runs.
        options.inSampleSize = (int) scale;
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }
    
}
