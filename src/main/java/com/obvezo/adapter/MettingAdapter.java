/*
 * Supplies the rows of a meeting list: each row shows one entry's image, and tapping a row opens
 * an HTML page with that entry's content. Rows reuse their views through a ViewHolder stored as
 * the view tag, and the image is loaded through Glide on every bind.
 */
package com.obvezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvezo.activity.R;
import com.obvezo.activity.WelHtmlActivity;
import com.obvezo.entity.NewsEntity;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class MettingAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private ArrayList<NewsEntity> list;
	private Context context;

	private BitmapUtils bitmapUtils;

	public MettingAdapter(Context context, ArrayList<NewsEntity> mnewsList) {
		this.list = mnewsList;
		this.context = context;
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

		NewsEntity photo = list.get(position);

		// A new row view is inflated only when none is recycled, and its holder is kept as the tag
		// so later binds skip the view lookup.
		if (convertView == null) {

			ViewHolder viewHolder = new ViewHolder();

			convertView = View.inflate(context, R.layout.item_metting, null);

			viewHolder.metting_image = (ImageView) convertView
					.findViewById(R.id.metting_image);

			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Memory and disk caching are both off, so each bind fetches the image from its source
		// again; the placeholder shows while loading and the error image if loading fails.
		Glide.with(context).load(photo.getImage())
				.placeholder(R.drawable.default_image)
				.error(R.drawable.error_image).skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(viewHolder.metting_image);

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(context, WelHtmlActivity.class);
		// The tap position is one past the list index, so a tap at position 1 opens list element
		// 0.
		intent.putExtra("activityOrNoticeContent", list.get(position - 1)
				.getContent());
		intent.putExtra("title", "会议");
		context.startActivity(intent);
	}

	class ViewHolder {
		ImageView metting_image;
	}
}
