/*
 * Lists detailed varieties, each with a button that customizes or cancels customization for the
 * logged-in user. Tapping the row opens the detail screen. Tapping the button first flips the
 * entry's isOrder between "0" and "1" and then sends that new state to the server. A successful
 * response updates the push tags built from varietyId and the detail variety ID, broadcasts
 * "cancle_Messsage", shows a toast and redraws the list. A refused request, a failed request or
 * having no network flips isOrder back.
 */
package com.obvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.activity.MessageAllDetailedActivity;
import com.obvezo.activity.R;
import com.obvezo.entity.NewsEntity;
import com.obvezo.http.AsyncHttpResponseHandler;
import com.obvezo.manager.CommonMainParser;
import com.obvezo.manager.LoginManager;
import com.obvezo.receiver.JPushManager;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.LoadingDialog;
import com.obvezo.util.MyToastView;
import com.obvezo.util.PreforenceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
* ClassName:MessageFragmentAdapter
* Function:消息精细化页面的adapter 
*/
public class MessageFragmentAdapter extends BaseAdapter {
	private ArrayList<NewsEntity> list;
	private Context context;
	private LoadingDialog mLoadingDialog;
	/**
	 * The parent variety ID that prefixes every push tag built in submitOrCancleMessage.
	 */
	private String varietyId;
	
	public MessageFragmentAdapter(Activity activity, ArrayList<NewsEntity> lst, String varietyid) {
		context = activity;
		list = lst;
		varietyId = varietyid;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners set below act on the entry bound in this call.
		final NewsEntity messageEntity = list.get(position);
		ViewHolder viewHolder;
			
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = View.inflate(context, R.layout.message_item, null);
			viewHolder.relative = (RelativeLayout) convertView.findViewById(R.id.relative);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.bt_customized = (Button) convertView.findViewById(R.id.bt_customized);
			
			convertView.setTag(viewHolder);
		}
		
		viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.title.setText(messageEntity.getDetailVarietyName());
		
		// An isOrder value other than "0" or "1" leaves the button as the recycled row had it.
		String isOrder = messageEntity.getIsOrder();
		if ("0".equals(isOrder)) {//0:未定制
			viewHolder.bt_customized.setBackgroundResource(R.drawable.btn_search);
			viewHolder.bt_customized.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.bt_customized.setText("定制");
		} else if ("1".equals(isOrder)) {//1:已定制
			viewHolder.bt_customized.setBackgroundResource(R.drawable.btn_cancle);
			viewHolder.bt_customized.setTextColor(context.getResources().getColor(R.color.category_tab_text));
			viewHolder.bt_customized.setText("取消定制");
		}
		
