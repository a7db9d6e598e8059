/*
 * Shows either help entries or language entries in one list, and opens a tapped entry's link in
 * WelHtmlActivity. The flag given at construction decides both which text a row shows and which
 * link and title are passed on. Flag "1" means help and flag "2" means language.
 */
package com.obvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvezo.activity.R;
import com.obvezo.activity.WelHtmlActivity;
import com.obvezo.entity.NewsEntity;

import java.util.ArrayList;

/**
* ClassName:HelpLangeAdapter
* Function: 帮助、语言版本适配器
*/
public class HelpLangeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context context;
	private ArrayList<NewsEntity> list;
	
	private String flag;

	public HelpLangeAdapter(Activity activity, ArrayList<NewsEntity> list,
			String flag) {
		context = activity;
		this.list = list;
		this.flag = flag;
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
		NewsEntity entity = list.get(position);
		ViewHolder vHolder = new ViewHolder();

		if (convertView == null) {
			// Reuses the item_chose_country row layout and its countryName text view for the
			// title.
			convertView = View.inflate(context, R.layout.item_chose_country,
					null);

			vHolder.title = (TextView) convertView
					.findViewById(R.id.countryName);

			convertView.setTag(vHolder);
		}

		vHolder = (ViewHolder) convertView.getTag();
		// With a flag other than "1" or "2", no text is set, and a recycled row keeps its old
		// title.
		if ("1".equals(flag)) {
			vHolder.title.setText(entity.getHelpTitle());
		} else if ("2".equals(flag)) {
			vHolder.title.setText(entity.getTitle());
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With a flag other than "1" or "2", the screen still opens but receives no title or link
		// extras.
		Intent intent = new Intent(context, WelHtmlActivity.class);//进入到帮助详情界面
		if ("1".equals(flag)) {//帮助 
			intent.putExtra("title", "帮助");
			intent.putExtra("activityOrNoticeContent", list.get(position).getHelpContentLink());
		} else if ("2".equals(flag)) {//语言
			intent.putExtra("activityOrNoticeContent", list.get(position).getContentLink());
			intent.putExtra("title", "兰格");
		}
		context.startActivity(intent);
	}

	class ViewHolder {
		TextView title;
	}
}
