/*
 * Shows a set of photos as a swipeable full-size ImageSwitcher above a thumbnail Gallery, reading
 * each image from the application cache directory once it is available. A caller sets the photos
 * and description, inflates the view with getContentView, then calls show. show registers a
 * broadcast receiver, opens a progress dialog and walks the photo list. Images ImageLoaderManager
 * already holds are broadcast at once, and the rest are queued. Each "action.image.loaded"
 * broadcast for a name in this gallery appends to listImages, which the adapter shares, and the
 * first arrival replaces the dialog with that image. currentItem tracks the shown index for swipes
 * and thumbnail taps, and reset unregisters the receiver.
 */
package com.cc.cribsheet.view.controller;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.GalleryAdapter;
import com.cc.cribsheet.model.vo.PhotoVO;
import com.cc.cribsheet.utils.CribSheetUtils;
import com.cc.cribsheet.utils.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller for photo gallery
 * 
 */
public class PhotoGalleryController implements ViewSwitcher.ViewFactory {

	final private static String TAG = PhotoGalleryController.class.getName();

	/**
	 * Minimum horizontal travel in pixels for a touch to count as a swipe.
	 */
	private static final int SLIDE_LENGTH = 100;

	private Context context;
	private String galleryDescription;
	private Gallery gallery;
	private View viewGallery;
	private List<PhotoVO> photos;

	/**
	 * Converted names of every photo requested by the current show, used to ignore load broadcasts
	 * for images not in this gallery.
	 */
	private ArrayList<String> listImagesNames;
	/**
	 * Names of images that have arrived, in arrival order; the adapter holds this same list, so
	 * its positions match Gallery positions and currentItem.
	 */
	private ArrayList<String> listImages;

	private ProgressDialog progressDialog;
	/**
	 * Index into listImages of the image in the switcher; swipes that would leave 0..size-1 are
	 * undone.
	 */
	private int currentItem;

	private float startX;
	private float endX;
	private float startY;
	private float endY;

	/**
	 * Lets reset unregister only after show has registered, since unregistering a receiver that is
	 * not registered throws IllegalArgumentException.
	 */
	private boolean isRegistred;

	private ImageSwitcher mSwitcher;

	private GalleryAdapter adapter;


	/**
	 * Only the "action.image.loaded" action is acted on; its "image.name" extra is passed through
	 * covertUrlToName before every lookup.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("action.image.loaded")) {
				String imageName = intent.getStringExtra("image.name");

				if (listImagesNames
						.contains(CribSheetUtils.covertUrlToName(imageName))) {
					// Arrival order, not the order of photos, decides each image's position in the
					// strip.
					listImages.add(CribSheetUtils.covertUrlToName(imageName));
					adapter.notifyDataSetChanged();

					// Only the first arrival ends the wait and fills the empty switcher; later
					// ones just grow the thumbnail strip.
					if (listImages.size() == 1) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						// Reads the file under the same converted name that is kept in
						// listImagesNames.
						String fileName = getApp().getCacheDir() + "/"
								+ CribSheetUtils.covertUrlToName(imageName);
						Bitmap bitmap = null;
						try {
							bitmap = decodeFile(fileName);
						} catch (IOException e) {
							e.printStackTrace();
						}

						Drawable drawable = new BitmapDrawable(bitmap);
						if (drawable != null) {
							mSwitcher.setImageDrawable(drawable);
						}

					}
				}
			}
		}
	};

	/**
	 * Public constructor
	 * 
	 * @param context
	 */
	public PhotoGalleryController(Context context) {
		this.context = context;

		initModel();
	}

	/**
	 * Initialize model
	 */
	private void initModel() {
		isRegistred = false;
		currentItem = 0;

		listImagesNames = new ArrayList<String>();
		listImages = new ArrayList<String>();

		// Adapter and controller share listImages, so adding to it and calling
		// notifyDataSetChanged is enough to refresh the thumbnails.
		adapter = new GalleryAdapter(context, listImages);
	}

