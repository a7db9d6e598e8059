/*
 * Fills one item_message_detailed card per NewsEntity with its messageTitle, messageContent and
 * inDBDate. A ViewHolder kept as the view's tag holds the three TextViews of a recycled card.
 * Every getView call sets all three, so a reused card keeps no text from its earlier message.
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

/**
 * The messages of one subscribed variety, one card each with its title, text and time. No click
 * handling of its own.
 */
public class MessageDetailedAdapter extends BaseAdapter {

	/**
	 * Must not be null, since getCount reads its size directly; it is the caller's list itself, so
	 * the caller's changes appear after notifyDataSetChanged.
	 */
	private ArrayList<NewsEntity> list;
	private Context context;

	public MessageDetailedAdapter(Activity activity, ArrayList<NewsEntity> newsList) {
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
		// Inflated only when no recycled card is offered.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message_detailed, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.message_title = (TextView) convertView.findViewById(R.id.message_title);
			viewHolder.message_content = (TextView) convertView.findViewById(R.id.message_content);
			viewHolder.message_time = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.message_title.setText(newsEntity.getMessageTitle());
		viewHolder.message_content.setText(newsEntity.getMessageContent());
		viewHolder.message_time.setText(newsEntity.getInDBDate());
		return convertView;
	}

	class ViewHolder {
		TextView message_title;
		TextView message_content;
		TextView message_time;
	}
}
