/*
 * A bound service that keeps a URL queue and a worker thread polling it. onCreate starts the
 * worker. addImageToQueue appends a URL and starts a new worker if onDestroy had stopped the loop.
 * The worker takes URLs in arrival order through getTopUrl and only logs each one, then sleeps 100
 * ms between drains until isAlive turns false. Clients reach the instance through
 * LocalBinder.getService.
 */
package com.cc.cribsheet;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageLoaderService extends Service
{

    private List<String>     imageQueue;
    /**
     * Set to true in onCreate and false in onDestroy; the worker checks it after each sleep.
     */
    private boolean         isAlive;
    private FileOutputStream out;
    public final static String  TAG                         = ImageLoaderService.class.getSimpleName();
    public final static String  IMAGE_NAME                  = "image.name";
    private final IBinder       mBinder                     = new LocalBinder();

    @Override
    public void onCreate()
    {
        super.onCreate();
        isAlive = true;
        imageQueue = new ArrayList<String>();
        startImageLoading();
        
    }
    
    @Override
    public void onDestroy()
    {
        isAlive = false;
        Log.e(TAG, "[onDestroy] Finished");
        super.onDestroy();
    }
    
    
    /**
     * Synchronized on the service instance together with getTopUrl, so adds and removals on the
     * list never interleave.
     */
    public synchronized void addImageToQueue(String theUrl)
    {
        imageQueue.add(theUrl);
        if (!isAlive)
        {
            isAlive = true;
            startImageLoading();
        }
    }
    
    
    public synchronized String getTopUrl()
    {
        // A null on an empty queue ends the worker's inner drain loop.
        return imageQueue.size() == 0 ? null : imageQueue.remove(0);
    }
    
    
    private void startImageLoading()
    {
        Thread	t = new Thread(new DownloadWorker());
        t.start();
    }
    
    @Override
    public IBinder onBind(Intent theIntent)
    {
        Log.d(TAG, "[onBind] Finished");
        return mBinder;
    }

    
    private class DownloadWorker implements Runnable
    {
        @Override
        public void run()
        {
            try 
            {
                String url = null;
                while (isAlive)
                {
                    // drain the queue, then wait before polling again
                    while ((url = getTopUrl()) != null)
                    {
                        Log.d(TAG, "[run] Started url = " + url);
                    }
                    Thread.sleep(100);
                }
            }
            catch (InterruptedException e) 
            {
                e.printStackTrace();
            }
            
        }
        
    }
    

    /**
     * This class helps your Activity to talk to the Service.
     */
    public class LocalBinder extends Binder
    {
        /**
         * Package-private, so only classes in this package can get the service through the binder.
         */
        ImageLoaderService getService()
        {
            return ImageLoaderService.this;
        }
    }

}
