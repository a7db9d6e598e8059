/*
 * List adapter that shows each NewsEntity's title, author and stored date, and opens
 * NewsDetailedActivity for a clicked row. It keeps the caller's list reference, so the caller's
 * later changes show after notifyDataSetChanged. As the click listener, it serializes the entity
 * under "newEntity_detailed" with type "3".
 */
package com.obvezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvezo.activity.NewsDetailedActivity;
import com.obvezo.activity.R;
import com.obvezo.entity.NewsEntity;

import java.util.ArrayList;

public class BiddingAdaptr extends BaseAdapter implements AdapterView.OnItemClickListener{
	private Context context;
	private ArrayList<NewsEntity> list;

	public BiddingAdaptr(Context context, ArrayList<NewsEntity> newsListAll) {
		this.context = context;
		this.list = newsListAll;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NewsEntity newsEntity = list.get(position);
		// Views are looked up once per inflated row and kept in a ViewHolder tag. Recycled rows
		// reuse it, and only the texts are rebound.
		if(convertView == null){
			ViewHolder viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bidding, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.author = (TextView) convertView.findViewById(R.id.author);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.create_time);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.title.setText(newsEntity.getTitle());
		viewHolder.author.setText(newsEntity.getAuthor());
		viewHolder.createTime.setText(newsEntity.getInDBDate());
		return convertView;
	}

	class ViewHolder{
		TextView title, author, createTime;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is one above the list index, so position 1 opens element 0. The
		// entity's stored position is the clicked one, not the index, and the entity is changed in
		// place before it is sent.
		NewsEntity newsDetailEntity = list.get(position - 1);
		newsDetailEntity.setMe_title_below(context.getResources().getString(R.string.bidding_procurement));
		newsDetailEntity.setPosition(String.valueOf(position));
		Bundle bundle = new Bundle();
		bundle.putSerializable("newEntity_detailed", newsDetailEntity); 
		Intent intent = new Intent(context, NewsDetailedActivity.class);
		intent.putExtra("type_detailed", "3"); 
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
