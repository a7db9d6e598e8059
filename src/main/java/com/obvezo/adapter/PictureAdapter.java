package com.obvezo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.activity.R;

/**
 * Fixed grid of an image over a title (the Me tab's and the home page's menus); the host grid maps clicks by position.
 * An empty title leaves the cell's text blank.
 */
public class PictureAdapter extends BaseAdapter {

	private String[] titles;
	private int[] images;
	private Activity activity;

	public PictureAdapter(String[] titles, int[] images, Activity activity) {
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
			convertView = View.inflate(activity, R.layout.item_picture, null);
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