	/**
	 * Initialize widgets
	 */
	private void initWidgets() {
		/* Image switcher */
		mSwitcher = (ImageSwitcher) viewGallery.findViewById(R.id.switcher);
		// The switcher builds its image views through makeView.
		mSwitcher.setFactory(this);
		mSwitcher.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// A swipe runs from the down point to the up point: down at x=300 and up at x=150
				// gives xx=150, so the next image loads unless the finger also moved down by 150
				// or more; up at x=450 gives endX-startX=150 and loads the previous one.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					startY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					endX = event.getX();
					endY = event.getY();

					float xx = startX - endX;
					float yy = endY - startY;
					if (xx > SLIDE_LENGTH && xx > yy) {
						doLoadNextImage();
					}
					if ((endX - startX) > SLIDE_LENGTH) {
						doLoadPrevImage();
					}

					break;
				}
				// Returning true consumes the event so the switcher keeps getting the ACTION_UP
				// that follows ACTION_DOWN.
				return true;
			}

		});

		/* Gallery */
		gallery = (Gallery) viewGallery.findViewById(R.id.gallery);

		/* Set the adapter to our Gallery */
		gallery.setAdapter(adapter);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The slide direction depends on whether the tapped thumbnail lies left or right
				// of the current one; tapping the current one cross-fades instead.
				if (position < currentItem) {
					mSwitcher.setInAnimation(AnimationUtils.loadAnimation(
							context, R.anim.push_right_in));
					mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
							context, R.anim.push_right_out));
				}

				if (position > currentItem) {
					mSwitcher.setInAnimation(AnimationUtils.loadAnimation(
							context, R.anim.push_left_in));
					mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
							context, R.anim.push_left_out));
				}

				if (position == currentItem) {
					mSwitcher.setInAnimation(AnimationUtils.loadAnimation(
							context, android.R.anim.fade_in));
					mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
							context, android.R.anim.fade_out));
				}

				String imageName = getApp().getCacheDir() + "/"
						+ listImages.get(position);
				Bitmap bitmap = null;
				try {
					bitmap = decodeFile(imageName);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError le) {
					le.printStackTrace();
				}

				Drawable drawable = new BitmapDrawable(bitmap);
				if (drawable != null && mSwitcher!=null) {
					mSwitcher.setImageDrawable(drawable);
				}

				// Recorded after the animation choice so the next tap compares against this
				// position.
				currentItem = position;
			}

		});

		TextView textDesc = (TextView) viewGallery
				.findViewById(R.id.text_gallery_desc);
		textDesc.setText(galleryDescription);
	}

	/**
	 * Request images for gallery
	 */
	private void requestImages() {
		ImageLoaderManager service = ImageLoaderManager.getManager();

		// Both lists are cleared so a repeated show starts from an empty strip.
		listImagesNames.clear();
		listImages.clear();

		adapter.notifyDataSetChanged();

		for (int i = 0; i < photos.size(); i++) {
			PhotoVO photo = photos.get(i);

			String imageUrl = photo.getLocationFull();
			Drawable drawable = null;

			drawable = ImageLoaderManager.getDrawable(imageUrl);
			Logger.logD(TAG, "[requestImages] drawable = " + drawable);

			// Images the loader already holds get a broadcast straight away, so they take the same
			// path as freshly downloaded ones.
			if (drawable != null) {
				String name = CribSheetUtils.covertUrlToName(imageUrl);

				Intent i1 = new Intent("action.image.loaded");
				i1.putExtra("image.name", name);
				// Broadcasts are delivered asynchronously, so the name appended at the end of this
				// iteration is in listImagesNames when the receiver checks it.
				context.sendBroadcast(i1);
			} else {
				// Without a manager, uncached images are not queued.
				if (service != null) {
					service.addToQueue(imageUrl);
				}
			}
			listImagesNames.add(CribSheetUtils.covertUrlToName(imageUrl));
		}
	}

	/**
	 * Load the next image to the screen
	 */
	private void doLoadNextImage() {
		// Increment first, then undo if past the end: with 3 images and currentItem 2 it becomes
		// 3, fails 3 < 3 and returns to 2.
		currentItem++;
		if (currentItem < listImages.size()) {
			mSwitcher.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));

			String imageName = getApp().getCacheDir() + "/"
					+ listImages.get(currentItem);
			Bitmap bitmap = null;
			try {
				bitmap = decodeFile(imageName);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError le) {
				le.printStackTrace();
			}

			Drawable drawable = new BitmapDrawable(bitmap);
			if (drawable != null && mSwitcher!=null) {
				mSwitcher.setImageDrawable(drawable);
			}

			// Keeps the thumbnail selection in step with the switcher.
			gallery.setSelection(currentItem, true);
		} else {
			currentItem--;
		}
	}

	/**
	 * Load the prev image to the screen
	 */
	private void doLoadPrevImage() {
		// From 0 it goes to -1, fails the check and returns to 0.
		currentItem--;
		if (currentItem >= 0) {
			mSwitcher.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));

			String imageName = getApp().getCacheDir() + "/"
					+ listImages.get(currentItem);
			Bitmap bitmap = null;
			try {
				bitmap = decodeFile(imageName);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError le) {
				le.printStackTrace();
			}

			Drawable drawable = new BitmapDrawable(bitmap);
			if (drawable != null && mSwitcher!=null) {
				mSwitcher.setImageDrawable(drawable);
			}

			gallery.setSelection(currentItem, true);
		} else {
			currentItem++;
		}
	}

	/**
	 * Decodes an image file, downsampled according to its size and the
	 * display density
	 * 
	 * @param fileName
	 * @throws IOException
	 */
	private Bitmap decodeFile(String fileName) throws IOException,
			OutOfMemoryError {
		// Decode image size
		BitmapFactory.Options outOpts = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		outOpts.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(fileName);
		BitmapFactory.decodeStream(in, null, outOpts);

		// Double the scale while both halved dimensions stay at least 250
		float scale;
		// Starts at the display density and doubles while both sides divided by twice the scale
		// stay at least 250: density 1.5 and a 2000x1500 file give 3 (666 and 500), then 6 (333
		// and 250), then stop because 2000/6/2 is 166, so scale is 6.
		for (scale = Resources.getSystem().getDisplayMetrics().density; outOpts.outWidth
				/ scale / 2.0F >= 250.0F
				&& outOpts.outHeight / scale / 2.0F >= 250.0F; scale *= 2.0F) {
		}

		// The bounds pass consumed the stream, so a fresh one is opened for the real decode.
		in.close();

		// Decode with inSampleSize option
		in = new FileInputStream(fileName);
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		// The cast truncates, so a density of 1.5 with no doubling gives a sample size of 1, a
		// full-size decode.
		o2.inSampleSize = (int) scale;
		Bitmap b;
		try {
			b = BitmapFactory.decodeStream(in, null, o2);
		} finally {
			in.close();
		}

		return b;
	}

	/**
	 * Register broadcast receiver
	 */
	private void doRegisterReciever() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("action.image.loaded");
		iFilter.addAction("error.connection");
		context.registerReceiver(receiver, iFilter);
		isRegistred = true;
	}

	public View makeView() {
		ImageView i = new ImageView(context);
		i.setBackgroundColor(0xFFFFFFFF);
		// CENTER_INSIDE shrinks large images to fit without enlarging small ones.
		i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		i.setLayoutParams(params);
		return i;
	}

	/**
	 * Inflate XML
	 */
	public View getContentView() {
		// Must run before show, because initWidgets sets mSwitcher and gallery, which the receiver
		// and handlers use, and it reads galleryDescription, which must already be set.
		viewGallery = LayoutInflater.from(context)
				.inflate(R.layout.gallery, null);

		initWidgets();

		return viewGallery;
	}

	/**
	 * Set description to gallery
	 * 
	 * @param descripion
	 */
	public void setGalleryDescription(String descripion) {
		this.galleryDescription = descripion;
	}

	public String getGalleryDescription() {
		return galleryDescription;
	}

	/**
	 * Return application instance
	 */
	private CribSheetApplication getApp() {
		// The cast requires the application class to be CribSheetApplication, otherwise it throws
		// ClassCastException.
		CribSheetApplication app = (CribSheetApplication) context
				.getApplicationContext();

		return app;
	}

	/* ACTIONS */

	/**
	 * Show gallery
	 */
	public void show() {
		doRegisterReciever();

		progressDialog = ProgressDialog.show(context, "", "Loading images...");
		progressDialog.setCancelable(true);

		// Starts at 0 because requestImages empties listImages.
		currentItem = 0;
		requestImages();
	}

	/**
	 * Unregister the receiver and clear the gallery images
	 */
	public void reset() {
		if (isRegistred) {
			context.unregisterReceiver(receiver);
		}

		getApp().setListImagesForGallery(null);

		isRegistred = false;
	}

	/**
	 * Set photos for gallery
	 * 
	 * @param photos
	 */
	public void setPhotos(List<PhotoVO> photos) {
		// requestImages iterates this list, so it must be non-null before show.
		this.photos = photos;
	}
}
