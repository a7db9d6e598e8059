/*
 * Lists price entries by date and title, shading rows already read, and for customers opens the
 * detail screen for the tapped entry. Before opening it, the adapter registers a receiver for
 * "action_watched_price". The receiver stores the returned position, praise and favourite values
 * in fields and posts a message to the handler. The handler then calls setDatasCache, which
 * updates that entry's read state and counters, redraws the list and unregisters the receiver.
 * Users who are not logged in, or lack customer rights, get a prompt instead.
 */
package com.obvezo.adapter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvezo.activity.NewsDetailedActivity;
import com.obvezo.activity.R;
import com.obvezo.entity.NewsEntity;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.NetURL;
import com.obvezo.util.PreforenceUtils;

import java.util.ArrayList;

/**
* ClassName:CommonPriceAdaptr
* Function: 排行榜、常用价格的adapter
*/
public class CommonPriceAdaptr extends BaseAdapter implements AdapterView.OnItemClickListener {
	private ArrayList<NewsEntity> priceList;
	private Context context;
	private Handler handler;
	/**
	 * These three fields are written by MyReceiver.onReceive and read later in setDatasCache on
	 * the handler's thread, which is how the broadcast values reach the list.
	 */
	private String item_position;
	private String praiseSuccess;
	private String isStore;
	/**
	 * Null when no broadcast is awaited; broadCastReceiver and setDatasCache keep it in step with
	 * what is registered on the context.
	 */
	private MyReceiver myReceiver;
	

	
	/**
	 * 排行榜、常用价格数据
	 * @param activity
	 * @param list_price
	 */
	public CommonPriceAdaptr(Context activity, ArrayList<NewsEntity> list_price) {
		context = activity;
		priceList = list_price;
		// Built with no looper argument, so it runs on the thread that constructed the adapter;
		// setDatasCache therefore touches the list and notifies it from that thread rather than
		// from the receiver.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case NetURL.HANDLER_COMMON_PRICE_ADAPTER://处理接收到客户端广播返回值进行处理----从NewsDetailedActivity的点赞、收藏返回到此适配器
						setDatasCache();
						break;
					}
			};
		};
	}

	@Override
	public int getCount() {
		return priceList.size();
	}

	@Override
	public Object getItem(int position) {
		return priceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsEntity  priceEntity = priceList.get(position);
		ViewHolder viewHolder = new ViewHolder();
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.price_item, null);
			
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.linear_itemPrice = (LinearLayout) convertView.findViewById(R.id.linear_itemPrice);
			
			convertView.setTag(viewHolder);
		}
		
		viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.time.setText(priceEntity.getHtmlDate());
		viewHolder.title.setText(priceEntity.getHtmlTitle());
	
		// Any isRead value other than "0" or "1" leaves the background as the recycled row had it.
		if ("0".equals(priceEntity.getIsRead())) {//当阅读状态为0时---未进行阅读
			viewHolder.linear_itemPrice.setBackgroundColor(Color.parseColor("#ffffff"));//白色-未阅读
		} else if ("1".equals(priceEntity.getIsRead())) {//当阅读状态为1时---进行阅读
			viewHolder.linear_itemPrice.setBackgroundColor(Color.parseColor("#F0F0F0"));//灰色-阅读
		}
		
		return convertView;
	}

	class ViewHolder{
		TextView time;
		TextView title;
		LinearLayout linear_itemPrice;
	}

	/**处理item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Access needs a stored user code and a user type; only type "t" opens the detail screen,
	    // while other non-empty types get the upgrade dialog.
	    String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
        if (!CommonUtil.isNull(userCode)) {
            String userType = PreforenceUtils.getStringData("loginInfo", "userType");
            if (!CommonUtil.isNull(userType)) {
                if ("t".equals(userType)) {//开通客户权限
                    // Registered before the detail screen opens so its broadcast is caught. Each
                    // click replaces myReceiver, unregistering one that is still waiting, and
                    // setDatasCache unregisters it once handled.
                    broadCastReceiver();//注册广播
                    // The list position is shifted by one, so tapping position 1 opens priceList
                    // entry 0.
                    startActivity(position-1);
                } else {
                    dialogMethod();//提示开通客服或提示升级
                }
            }
        } else {
            // Reached when no user code is stored.
            CommonUtil.telephoneMethod(context, "是否查看", "登录后才能查看");
        }
	}
	
	/**
	*开通客服或提示升级-弹框方法
	 */
    private void dialogMethod() {
        // The dialog is shown first, and then its window content is replaced with dialog_other,
        // whose two buttons are wired below.
        final AlertDialog dlg = new AlertDialog.Builder(context, R.style.styletest).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_other);
        Button bt1 = (Button) window.findViewById(R.id.bt1_quxiao);
        Button bt2 = (Button) window.findViewById(R.id.bt2_queding);

        bt1.setOnClickListener(new View.OnClickListener() {//取消
                    @Override
                    public void onClick(View v) {
                        dlg.cancel();
                    }
                });
        bt2.setOnClickListener(new View.OnClickListener() {//确定
                    @Override
                    public void onClick(View v) {
                        // Builds a tel: URI from the telephone string resource and starts a direct
                        // CALL intent before closing the dialog.
                        Uri uri = Uri.parse("tel:" + context.getResources().getString(R.string.telephone));
                        Intent intent = new Intent("android.intent.action.CALL", uri);
                        context.startActivity(intent);
                        dlg.cancel();
                    }
                });
    }
    
    /**
     * broadCastReceiver(注册广播)
     */
    private void broadCastReceiver(){
    	// A receiver still waiting from an earlier tap is replaced, so only one is registered.
    	if (myReceiver != null) {
    		context.unregisterReceiver(myReceiver);
    	}
    	myReceiver = new MyReceiver();
		IntentFilter intenFilter = new IntentFilter();
		// This is the only action the receiver listens for.
		intenFilter.addAction("action_watched_price");//NewsDetailedActivity返回点赞、收藏成功后发送广播可直接处理
		context.registerReceiver(myReceiver, intenFilter);
    }

    /**
     * startActivity:(点击进入价格详情)
     */
    private void startActivity(int position) {
    	Intent intent = new Intent(context, NewsDetailedActivity.class);
    	NewsEntity  priceDetailEntity  = priceList.get(position); 
    	// The entry carries its own index into priceList when it is passed to the detail screen.
    	priceDetailEntity.setPosition(String.valueOf(position));//设置本条在list中位置
    	
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("newEntity_detailed", priceDetailEntity);
    	// The detail screen receives the entry, type "2" and the entry's price type.
    	intent.putExtra("type_detailed", "2");
    	intent.putExtra("priceType", priceList.get(position).getPriceType());//表示不同分类
    	intent.putExtras(bundle);
    	context.startActivity(intent);
	}

	/**broadCast_onReceive(接收广播返回的数据)-----此方法只处理从  NewsDetailedActivity广播返回数据
	 * item_position--点赞的item位置
	 * praiseSuccess--点赞是否成功
	 * isStore--收藏状态
	 * 设置未阅读--->已阅读;点赞之前--->点赞之后，浏览量+1等
	 */
	class MyReceiver extends BroadcastReceiver{
		
		/**
		 * Reads only the stored values here and leaves the list work to the handler message.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {//接收服务器传递的值及上传点赞返回的消息值
			item_position = arg1.getStringExtra("item_position");//位置
			praiseSuccess = arg1.getStringExtra("praiseSuccess");//点赞是否成功---true:成功
			isStore = arg1.getStringExtra("isStore");
				
			handler.sendEmptyMessage(NetURL.HANDLER_COMMON_PRICE_ADAPTER);//在handler中来处理接收回来的值
		}
	}
		
	/**setDatasCache(处理接收到客户端广播返回值进行处理----从NewsDetailedActivity的点赞、收藏返回到此适配器)
	 */
	private void setDatasCache() {
		// Nothing happens if no position came back. Otherwise the entry is marked read and its
		// read count goes up by one; for example, readNum "12" becomes "13".
		if (!CommonUtil.isNull(item_position)) {
			try {
				int int_item_positon = Integer.parseInt(item_position);
				
				priceList.get(int_item_positon).setIsRead("1");//状态值为已阅读
				String watchTimes = priceList.get(int_item_positon).getReadNum();//浏览量
				if (!CommonUtil.isNull(watchTimes)) {
					priceList.get(int_item_positon).setReadNum(String.valueOf(Integer.parseInt(watchTimes) + 1));//浏览量加1
				} 
				
				// Whenever praiseSuccess is reported as set, the entry becomes praised and its
				// praise count goes up by one, for example "4" to "5".
				if (!CommonUtil.isNull(praiseSuccess)) {//点赞、取消点赞是否成功---true:成功
					priceList.get(int_item_positon).setIsPraise("1");//值值为已点赞 
					String praiseNum = priceList.get(int_item_positon).getPraiseNum();//点赞量
					if (!CommonUtil.isNull(praiseNum)) {
						priceList.get(int_item_positon).setPraiseNum(String.valueOf(Integer.parseInt(praiseNum) + 1));//点赞量+1
					} 
				}
				
				// A favourite state that came back is copied onto the entry unchanged.
				if (!CommonUtil.isNull(isStore)) {
					priceList.get(int_item_positon).setIsStore(isStore);
				}
				
				// The list is redrawn first; the receiver is then unregistered and the field
				// cleared, so the next broadCastReceiver call does not unregister it a second
				// time.
				notifyDataSetChanged();
				context.unregisterReceiver(myReceiver);//解除广播
				myReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
