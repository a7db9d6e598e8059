package com.obvezo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.activity.R;

/**
 * Fixed grid of an image over a title, one cell per title; the host grid maps clicks by position.
 */
public class HomeTextPictureAdapter extends BaseAdapter {

	private String[] titles;
	private int[] images;
	private Activity activity;

	/**
	 * @param flag which grid the cells belong to; "1", the home page menu, is the only one
	 */
	public HomeTextPictureAdapter(String[] titles, int[] images, Activity activity, String flag) {
		this.titles = titles;
		this.images = images;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_home_text_picture, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.picture_image = (ImageView) convertView.findViewById(R.id.picture_image);
			viewHolder.picture_title = (TextView) convertView.findViewById(R.id.picture_title);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.picture_image.setImageResource(images[position]);
		viewHolder.picture_title.setText(titles[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView picture_image;
		TextView picture_title;
	}
}
