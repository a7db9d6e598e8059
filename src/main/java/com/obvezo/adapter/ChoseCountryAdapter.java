/*
 * Shows a list of entries by their article type name and, when one is tapped, either opens a
 * sub-list or broadcasts the chosen name, depending on the flag given at construction. With flag
 * "1", an entry that has children opens ChoseCityActivity with its child list. A childless entry
 * is broadcast under "get_Country_CityName". Flags "2" and "3" broadcast the name under
 * "get_nature" and "get_major". After any tap the hosting activity is finished, so the
 * constructor's Activity argument is relied on being an Activity.
 */
package com.obvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvezo.activity.ChoseCityActivity;
import com.obvezo.activity.R;
import com.obvezo.entity.NewsEntity;

import java.util.ArrayList;

/**
* ClassName:ChoseCountryAdapter
* Function: 城市、性质、专业适配器
*/
public class ChoseCountryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context context;
	private ArrayList<NewsEntity> list;
	
	/**
	 * Picks the click behaviour: "1", "2" or "3"; any other value sends nothing but still finishes
	 * the activity.
	 */
	private String flag;

	public ChoseCountryAdapter(Activity countryActivity,ArrayList<NewsEntity> list,String flag) {
		context = countryActivity;
		this.list = list;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsEntity  countryEntity = list.get(position);
		// This new holder only matters when a row is inflated; a recycled row's holder is read
		// back from its tag below.
		ViewHolder vHolder = new ViewHolder();
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_chose_country, null);
			
			vHolder.countryName = (TextView) convertView.findViewById(R.id.countryName);
			
			convertView.setTag(vHolder);
		}
		
		vHolder = (ViewHolder) convertView.getTag();
		vHolder.countryName.setText(countryEntity.getArticletypename());
					
		return convertView;
	}

	/**
	 * Every branch reads the tapped entry's article type name, and all of them end by finishing
	 * the current activity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//flag  城市、性质、专业
		if ("1".equals(flag)) {
				// Only an entry with a non-empty child list opens the next level; for example, an
				// entry with three children passes those three on as "cityList".
				if (list.get(position).getChild_list().size() != 0) {
					Intent intent = new Intent(context, ChoseCityActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("cityList", list.get(position).getChild_list());
					bundle.putString("countryName", list.get(position).getArticletypename());
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("country_andCity_name", list.get(position).getArticletypename());
					intent.setAction("get_Country_CityName");
					// A leaf entry ends the choice here: its name goes out as a broadcast instead
					// of opening another screen.
					context.sendBroadcast(intent, null);
				}
		} else if ("2".equals(flag)) {
			Intent intent = new Intent();
			intent.putExtra("nature_name", list.get(position).getArticletypename());
			intent.setAction("get_nature");
			context.sendBroadcast(intent, null);
		} else  if ("3".equals(flag) ){
			Intent intent = new Intent();
			intent.putExtra("major_name", list.get(position).getArticletypename());
			intent.setAction("get_major");
			context.sendBroadcast(intent, null);
		}
		
		((Activity) context ).finish();
	}

	class ViewHolder{
		TextView countryName;
	}
}
