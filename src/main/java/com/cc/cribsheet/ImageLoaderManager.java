/*
 * Downloads images into the app's cache directory on one background AsyncTask and announces each
 * finished file by broadcast. Callers initialize the singleton with a context, queue URLs at the
 * front or back of a shared list, and must execute the task for any download to happen.
 * doInBackground keeps taking the front URL until stopLoading clears isAlive. Each URL maps to a
 * file name through CribSheetUtils.covertUrlToName, so an already cached file is skipped.
 * getDrawable reads a file by that same name without touching the network.
 */
package com.cc.cribsheet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.cc.cribsheet.utils.CribSheetUtils;
import com.cc.cribsheet.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The manager for downloading the required images from web
 */
public class ImageLoaderManager extends AsyncTask<Void, String, Void>
{
    public final static String TAG = ImageLoaderManager.class.getName();
	public final static String IMAGE_NAME = "image.name";
	/**
	 * Sent after each successful download, with the file name as the IMAGE_NAME extra.
	 */
	public final static String BROADCAST_ACTION = "action.image.loaded";
	
	private final static int TOP_POSITION = 0;
	
    /* An instance of the manager */
    private static volatile ImageLoaderManager instance = null;
    
    /**
     * Static and set only by the constructor, so the static getDrawable depends on initialize
     * having run.
     */
    private static String imageSavePath;
	private Context context;
	/**
	 * One Intent is reused for every broadcast; each download overwrites its IMAGE_NAME extra.
	 */
	private Intent broadcast = new Intent(BROADCAST_ACTION);
	
	
	/**
	 * Pending URLs in download order. Every access is synchronized on the list itself, because
	 * callers add URLs while the task removes them.
	 */
	private ArrayList<String> listQueue = new ArrayList<String>();
	
	/* Whether we should continue downloading the files (or the thread should stop) */
	private boolean isAlive = true;
    
    private ImageLoaderManager(Context theContext)
    {
    	context = theContext;
		File pathFile = context.getCacheDir();
		imageSavePath = pathFile.getAbsolutePath();
    }
    
    
    /**
     * Double-checked creation with the volatile field and the class lock yields one manager across
     * threads. Calls made while an instance exists ignore their context.
     */
    public static void initialize(Context theContext)
    {
        if (instance == null)
        {
            synchronized (ImageLoaderManager.class) 
            {
                if (instance == null) {
                	instance = new ImageLoaderManager(theContext);
                }
            }
        }
    }
    
    
    public static ImageLoaderManager getManager()
    {
        // Null before initialize and again after stopLoading.
        return instance;
    }
    
    
    /**
     * Appends new url to the existing request queue
     * @param theUrl - request url to add.
     */
    public void addToQueue(String theUrl)
    {
    	synchronized (listQueue) 
    	{
    		listQueue.add(theUrl);
		}
    }
    
    public void removeListQueue()
    {
    	synchronized (listQueue) 
    	{
    		listQueue.clear();
		}
    }
    
    
    /**
     * @param theUrl
     * @param isTop - if set to true - the url is added into the top of the queue
     * otherwise the url is appended to the bottom.
     */
    public void addToQueue(String theUrl, boolean isTop)
    {
    	synchronized (listQueue) 
    	{
    		if (isTop)
			{
				// Each top insert goes ahead of everything queued: [a, b] becomes [c, a, b] after
				// adding c at the top.
				listQueue.add(TOP_POSITION, theUrl);
			}
			else
			{
				listQueue.add(theUrl);
			}
		}
    }
    
    
    /**
     * @param theList
     * @param isTop - boolean flag to indicate the top or bottom appending.
     */
	public void addToQueue(List<String> theList, boolean isTop) 
	{
		synchronized (listQueue) 
    	{
			if (isTop)
			{
				// Keeps the given list's own order at the front: [a, b] plus top [x, y] gives [x,
				// y, a, b].
				listQueue.addAll(TOP_POSITION, theList);
			}
			else
			{
				listQueue.addAll(theList);
			}
		}
	}
    
    
    /**
     * @return the very first url from the queue,
     * or null if the queue is empty
     */
    private String getTopUrl()
    {
    	synchronized (listQueue)
    	{
    		int size = listQueue.size();
    		// The removal happens under the same lock as the adds, so each URL is handed out once.
    		return	size > 0 ?  listQueue.remove(TOP_POSITION) : null;
    	}
    }
    
	
	
	public void stopLoading()
	{
	    // The loop exits at its next check, and dropping the singleton lets a later initialize
	    // build a fresh manager. An AsyncTask can be executed only once, so this instance cannot
	    // be restarted.
	    isAlive = false;
	    instance = null;
	}
    
	
    @Override
    protected Void doInBackground(Void... params)
    {
    	
    	// When the queue is empty, the loop calls getTopUrl again at once, without waiting.
    	while  (isAlive)
    	{
    		String url = getTopUrl();
    		if (url != null)
    		{
    			downloadFile(url);
    		}
    	}
    	
    	return null;
    }
    
    
    private void downloadFile(String theUrl)
    {
		Logger.logD(TAG, "[downloadFile] Started for url " + theUrl);
		URL	myFileUrl = null;

		try {
			myFileUrl= new URL(theUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		
		// The name depends only on the URL, so repeated requests for one URL share one cached
		// file.
		String name = CribSheetUtils.covertUrlToName(theUrl);
		File imageFile = new File(imageSavePath, name);

		boolean isExists = imageFile.exists();
		
		// An existing file is neither downloaded again nor announced by broadcast.
		if (!isExists)
		{
			OutputStream out = null;
			InputStream is = null;
			HttpURLConnection conn = null;
			try 
			{
				conn= (HttpURLConnection)myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();

				out = new FileOutputStream(imageFile);
				byte[] buf = new byte[16*1024];
				int numread;
				while (true)
	    		{
					numread = is.read(buf);
					// read returns -1 at the end of the stream; here a return of 0 also ends the
					// copy.
					if (numread <= 0) 
					{
						break;
					}
					out.write(buf, 0, numread);
					if (numread < 0) break;
	    		}
				out.close();
				is.close();
				conn.disconnect();
				// The broadcast goes out only after the streams are closed, so receivers see the
				// complete file.
				broadcast.putExtra(IMAGE_NAME, name);
				context.sendBroadcast(broadcast);
				Logger.logD(TAG, "[downloadFile] Finished");
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				closeQuietly(out);
				closeQuietly(is);
				if (conn != null)
				{
					conn.disconnect();
				}
				// The partial file is removed so the exists check will not treat it as cached on a
				// later request.
				imageFile.delete();
			}
		}
		else 
		{
			Logger.logD(TAG, "file " + name +" exists");
		}
	}

	private static void closeQuietly(Closeable theCloseable)
	{
		if (theCloseable == null)
		{
			return;
		}
		try
		{
			theCloseable.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


    
	public static Drawable getDrawable(String theUrl)
    {
		Drawable drawable = null;
		// A null or blank URL returns null without touching the disk.
		if ((theUrl == null) || (theUrl.trim().length() <= 0))
		{
			return drawable;
		}
		String path =  imageSavePath + "/" +  CribSheetUtils.covertUrlToName(theUrl);
		try
		{
			// A missing or undecodable file yields null, as does running out of memory while
			// decoding a large image.
			drawable =  Drawable.createFromPath(path);
		}
		catch  (OutOfMemoryError e) 
		{
			e.printStackTrace();
		}
		return drawable;
	}
    
}
