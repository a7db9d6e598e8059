/*
 * Binds a NewsEntity list to item_home_picture cells. Each bind loads the entry's image URL
 * through the Universal Image Loader singleton, sets its title and installs a click listener. That
 * listener starts WelHtmlActivity with the entry's content link and the shared title as extras.
 */
package com.obvezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.activity.R;
import com.obvezo.activity.WelHtmlActivity;
import com.obvezo.entity.NewsEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One picture with its name per entry of a home page list (企业排名, 品牌直达 or 金牌供应商).
 * Tapping an entry opens its content page in WelHtmlActivity under the list's title.
 */
public class HomePictureAdapter extends BaseAdapter {

	/** May be null: the parser gives null for an empty list. */
	private ArrayList<NewsEntity> list;
	private Context context;
	/**
	 * Shared by every cell: each opened page receives this same string as its title extra.
	 */
	private String title;

	public HomePictureAdapter(Context context, ArrayList<NewsEntity> list, String title) {
		this.context = context;
		this.list = list;
		this.title = title;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never calls getView for it.
		return list == null ? 0 : list.size();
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
		final NewsEntity entity = list.get(position);
		// Views are inflated only when no recycled cell is offered; the ViewHolder tag then spares
		// the two findViewById lookups on later binds.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_home_picture, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.home_picture = (ImageView) convertView.findViewById(R.id.home_picture);
			viewHolder.home_picture_title = (TextView) convertView.findViewById(R.id.home_picture_title);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		ImageLoader.getInstance().displayImage(entity.getImage(), viewHolder.home_picture);
		viewHolder.home_picture_title.setText(entity.getTitle());
		// Set on every bind, not only at inflation, because a recycled cell may have shown another
		// entry and would otherwise open that one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WelHtmlActivity.class);
				intent.putExtra("activityOrNoticeContent", entity.getContent());
				intent.putExtra("title", title);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView home_picture;
		TextView home_picture_title;
	}
}
