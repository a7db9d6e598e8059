/*
 * Fills a list of notices, each row showing one entry's notification title, author, time and
 * content. A row view is inflated only when none is recycled, and its four text views are looked
 * up once and kept in a ViewHolder tag for later binds.
 */
package com.obvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvezo.activity.R;
import com.obvezo.entity.NewsEntity;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

	private ArrayList<NewsEntity> list;
	private Context context;

	/**
	 * The given list is kept by reference, so changes made to it appear once the adapter is told
	 * to refresh.
	 */
	public NotificationAdapter(Activity activity, ArrayList<NewsEntity> newsList) {
		this.list = newsList;
		this.context = activity;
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

		NewsEntity newsEntity = list.get(position);
		if (convertView == null) {

			ViewHolder viewHolder = new ViewHolder();

			convertView = View.inflate(context, R.layout.item_notice_me, null);

			viewHolder.text_title = (TextView) convertView
					.findViewById(R.id.text_title);
			viewHolder.author_text = (TextView) convertView
					.findViewById(R.id.author_text);
			viewHolder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			viewHolder.text_content = (TextView) convertView
					.findViewById(R.id.text_content);

			convertView.setTag(viewHolder);
		}
		// Every bind overwrites all four texts, so a recycled row never shows values from the
		// entry it held before.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.text_title.setText(newsEntity.getNotificationTitle());
		viewHolder.author_text.setText(newsEntity.getAuthor());
		viewHolder.time_text.setText(newsEntity.getNotificationTime());
		viewHolder.text_content.setText(newsEntity.getNotificationContent());

		return convertView;
	}


	class ViewHolder {
		TextView text_title;
		TextView author_text;
		TextView time_text;
		TextView text_content;
	}
}
