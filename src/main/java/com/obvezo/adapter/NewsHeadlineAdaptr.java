/*
 * Binds news rows and keeps them in step with the detail screen they open. A tap registers a
 * broadcast receiver for the action_watched action and then starts the detail activity with the
 * tapped entry. When a matching broadcast arrives, the receiver updates that entry's read flag,
 * read count, praise state and stored flag in the shared list, refreshes the rows and unregisters
 * itself. The myReceiver field holds the one receiver currently waiting.
 */
package com.obvezo.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvezo.activity.NewsDetailedActivity;
import com.obvezo.activity.R;
import com.obvezo.entity.NewsEntity;
import com.obvezo.util.CommonUtil;

import java.util.ArrayList;

/**
 * 行情新闻列表 Adapter
 */
public class NewsHeadlineAdaptr extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private ArrayList<NewsEntity> list;
	private Context context;
	private String mTitle;
	private MyReceiver myReceiver;
	private String infoType;

	public NewsHeadlineAdaptr(Context activity, ArrayList<NewsEntity> mnewsList,String mTitle,String infoType) {
		this.list = mnewsList;
		this.context = activity;
		this.mTitle=mTitle;
		this.infoType=infoType;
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
		NewsEntity news = list.get(position);
		if (convertView == null) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news_headline, null);
			viewHolder.linear_itemNews = (LinearLayout) convertView.findViewById(R.id.linear_itemNews);
			viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			viewHolder.watch_times = (TextView) convertView.findViewById(R.id.watch_times);
			viewHolder.inDBDate = (TextView) convertView.findViewById(R.id.inDBDate);
			viewHolder.image_praiseNum=(ImageView)convertView.findViewById(R.id.image_praiseNum);
			viewHolder.text_praiseNum=(TextView)convertView.findViewById(R.id.text_praiseNum);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.text_title.setText(news.getTitle());
		viewHolder.inDBDate.setText(news.getInDBDate());
		viewHolder.watch_times.setText(news.getReadNum());
		viewHolder.text_praiseNum.setText(news.getPraiseNum());
		// Only "0" and "1" set the icon; any other value leaves whatever icon the recycled view
		// last showed.
		if ("0".equals(news.getIsPraise())) {
			viewHolder.image_praiseNum.setImageResource(R.drawable.praise);
		}else if ("1".equals(news.getIsPraise())) {
			viewHolder.image_praiseNum.setImageResource(R.drawable.praise_blue);
		}
		
		// Unread rows are white and read rows light grey; as with the praise icon, any other value
		// keeps the recycled row's background.
		if ("0".equals(news.getIsRead())) {//未读
			viewHolder.linear_itemNews.setBackgroundColor(Color.parseColor("#ffffff"));
		}else if ("1".equals(news.getIsRead())) {//已读
			viewHolder.linear_itemNews.setBackgroundColor(Color.parseColor("#F0F0F0"));
		}
		
		return convertView;

	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Registering first means the receiver is already listening when the detail activity
		// starts; the tap position is shifted down by one, so a tap at position 3 opens list
		// element 2.
		broadCastReceiver();
		startActivity(position-1);
	}
	
	private void broadCastReceiver(){
		// A receiver still waiting from an earlier tap is replaced, so only one is registered.
		if (myReceiver != null) {
			context.unregisterReceiver(myReceiver);
		}
		myReceiver=new MyReceiver();
		IntentFilter intenFilter=new IntentFilter();
		intenFilter.addAction("action_watched");
		context.registerReceiver(myReceiver, intenFilter);
	}
	
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// All three extras are read as strings; when CommonUtil.isNull reports item_position
			// as absent, nothing changes and the receiver stays registered for a later broadcast.
			String item_position = intent.getStringExtra("item_position");
			String praiseSuccess = intent.getStringExtra("praiseSuccess");
			String isStore = intent.getStringExtra("isStore");
			if (!CommonUtil.isNull(item_position)) {
				int index = parsePosition(item_position);
				// An unparsable or out-of-range index also ends here, likewise keeping the
				// receiver registered.
				if (index < 0 || index >= list.size()) {
					return;
				}
				list.get(index).setIsRead("1");
				String watchTimes = list.get(index).getReadNum();
				// The read count is kept as a numeric string and raised by one, so "41" becomes
				// "42".
				list.get(index).setReadNum(String.valueOf(Integer.parseInt(watchTimes)+1));
				// A praiseSuccess value that CommonUtil.isNull does not flag marks the entry
				// praised and raises its praise count by one, with the same string arithmetic as
				// the read count.
				if (!CommonUtil.isNull(praiseSuccess)) {
					list.get(index).setIsPraise("1");
					String praiseNum=list.get(index).getPraiseNum();
					list.get(index).setPraiseNum(String.valueOf(Integer.parseInt(praiseNum)+1));
				}
				if (!CommonUtil.isNull(isStore)) {
					list.get(index).setIsStore(isStore);
				}
				notifyDataSetChanged();
				// Unregistering and clearing the field lets the next tap register a fresh receiver
				// without going through the replace step in broadCastReceiver.
				context.unregisterReceiver(myReceiver);
				myReceiver = null;
			}
		}
	}

	/**
	 * Turns the broadcast's position text into an index, returning -1 for text that is not an
	 * integer so the range check rejects it.
	 */
	private int parsePosition(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void startActivity(int position) {
		Intent intent=new Intent(context, NewsDetailedActivity.class);
		NewsEntity newsDetailEntity = list.get(position);
		newsDetailEntity.setMe_title_below(mTitle);
		// The entry carries the page title and its own list index as a string, the same form the
		// receiver parses from item_position, and travels as a serializable extra with
		// type_detailed set to "1".
		newsDetailEntity.setPosition(String.valueOf(position));
		Bundle bundle=new Bundle();
		bundle.putSerializable("newEntity_detailed", newsDetailEntity);
		intent.putExtra("type_detailed", "1");
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	class ViewHolder {
		LinearLayout linear_itemNews;
		TextView text_title;
		TextView inDBDate;
		TextView watch_times;
		ImageView image_praiseNum;
		TextView text_praiseNum;
	}

}
