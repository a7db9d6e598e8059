/*
 * Binds market rows to the item_home layout, one NewsEntity per row. Each row shows city, variety,
 * steel mill, material, specification and price. The increase value is rounded to a whole number
 * and then drives the text colour and an up or down arrow.
 */
package com.obvezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvezo.activity.R;
import com.obvezo.entity.NewsEntity;
import com.obvezo.util.CommonUtil;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter{

	private ArrayList<NewsEntity> list;
	private Context context;
	
	public HomeAdapter(Context context ,ArrayList<NewsEntity> homeList) {
		list = homeList;
		this.context = context;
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
		NewsEntity  contents = list.get(position);
		
		// The views are looked up only when a row is first inflated. The holder stored in the tag
		// serves every later bind of that recycled view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home, null);
			
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.country = (Button) convertView.findViewById(R.id.country);
			viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			viewHolder.product = (TextView) convertView.findViewById(R.id.product);
			viewHolder.material = (TextView) convertView.findViewById(R.id.material);
			viewHolder.spec = (TextView) convertView.findViewById(R.id.spec);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.rose = (TextView) convertView.findViewById(R.id.rose);
			viewHolder.image_up = (ImageView) convertView.findViewById(R.id.image_up);
			viewHolder.image_down = (ImageView) convertView.findViewById(R.id.image_down);
			
			convertView.setTag(viewHolder);
		}
		
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.country.setText(contents.getCity());
		viewHolder.item_name.setText(contents.getVariety());
		viewHolder.product.setText(contents.getSteelMill());
		viewHolder.material.setText(contents.getMaterialQualityValue());
		viewHolder.spec.setText(contents.getSpecificationsValue());
		viewHolder.price.setText(contents.getPriceValue());
		// If the increase value is empty, the rose text, colour and arrows are left as the
		// recycled row last had them.
		String rose = contents.getAmountOfIncreaseValue();
		if (!CommonUtil.isNull(rose)) {
			// Math.round rounds halves upward, so "2.5" becomes "3", "-2.5" becomes "-2" and
			// "-2.6" becomes "-3".
			rose = String.valueOf(Math.round(Double.parseDouble(rose)));
			viewHolder.rose.setText(rose);
			// Both arrows and the colour are set on every bind, so a recycled row keeps none of the
			// direction it showed before.
			viewHolder.image_up.setVisibility(View.GONE);
			viewHolder.image_down.setVisibility(View.GONE);
			// The sign is tested on the rounded value, so an increase of "0.4" rounds to "0" and
			// shows in black with no arrow.
			if (Double.parseDouble(rose) > 0) {//如果大于0则显示上升符号
				viewHolder.rose.setTextColor(context.getResources().getColor(R.color.rose_red));
				viewHolder.image_up.setVisibility(View.VISIBLE);
				
			} else if(Double.parseDouble(rose) == 0){//等于0的时候字体颜色为黑色
				viewHolder.rose.setTextColor(context.getResources().getColor(R.color.black));
				
			}else{//否则显示下降符号
				viewHolder.rose.setTextColor(context.getResources().getColor(R.color.home_text_rose_green));
				viewHolder.image_down.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}

	class ViewHolder{
		Button country;
		TextView item_name;
		TextView product;//钢厂						
		TextView material;//材质
		TextView spec;//规格
		TextView price;//价格
		TextView rose;//涨跌
		ImageView image_up;//上升图片箭头
		ImageView image_down;//下降图片箭头
	}
}
