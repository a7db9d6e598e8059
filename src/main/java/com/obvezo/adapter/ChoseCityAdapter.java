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
import com.obvezo.entity.NewsEntity;

import java.util.ArrayList;

/**
* ClassName:ChoseCityAdapter
* Function: 城市适配器, the cities of the province picked in ChoseCountryAdapter
*/
public class ChoseCityAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Context context;
	private ArrayList<NewsEntity> list;
	/** The province the cities belong to. */
	private String countryName;

	public ChoseCityAdapter(Activity cityActivity, ArrayList<NewsEntity> cityList, String countryName) {
		context = cityActivity;
		this.list = cityList;
		this.countryName = countryName;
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
		NewsEntity cityEntity = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_chose_country, null);
			ViewHolder vHolder = new ViewHolder();
			vHolder.countryName = (TextView) convertView.findViewById(R.id.countryName);
			convertView.setTag(vHolder);
		}
		ViewHolder vHolder = (ViewHolder) convertView.getTag();
		// Each city's name is kept in article (from the server's "cityName").
		vHolder.countryName.setText(cityEntity.getArticle());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The address is sent back as "province city"; the personal information screen shows it
		// as it is.
		Intent intent = new Intent();
		intent.putExtra("country_andCity_name", countryName + " " + list.get(position).getArticle());
		intent.setAction("get_Country_CityName");
		context.sendBroadcast(intent, null);

		((Activity) context).finish();
	}

	class ViewHolder {
		TextView countryName;
	}
}
