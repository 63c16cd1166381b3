/*
 * Shows one large topic image full screen: onCreate hides the title and status bars, inflates the
 * layout and logs a page view. It then has initImage build an asset path from the intent extra,
 * decode it through decodeFile and set it on the ImageView with a zoom-in animation. Tapping the
 * image finishes the activity. An OutOfMemoryError while loading leads to one garbage-collection
 * hint and one retry, and if that also fails the activity stays open without the image.
 */
package com.cc.cribsheet.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cc.cribsheet.R;
import com.cc.cribsheet.model.flurry.FlurryClient;

import java.io.IOException;
import java.io.InputStream;

public class TopicImageActivity extends Activity
{
    public static final String TAG = TopicImageActivity.class.getName();
    public static final String TOPIC_IMAGES_FOLDER = "images_topics_large/";
    private ImageView imageTopicLarge;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls have to stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.topic_image);
        
        // initWidgets has to run first because initImage writes to the ImageView that it looks up.
        initWidgets();
        try
        {
            initImage();
        }
        catch (OutOfMemoryError er)
        {
            er.printStackTrace();
            // Asks the VM to reclaim memory before the single retry; a second OutOfMemoryError is
            // only printed, not rethrown.
            System.gc();
            try
            {
                initImage();
            }
            catch (OutOfMemoryError er2)
            {
                er2.printStackTrace();
                System.gc();
            }
        }
    }

    private void initWidgets()
    {
        FlurryClient.pageViewEvent();
        imageTopicLarge = (ImageView) findViewById(R.id.image_topic_large);
    }

    private void initImage() throws OutOfMemoryError
    {
        // Example: an extra of "cell.png" gives the asset path "images_topics_large/lg-cell.png".
        String imageName = TOPIC_IMAGES_FOLDER + "lg-" + getIntent().getStringExtra("topic.image.name");
        Bitmap bitmap = null;
        try
        {
            bitmap = decodeFile(imageName);
        }
        catch (IOException e1)
        {
            // On a missing or unreadable asset the error is only printed and bitmap stays null.
            e1.printStackTrace();
        }
        Drawable drawable = new BitmapDrawable(bitmap);
        imageTopicLarge.setImageDrawable(drawable);
        imageTopicLarge.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
        imageTopicLarge.startAnimation(anim);
    }

    private Bitmap decodeFile(String imageName) throws IOException 
    {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
        // allocates no pixels.
        o.inJustDecodeBounds = true;
        float REQUIRED_SIZE = 300; 
        InputStream input = getAssets().open(imageName);
        BitmapFactory.decodeStream(input, null, o);
        // The bounds pass read the stream, so the asset is opened again for the real decode.
        input.close();
        input = getAssets().open(imageName);
        float scale = Resources.getSystem().getDisplayMetrics().density;
        float wdth = o.outWidth / scale / 2;
        float heigth = o.outHeight / scale / 2;
       
        while(wdth >= REQUIRED_SIZE && heigth >= REQUIRED_SIZE) 
        {
            scale *= 2;
            wdth = o.outWidth / scale / 2;
            heigth = o.outHeight / scale / 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        try
        {
            // An inSampleSize of 1 decodes at full resolution; the finally block closes this
            // second stream whether the decode succeeds or throws.
            return BitmapFactory.decodeStream(input, null, o2);
        }
        finally
        {
            input.close();
        }
    }
}
