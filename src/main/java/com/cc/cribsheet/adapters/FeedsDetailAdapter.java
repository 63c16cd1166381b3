/*
 * Adapts a list of FeedVO items into uniform rows from customize_news_item_detail_2, each with a
 * name, a large icon, a small type icon and an on/off checkbox. getView inflates only when there
 * is no recycled view and caches the child views in a Holder tag, populateView fills them, and
 * backgrounds alternate white and grey by position. The large icon comes from
 * ImageLoaderManager.getDrawable when that returns one, else from assets under favicons/feeds/;
 * the small one always comes from assets.
 */
package com.cc.cribsheet.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.utils.FeedsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FeedsDetailAdapter extends BaseAdapter{

	private Context context;
	private List<FeedVO> list;
	private int[] colors = new int[] { 0xFFFFFFFF, 0xFFB5B5B5 };
	private LayoutInflater inflater;

	public FeedsDetailAdapter(Context context, List<FeedVO> theFeedList) {
		this.context = context;
		list = theFeedList;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FeedVO newsVO = list.get(position);

		Holder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.customize_news_item_detail_2, null);

			holder = new Holder();
			holder.imageIcon = (ImageView) convertView
					.findViewById(R.id.image_dialog_cat_source);
			holder.imageIconSmall = (ImageView) convertView
					.findViewById(R.id.image_dialog_cat_source_small_2);
			holder.textSourceName = (TextView) convertView
					.findViewById(R.id.text_dialog_cat_name);

			holder.check = (CheckBox) convertView
					.findViewById(R.id.checkcustdetail);

			convertView.setTag(holder);

		} else {

			// This adapter has only one layout, so a recycled view's tag is always a Holder and is
			// reused as is; setting the tag again leaves it unchanged.
			holder = (Holder) convertView.getTag();
			convertView.setTag(holder);

		}
		populateView(holder, newsVO);

		// Alternate item backgrounds to make a more readable list
		int colorPos = position % colors.length;
		// Even positions get white, odd ones the grey 0xFFB5B5B5; it is set on every bind because
		// recycled views keep their old colour.
		convertView.setBackgroundColor(colors[colorPos]);
		return convertView;
	}

	private void populateView(Holder holder, FeedVO newsVO) {
		String iconName = FeedsUtils.getSourceIconNameByType(newsVO.getType());
		String iconSmallName = FeedsUtils.getIconNameByType(newsVO.getType());

		Drawable iconDraw = null;

		String thumbUrl = newsVO.getIcon();

		// A null result falls through to the bundled asset named by the feed type.
		iconDraw = ImageLoaderManager.getDrawable(thumbUrl);

		if (iconDraw == null) {
			InputStream iconStream;
			try {
				iconStream = context.getAssets().open(
						"favicons/feeds/" + iconName);
				iconDraw = Drawable.createFromStream(iconStream, iconName);
				iconStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		Drawable iconDrawSmall = null;
		InputStream iconStream;
		try {
			iconStream = context.getAssets().open(
					"favicons/feeds/" + iconSmallName);
			iconDrawSmall = Drawable.createFromStream(iconStream,
					iconSmallName);
			iconStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		holder.imageIcon.setImageDrawable(iconDraw);
		holder.imageIconSmall.setImageDrawable(iconDrawSmall);
		holder.check.setChecked(newsVO.isTurnedOn());
		holder.textSourceName.setText(newsVO.getName());
	}

	/**
	 * A view cache kept as each row's tag, so findViewById runs once per inflated row.
	 */
	class Holder {
		TextView textSourceName;
		CheckBox check;
		ImageView imageIcon, imageIconSmall;
	}

}
