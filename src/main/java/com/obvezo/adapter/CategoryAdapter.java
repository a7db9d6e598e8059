/*
 * Builds an expandable list of categories in which each header toggles a panel of child rows,
 * rebuilt on every bind. style_flag picks the child mode: "1" gives follow/unfollow icons, plus a
 * city page when cateOrplace is "2". "2" gives customized-message rows with a cancel button, an
 * unread badge and a detail page. Both request paths flip the child's isfollow before sending, so
 * the request carries the wanted state, and flip it back on a server refusal or failure. On
 * success they update push tags through JPushManager, broadcast an action and show a toast.
 */
package com.obvezo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.activity.MessageAllDetailedActivity;
import com.obvezo.activity.PriceCategerActivity;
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

public class CategoryAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<NewsEntity> itemTypeList;
	/**
	 * style_flag chooses the row mode. priceType, cateOrplace and articleId are sent with follow
	 * requests and, together with articleName, passed to PriceCategerActivity.
	 */
	private String style_flag, priceType, cateOrplace, articleName, articleId; 
	private LoadingDialog mLoadingDialog;
	/** Categories the user has opened; each bind shows a row's panel and arrow from this. */
	private Set<NewsEntity> openTypes = new HashSet<NewsEntity>();

	public CategoryAdapter(ArrayList<NewsEntity> itemTypeList,Activity context, 
			String style_flag, String priceType, String cateOrplace, String articleName, String articleId) {
		this.context=context;
		this.itemTypeList=itemTypeList;
		this.style_flag = style_flag;
		this.priceType = priceType;
		this.cateOrplace = cateOrplace;
		this.articleName = articleName;
		this.articleId = articleId;
	}

	@Override
	public int getCount() {
		return itemTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NewsEntity itemTypeEntity=itemTypeList.get(position);
		final ArrayList<NewsEntity> itemNameList=itemTypeEntity.getChild_list();
		final ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_typename,null);
			viewHolder.itemType=(TextView) convertView.findViewById(R.id.itemType);
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.linerChild=(LinearLayout) convertView.findViewById(R.id.linerChild);
			viewHolder.relative=(RelativeLayout) convertView.findViewById(R.id.relative);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Arrow and panel state come from openTypes rather than from the recycled view, so a
		// reused row never shows another category's expanded state. HashSet membership uses
		// NewsEntity's equals and hashCode.
		if("2".equals(style_flag)) {
			viewHolder.relative.setBackgroundColor(Color.parseColor("#0477F8"));
			viewHolder.itemType.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.imageView.setImageResource(openTypes.contains(itemTypeEntity) ? R.drawable.up_white : R.drawable.down_white);
		}else {
			viewHolder.relative.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.imageView.setImageResource(openTypes.contains(itemTypeEntity) ? R.drawable.arrow_up : R.drawable.arrow_down);
		}
		viewHolder.linerChild.setVisibility(openTypes.contains(itemTypeEntity) ? View.VISIBLE : View.GONE);
		viewHolder.itemType.setText(itemTypeEntity.getArticletypename());
		// A recycled row still holds the previous category's child views, so they are cleared
		// before this category's children are added below.
		viewHolder.linerChild.removeAllViews();
		// 点击分类标题展开或收起子项
		viewHolder.relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle reads the current visibility and records the result in openTypes, so
				// the next bind keeps it.
				if(viewHolder.getLinearChild().getVisibility()==View.GONE){
					if("2".equals(style_flag)) {
						viewHolder.imageView.setImageResource(R.drawable.up_white);
					}else {
						viewHolder.imageView.setImageResource(R.drawable.arrow_up);
					}
					viewHolder.getLinearChild().setVisibility(View.VISIBLE);
					openTypes.add(itemTypeEntity);
				}else {
					if("2".equals(style_flag)) {
						viewHolder.imageView.setImageResource(R.drawable.down_white);
					}else {
						viewHolder.imageView.setImageResource(R.drawable.arrow_down);
					}
					viewHolder.getLinearChild().setVisibility(View.GONE);
					openTypes.remove(itemTypeEntity);
				}

			}
		});
		if(itemNameList!=null){
			for (int i = 0; i < itemNameList.size(); i++) {
				final View child=View.inflate(context, R.layout.item_name_child,null);
				final RelativeLayout relative = (RelativeLayout) child.findViewById(R.id.relative);
				// Each child carries its index i as a tag, and the click handlers read it back to
				// pick the entry from itemNameList.
				relative.setTag(i);
				final TextView itemName_child = (TextView) child.findViewById(R.id.itemName_child);
				itemName_child.setTag(i);
				final NewsEntity chileEntiy=itemNameList.get(i);
				itemName_child.setText(chileEntiy.getArticle());
				if("1".equals(style_flag)) {
					if("2".equals(cateOrplace)) {
						// Only the place list (cateOrplace "2") opens a city page, after
						// broadcasting watch_country_detailed.
						relative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Object obj = relative.getTag();
								Intent intent=new Intent();
								intent.setAction("watch_country_detailed");
								context.sendBroadcast(intent, null);
								int numberInt = Integer.parseInt(String.valueOf(obj));
								startPriceCategerActivity(articleName, articleId, itemNameList, numberInt);
							}
						});
					}
					final ImageView imageView_child = (ImageView) child.findViewById(R.id.imageView_child);
					imageView_child.setVisibility(View.VISIBLE);
					imageView_child.setTag(i);
					String type_follow = chileEntiy.getIsfollow();
					// Any isfollow other than "0" or "1" leaves the icon as the layout sets it.
					if("0".equals(type_follow)) {
						imageView_child.setImageResource(R.drawable.follow);
					}else if("1".equals(type_follow)) {
						imageView_child.setImageResource(R.drawable.follow_already);
					}
					imageView_child.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Object obj = imageView_child.getTag();
							int numberInt = Integer.parseInt(String.valueOf(obj));
							String type_follow = itemNameList.get(numberInt).getIsfollow();
							String is_recommend=itemNameList.get(numberInt).getIsRecommend();
	
							String itemType_Code = itemTypeEntity.getArticletypeID();
							String itemType = itemTypeEntity.getArticletypename();
							String itemName_Code = itemNameList.get(numberInt).getArticleID();
							String itemName = itemNameList.get(numberInt).getArticle();
							// A non-empty stored userCode counts as logged in.
							String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
							if(!CommonUtil.isNull(userCode)) {
								// Recommended items (is_recommend "1") cannot be toggled, and no
								// request is sent for them.
								if(!CommonUtil.isNull(is_recommend)&&"1".equals(is_recommend)){
									MyToastView.showToast("此品种为推荐品种，不能取消关注", context);
				                }else if(!CommonUtil.isNull(type_follow)) {
									// The flip comes first so that submitFollow sends the wanted
									// state: an item with isfollow "0" becomes "1" and is
									// submitted as a follow. The icon is redrawn only when
									// notifyDataSetChanged runs on success.
									setTypeFollow(type_follow, chileEntiy);
									submitFollow(itemType_Code, itemType, itemName_Code, itemName, chileEntiy);
				                }
							}else {
								// When logged out, the prompt reflects the current state and asks
								// the user to log in. An unknown state leaves the message empty.
								String message = "";
								if("0".equals(type_follow)) {
									message = "是否关注";
								}else if("1".equals(type_follow)) {
									message = "是否取消关注";
								}
								CommonUtil.telephoneMethod(context, message, "登录后才能操作");
							}
						}
					});
				}else if("2".equals(style_flag)) {
					relative.setBackgroundColor(Color.parseColor("#ffffff"));
					final ImageView cancle_focus = (ImageView) child.findViewById(R.id.cancle_focus);
					cancle_focus.setVisibility(View.VISIBLE);
					cancle_focus.setTag(i);
					cancle_focus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Object obj = cancle_focus.getTag();
							int numberInt = Integer.parseInt(String.valueOf(obj));
							String isFollow = chileEntiy.getIsfollow();
							// Flipped before the request, as in the follow path;
							// submitOrCancleMessage reverts it if the request does not succeed.
							setTypeFollow(isFollow, chileEntiy);
							submitOrCancleMessage(chileEntiy, child, itemNameList, numberInt, itemTypeList, position, viewHolder.getLinearChild());
						}
					});
					relative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Object obj = relative.getTag();
							int numberInt = Integer.parseInt(String.valueOf(obj));
							startActivity(itemNameList, numberInt);
						}
					});
					String isHaveNewMessage = chileEntiy.getIsHaveNewMessage();
					// A positive unread count shows the dot with that count. The count is reset to
					// "0" when the detail page opens.
					if(!CommonUtil.isNull(isHaveNewMessage) && Integer.parseInt(isHaveNewMessage)>0) {
						TextView visible_dot = (TextView) child.findViewById(R.id.visible_dot);
						visible_dot.setVisibility(View.VISIBLE);
						visible_dot.setText(isHaveNewMessage);
					}
				}
				viewHolder.linerChild.addView(child);
			}

		}
		return convertView;
	}
	
	protected void submitOrCancleMessage(final NewsEntity messageEntity, final View child, final ArrayList<NewsEntity> itemNameList,
			int numberInt, final ArrayList<NewsEntity> itemTypeList, final int position, final LinearLayout linearLayout) {
		// With no network, nothing is sent and the flip made by the caller is undone at once.
		if (CommonUtil.getNetworkRequest(context)) {
			String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
			mLoadingDialog = CommonUtil.setDialog_wait(context, "1");
			final String detailArticleId = messageEntity.getArticleID(); 
			LoginManager.getLoginManager().messageCustomized(detailArticleId, messageEntity.getIsfollow(), userCode, 
					new AsyncHttpResponseHandler(context) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String messageCustomized = new String(responseBody);
					if(CommonMainParser.IsForNet(messageCustomized)) {
						try {
							// The reply's result.dataList[0].number decides which push tags
							// change.
							String number = CommonUtil.getStringNodeValue(new JSONObject(messageCustomized).getJSONObject("result").getJSONArray("dataList").
									getJSONObject(0), "number");
							if(!CommonUtil.isNull(number)) {
								String articleTypeId = itemTypeList.get(position).getArticletypeID();
								// Tags are built from ids: for example, category id "7" and
								// article id "12" give "InforCustom7" and "InforCustom712".
								String tagVarietyId = "InforCustom" + articleTypeId; 
								String tagDetailVarietyId = tagVarietyId + detailArticleId;
								Set<String> tags = new HashSet<>();
								int oRderNumber = Integer.parseInt(number);
								// isfollow now holds the requested state. With number above 0, a
								// "0" removes only the article tag, while a "1" adds it and also
								// adds the category tag when number is exactly 1. With number 0,
								// both tags are removed.
								if(oRderNumber > 0) {
									if("0".equals(messageEntity.getIsfollow())) {
										tags.add(tagDetailVarietyId);
										JPushManager.getInstance().deleteTags(context, tags);
									}else if("1".equals(messageEntity.getIsfollow())){ 
										if(oRderNumber == 1) {
											tags.add(tagVarietyId);
										}
										tags.add(tagDetailVarietyId);
										JPushManager.getInstance().addTags(context, tags);
									} 
								}else if(oRderNumber == 0) {
									tags.add(tagVarietyId);
									tags.add(tagDetailVarietyId);
									JPushManager.getInstance().deleteTags(context, tags);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String msgToast = "";
						
						// A JSON error skips only the tag update, and the row is still removed.
						// First the child view goes, then its entry at the tagged index, then the
						// whole category once its last child is gone, so position must still point
						// at this category.
						linearLayout.removeView(child);
						notifyDataSetChanged();
						itemNameList.remove(numberInt);
						if(itemNameList.size() == 0) {
							itemTypeList.remove(position);
							notifyDataSetChanged();
						}
						// The orderOrCancle_Messsage broadcast tells other screens that the
						// customization set changed.
						Intent intentSecond = new Intent();
						intentSecond.setAction("orderOrCancle_Messsage");
						context.sendBroadcast(intentSecond, null);
						if("0".equals(messageEntity.getIsfollow())) {
							msgToast = "取消定制成功";
						}else if("1".equals(messageEntity.getIsfollow())) {
							msgToast = "定制成功";
						}
						MyToastView.showToast(msgToast, context);
						
					}else {
						// On a server refusal, the flip is undone and the server's message is
						// shown.
						setTypeFollow(messageEntity.getIsfollow(), messageEntity);
						MyToastView.showToast(CommonUtil.getServierInfosParser(messageCustomized), context);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					setTypeFollow(messageEntity.getIsfollow(), messageEntity);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Dismisses whichever dialog mLoadingDialog holds when the request finishes,
					// on success or failure.
					mLoadingDialog.dismiss();
				}
			});
		}else {
			setTypeFollow(messageEntity.getIsfollow(), messageEntity);
		}
	}

	/**
	 * Toggles only "0" and "1"; any other value, including null, is left unchanged.
	 */
	protected void setTypeFollow(String type_follow, NewsEntity chileEntiy) {
		if("0".equals(type_follow)) {
			chileEntiy.setIsfollow("1");
		}else if("1".equals(type_follow)) {
			chileEntiy.setIsfollow("0");
		}
	}

	protected void submitFollow(final String itemType_Code, final String itemType, final String itemName_Code,
			final String itemName, final NewsEntity chileEntiy) {
		String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
		mLoadingDialog = CommonUtil.setDialog_wait(context, "1");
		// chileEntiy.getIsfollow() is already the flipped value, so the server receives the wanted
		// state.
		LoginManager.getLoginManager().submitFollow(itemType_Code, itemName_Code, userCode, priceType, chileEntiy.getIsfollow(), 
				cateOrplace, articleId, new AsyncHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String fllow = new String(responseBody);
				if(CommonMainParser.IsForNet(fllow)) {
					notifyDataSetChanged();
					// Push tags combine the market prefix from getPriceType with the item code.
					// For place lists (cateOrplace "2"), articleId goes between them, so each city
					// item gets its own tag.
					String market = CommonUtil.getPriceType(priceType);
					String tagArticleId = market + itemName_Code; 
					Set<String> tags = new HashSet<>();
					String msgToast = "";
					// Unfollow deletes the tag and follow adds it. notifyDataSetChanged above
					// redraws the icon from the new isfollow.
					if("0".equals(chileEntiy.getIsfollow())) {
						msgToast = "取消关注成功";
						if("2".equals(cateOrplace)) {
							String tagArticleIdCityId = market + articleId + itemName_Code; 
							tags.add(tagArticleIdCityId);
						}else {
							tags.add(tagArticleId);
						}
						JPushManager.getInstance().deleteTags(context, tags);
					}else if("1".equals(chileEntiy.getIsfollow())){
						msgToast = "关注成功";
						if("2".equals(cateOrplace)) {
							String tagArticleIdCityId = market + articleId + itemName_Code; 
							tags.add(tagArticleIdCityId);
						}else {
							tags.add(tagArticleId);
						}
						JPushManager.getInstance().addTags(context, tags);
					}
					Intent intent = new Intent();
					intent.setAction("follow_success");
					context.sendBroadcast(intent, null);
					MyToastView.showToast(msgToast, context);
				}else {
					// On a refusal, the old state is restored before the toast.
					setTypeFollow(chileEntiy.getIsfollow(), chileEntiy);
					MyToastView.showToast(CommonUtil.getServierInfosParser(fllow), context);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				setTypeFollow(chileEntiy.getIsfollow(), chileEntiy);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				mLoadingDialog.dismiss();
			}
		});
	}

	 /**
	  * Holds the row views found once at inflate. getLinearChild lets the click listeners reach
	  * the panel of the row they were bound to.
	  */
	 class ViewHolder{
		TextView itemType,itemName;
		ImageView imageView;
		RelativeLayout relative;
		LinearLayout linerChild;//把填充后的布局对象返回
		public LinearLayout getLinearChild() {
			return linerChild;
		}
	}
	 
	/**
	 * Opens the message detail page for the child at numberInt and clears its unread count, so the
	 * badge is gone on the next bind.
	 */
	private void startActivity(ArrayList<NewsEntity> itemNameList, int numberInt) {
		Intent intent = new Intent(context, MessageAllDetailedActivity.class);
		intent.putExtra("detailVarietyId", itemNameList.get(numberInt).getArticleID());
		intent.putExtra("is_myMessageOrMessage", "1");
		intent.putExtra("detailVarietyName", itemNameList.get(numberInt).getArticle());
		context.startActivity(intent);
		itemNameList.get(numberInt).setIsHaveNewMessage("0");
		notifyDataSetChanged();
	}
	
	/**
	 * Passes the adapter's article name and id along with the tapped city's name and id, then
	 * clears that city's unread count and redraws.
	 */
	private void startPriceCategerActivity(String articleName, String articleId, ArrayList<NewsEntity> itemNameList, int numberInt) {
		Intent intent = new Intent(context, PriceCategerActivity.class);
		intent.putExtra("priceType", priceType);
		intent.putExtra("getArticleName", articleName);
		intent.putExtra("getArticleId", articleId);
		intent.putExtra("getCityName", itemNameList.get(numberInt).getArticle());
		intent.putExtra("getCityId", itemNameList.get(numberInt).getArticleID());
		context.startActivity(intent);
		itemNameList.get(numberInt).setIsHaveNewMessage("0");
		notifyDataSetChanged();
	}
}