		// Listeners are set again on every bind, so a recycled row never acts on the entry it
		// showed before.
		viewHolder.relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(messageEntity.getDetailVarietyID(), messageEntity.getDetailVarietyName());
			}
		});
		
		viewHolder.bt_customized.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is flipped before the request, so the request carries the wanted
				// state; for example, "0" becomes "1" and is sent as a customize request.
				String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
				if (!CommonUtil.isNull(userCode)) {
					String isOrder = messageEntity.getIsOrder();
					setIsOrder(isOrder, messageEntity);
					submitOrCancleMessage(messageEntity);
				} else {
					CommonUtil.telephoneMethod(context, "是否定制", "登录后才能定制");
				}
			}
		});
		
		return convertView;
	}

	/**
	 * 设置定制和取消定制状态值
	 * setIsOrder:
	 */
	protected void setIsOrder(String isOrder, NewsEntity messageEntity) {
		// Toggles "0" and "1" and leaves other values unchanged. Calling it a second time restores
		// the state from before the tap.
		if ("0".equals(isOrder)) {//0:未定制
			messageEntity.setIsOrder("1");//设置为1:已定制
		} else if ("1".equals(isOrder)) {
			messageEntity.setIsOrder("0");
		}
	}

	/**处理跳转到消息详情页面
	 * startActivity
	 */
	private void startActivity(String detailVarietyId, String detailVarietyName) {
		Intent intent = new Intent(context,MessageAllDetailedActivity.class);
		intent.putExtra("detailVarietyId", detailVarietyId);
		intent.putExtra("detailVarietyName", detailVarietyName);
		intent.putExtra("is_myMessageOrMessage", "2");//2:消息---类型
		context.startActivity(intent);
	}

	/**提交定制和取消定制
	 * submitOrCancleMessage
	 * detailVarietyId--字种品种
	 * isOrder-1:定制; 0:取消定制
	 * userCode-用户id
	 */
	private void submitOrCancleMessage(final NewsEntity messageEntity) {
		// Without network nothing is sent and no dialog appears, and the flipped state is put back,
		// as it is when the request fails or is refused.
		if (CommonUtil.getNetworkRequest(context)) {
			final String detailVarietyId = messageEntity.getDetailVarietyID();
			String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
			
			// The dialog is kept in a field and dismissed in onFinish.
			mLoadingDialog = CommonUtil.setDialog_wait(context, "1");//加载框
			LoginManager.getLoginManager().messageCustomized(detailVarietyId, messageEntity.getIsOrder(), userCode, 
					new AsyncHttpResponseHandler(context) {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String str = new String(responseBody);
					if (CommonMainParser.IsForNet(str)) {//请求success
						try {
							JSONObject json = new JSONObject(str);
							JSONObject result = json.getJSONObject("result");
							// Only the first element of result.dataList is read, for its "number"
							// value.
							JSONObject itemObject = result.getJSONArray("dataList").getJSONObject(0);
							String number = CommonUtil.getStringNodeValue(itemObject, "number");
							
							// With varietyId "5" and detail ID "12", the tags are "InforCustom5"
							// and "InforCustom512".
							if (!CommonUtil.isNull(number)) {
								//tag定制品种
								String tagVarietyId = "InforCustom" + varietyId;//品种
								String tagDetailVarietyId = tagVarietyId + detailVarietyId;//细化品种
								Set<String> tags = new HashSet<String>();//定义分类数组
								
								int oRderNumber = Integer.parseInt(number);
								// After a cancel with number > 0, only the detail tag is deleted.
								// After a customize, the detail tag is added, and the variety tag
								// is added too when number is exactly 1.
								if (oRderNumber > 0) {//number值大于0
									if ("0".equals(messageEntity.getIsOrder())) {//0------取消定制
										tags.add(tagDetailVarietyId);
										
										JPushManager.getInstance().deleteTags(context, tags);//删除定制Tag
									} else if ("1".equals(messageEntity.getIsOrder())) {//1-------定制
										if (oRderNumber ==1) {//-----------number值为1时需要把品种增加到Tag------>  添加定制Tag在上面增加品种
											tags.add(tagVarietyId);
										}
										
										tags.add(tagDetailVarietyId);
										JPushManager.getInstance().addTags(context, tags);//添加定制Tag
									}
								} else if (oRderNumber == 0) {//number值为等于0时需要把品种增加到Tag中--------------取消定制
									tags.add(tagVarietyId);
									tags.add(tagDetailVarietyId);
									
									
									JPushManager.getInstance().deleteTags(context, tags);//删除定制Tag
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						String msgToast = "";
						Intent intent = new Intent();
						intent.setAction("cancle_Messsage");
						context.sendBroadcast(intent, null);
						if ("0".equals(messageEntity.getIsOrder())) {
							msgToast = "取消定制成功";
						} else if ("1".equals(messageEntity.getIsOrder())) {
							msgToast = "定制成功";
						}
						MyToastView.showToast(msgToast, context);
						// Redraws the rows so the button shows the confirmed state.
						notifyDataSetChanged();
					} else {
						// The server refused, so the flip is undone and the server's message is
						// shown.
						setIsOrder(messageEntity.getIsOrder(), messageEntity);
						MyToastView.showToast(CommonUtil.getServierInfosParser(str),context);
					}
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					// The flip is undone here without redrawing the list.
					setIsOrder(messageEntity.getIsOrder(), messageEntity);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					
					// Runs after either outcome, so the dialog opened before the request is always
					// closed.
					mLoadingDialog.dismiss();//加载框消失
				}
			});
		} else {
			setIsOrder(messageEntity.getIsOrder(), messageEntity);
		}
	}
	
	class ViewHolder{
		RelativeLayout relative;
		TextView title;
		Button bt_customized;
		
	}
}
