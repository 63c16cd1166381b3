/*
 * Binds SponsoredContentVO entries to a resources list made of a header image at position 0,
 * content rows and title-only divider rows. getView picks the layout from the position and the
 * item's isContent flag, and reuses a recycled view when its tag matches. populate fills the
 * title, the brief text and the review marker colour. It also sets an ad image from
 * ImageLoaderManager and a like button that reports the position to the share listener. isEnabled
 * lets only content rows be selected.
 */
package com.cc.cribsheet.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.R;
import com.cc.cribsheet.interfaces.OnShareStoryListener;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.utils.Logger;

import java.util.List;

public class ResourcesAdapter extends BaseAdapter {
	private static final String TAG = ResourcesAdapter.class.getName();
	private List<SponsoredContentVO> list;
	private LayoutInflater inflater;
	private Context context;
	private OnShareStoryListener shareListener;
	
	
	public ResourcesAdapter(Context theContext, List<SponsoredContentVO> theList, OnShareStoryListener shareListener) {
		list = theList;
		inflater = LayoutInflater.from(theContext);
		context = theContext;
		this.shareListener = shareListener;
	}
	
	
	@Override
	public boolean isEnabled(int position) {

		// Position 0 shows the header image, yet whether it is enabled still comes from the
		// isContent flag of the list entry at index 0.
		SponsoredContentVO scvo = list.get(position);
		return scvo.isContent();
		
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int thePosition) {
		return thePosition;
	}

	@Override
	public long getItemId(int thePosition) {
		return thePosition;
	}

	@Override
	public View getView(final int position, View theView, ViewGroup parent) {

		// An OutOfMemoryError during inflation or drawable loading is printed and swallowed. The
		// method then returns an empty placeholder view for that row.
		try {
			// The header row inflates a new resources_image view on every call, ignoring any
			// recycled view, and loads resources_bg into it.
			if (position == 0) {
				theView = inflater.inflate(R.layout.resources_image, null);
				ImageView image = (ImageView)theView.findViewById(R.id.image_resources_inf);
				Drawable drawable = context.getResources().getDrawable(R.drawable.resources_bg);
				image.setImageDrawable(drawable);
			}
			else {
				final SponsoredContentVO item = list.get(position);
				HolderBase holder;
				if (item.isContent()) {
					if (theView == null) {					
						theView = inflater.inflate(R.layout.resources_item, null);
						holder = new Holder();
						holder.textTitle = (TextView)theView.findViewById(R.id.text_resource_title);
						((Holder)holder).textContent = (TextView)theView.findViewById(R.id.text_resource_conent);
						((Holder)holder).imageMarker = (ImageView) theView.findViewById(R.id.image_resource_marker);			
						((Holder)holder).imageAd = (ImageView) theView.findViewById(R.id.image_res);
						((Holder)holder).imageFacebook = (ImageView) theView.findViewById(R.id.imageFacebook);
						
						theView.setTag(holder);		
					}
					else {
						holder = (HolderBase) theView.getTag();
						// A recycled header or divider view does not carry a Holder tag, so the
						// content layout is inflated fresh.
						if (!(holder instanceof Holder)) {
							theView = inflater.inflate(R.layout.resources_item, null);
							holder = new Holder();
							holder.textTitle = (TextView)theView.findViewById(R.id.text_resource_title);
							((Holder)holder).textContent = (TextView)theView.findViewById(R.id.text_resource_conent);
							((Holder)holder).imageMarker = (ImageView) theView.findViewById(R.id.image_resource_marker);		
							((Holder)holder).imageAd = (ImageView) theView.findViewById(R.id.image_res);
							((Holder)holder).imageFacebook = (ImageView) theView.findViewById(R.id.imageFacebook);
							theView.setTag(holder);
						}				
					}
				}
				else {
					// Divider rows use the glossary_letter layout and show only the title.
					if (theView == null) {
						theView = inflater.inflate(R.layout.glossary_letter, null);
						holder = new HolderBase();
						holder.textTitle = (TextView)theView.findViewById(R.id.text_glossary_letter);
					}
					else {
						holder = (HolderBase) theView.getTag();
						// Reuse happens only when the tag is a HolderMore; otherwise a new divider
						// view is inflated and tagged with a HolderMore.
						if (!(holder instanceof HolderMore)) {
							theView = inflater.inflate(R.layout.glossary_letter, null);
							holder = new HolderMore();
							holder.textTitle = (TextView)theView.findViewById(R.id.text_glossary_letter);
							theView.setTag(holder);
						}
					}				
				}
				populate(holder, item, position);
			}
			theView.setDrawingCacheEnabled(false);
		} catch(OutOfMemoryError err) {
			err.printStackTrace();
			return new View(context);
		}
		

		
		
		return theView;
	}
	
	
	private void populate(HolderBase theHolder, SponsoredContentVO item, final int position) {
		if (theHolder instanceof Holder) {
			theHolder.textTitle.setText(item.getTitle());
			((Holder)theHolder).textContent.setText(item.getContentBrief());
			((Holder)theHolder).imageMarker.setImageResource(R.drawable.pointer_multicolor);
			
			// Reviewed items get a light gray marker background. Others get the app tint, which is
			// read from ApplicationInfo on each bind.
			boolean check = item.getReview();
			if (check) {
				((Holder)theHolder).imageMarker.setBackgroundColor(Color.LTGRAY);
			}
			else {
				ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
				int tint = appInfo.getTint();
				
				((Holder)theHolder).imageMarker.setBackgroundColor(tint);
			}
			
			String url = item.getAdImage();
			
			// Logs the ad image URL at error level on every bind of a content row.
			Logger.logE(TAG, "ad_image url = " + url);
			
			// A null drawable from the loader hides the ad image with GONE, which removes its
			// space from the row.
			Drawable drawable = ImageLoaderManager.getDrawable(url);
			
			
			if (drawable != null) {
				((Holder)theHolder).imageAd.setImageDrawable(drawable);
				((Holder)theHolder).imageAd.setVisibility(View.VISIBLE);
			}
			else
				((Holder)theHolder).imageAd.setVisibility(View.GONE);
			
			
			
			//setup like button
			((Holder)theHolder).imageFacebook.setBackgroundResource(R.drawable.try_again_button);
			((Holder)theHolder).imageFacebook.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A null listener makes the tap do nothing.
					if (shareListener != null )
						shareListener.onShareStoryClick(position);
					
				}
			});
			// The like icon is reset from isLiked on every bind, so a recycled row shows this
			// item's state.
			if (item.isLiked()) {
				((Holder)theHolder).imageFacebook.setImageResource(R.drawable.liked_deals);
			} else
				((Holder)theHolder).imageFacebook.setImageResource(R.drawable.like_deals);
			
			
			
		}
		else {
			// Divider rows set only the title, shown in the glossary letter view.
			theHolder.textTitle.setText( item.getTitle() );
			
			
		}		
	}

	
/**
 * Swaps the backing list reference; getCount, isEnabled and getView read the new list from then
 * on.
 */
public void update(List<SponsoredContentVO> theList) {
		
		list = theList;
	}
	
	
	
	class HolderBase {
		TextView textTitle;
	}
	
	class Holder extends HolderBase {

		TextView textContent;
		ImageView imageMarker;
		ImageView imageAd;
		ImageView imageFacebook;
	}
	
	class HolderMore extends HolderBase {
		
	}
}
