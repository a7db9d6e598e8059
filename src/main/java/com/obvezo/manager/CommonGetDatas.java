/*
 * Wraps the LoginManager requests that the app's screens use. Each public method first checks
 * connectivity with CommonUtil.getNetworkRequest, often shows a LoadingDialog, and starts the
 * request with an AsyncHttpResponseHandler. In onSuccess, most of them let
 * CommonMainParser.IsForNet choose between two paths: parse the body (through DatasParser or by
 * walking the JSONObject tree into NewsEntity lists), or toast the server's message. Parsed data
 * goes straight into the passed views through newly built adapters, or into handler messages,
 * preferences or MyApplication. Most paged lists follow one pattern: page "1" builds an adapter
 * and stores its list in the XListView tag, later pages append through addPage, and so page 1 must
 * load before any other page for the same view. Static fields hold state shared by all calls: the
 * scratch lists newsList, newsListAll and newsList2, the title and id lists read back through the
 * getters, and the last adapter built of each kind.
 */
package com.obvezo.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvezo.activity.LoginActivity;
import com.obvezo.activity.MainActivity;
import com.obvezo.activity.NewsDetailedActivity;
import com.obvezo.activity.R;
import com.obvezo.activity.ResetPasswordActivity;
import com.obvezo.activity.WelcomeActivity;
import com.obvezo.adapter.BiddingAdaptr;
import com.obvezo.adapter.CategoryAdapter;
import com.obvezo.adapter.ChoseCountryAdapter;
import com.obvezo.adapter.CommonPriceAdaptr;
import com.obvezo.adapter.HelpLangeAdapter;
import com.obvezo.adapter.MessageFragmentAdapter;
import com.obvezo.adapter.MettingAdapter;
import com.obvezo.adapter.NewsHeadlineAdaptr;
import com.obvezo.adapter.NotificationAdapter;
import com.obvezo.base.MyApplication;
import com.obvezo.entity.NewsEntity;
import com.obvezo.http.AsyncHttpResponseHandler;
import com.obvezo.receiver.JPushManager;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.LoadingDialog;
import com.obvezo.util.MyToastView;
import com.obvezo.util.NetURL;
import com.obvezo.util.PreforenceUtils;
import com.obvezo.util.UniversalID;
import com.obvezo.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonGetDatas {
	
	/**
	 * 首页   头条  数据
	 */
	private static ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	/**
	 * Each page-1 success in the paged loaders reassigns this to the list it just parsed, so it
	 * only ever points at the first page of the screen that loaded most recently.
	 */
	private static ArrayList<NewsEntity> newsListAll = new ArrayList<NewsEntity>();
	private static LoadingDialog mLoadingDialog;
	/**
	 * Keyed by the zero-based position string, which is infoType minus one. The list stored here
	 * is the same object the matching NewsHeadlineAdaptr was built on, so appending to it and
	 * notifying that adapter shows later pages.
	 */
	private static HashMap<String, ArrayList<NewsEntity>> mapList_all = new HashMap<String, ArrayList<NewsEntity>>();
	/**
	 * Adapters under the same position keys as mapList_all. setNewsDataAdapterPositon fills it,
	 * and later pages read it back to call notifyDataSetChanged.
	 */
	private static HashMap<String, Adapter> map_adapter = new HashMap<String,Adapter>();
	/**
	 * Loads one page of headline news for one info type. Page "1" builds a new adapter for
	 * xlistview and records both the list and the adapter under the type's position. Any other
	 * page appends to the recorded list, which requires that page 1 for the same infoType has
	 * already succeeded. listSize bounds the positions searched, so infoType must be a decimal
	 * string from "1" to listSize, or the parsed result is dropped.
	 */
	public static void getNewsData(final Activity acitivity, String newsType, String infoType, final String page, final XListView xlistview, final String mTitle,
			final int listSize, String useCode) {
		if (CommonUtil.getNetworkRequest(acitivity)) {
			// A wait dialog appears only for pages after the first. onFinish applies the same page
			// test, so the null that page 1 gets is never dismissed.
			final LoadingDialog mLoadingDialog = !"1".equals(page) ? CommonUtil.setDialog_wait(acitivity, "1") : null;
			LoginManager.getLoginManager().getNewsData(newsType, infoType, page, useCode,new AsyncHttpResponseHandler(acitivity){
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						//返回成功解析成数据
						newsList = DatasParser.getList(result, "data");
						if ("1".equals(page)) {//第一页
							// Maps infoType onto a position. With listSize 5 and infoType "3", i
							// reaches 2, where i+1 gives "3", so the key is "2" and the loop
							// stops.
							for (int i = 0; i < listSize; i++) {
								String position = String.valueOf(i);
								String position_1 = String.valueOf(i + 1);
								if (position_1.equals(infoType)) {
									//对应信息类型的list
									mapList_all.put(position, newsList);
									//设置对应信息类型的adapter
									setNewsDataAdapterPositon(acitivity, xlistview, infoType, mTitle, newsList, position);
								   break;
								}
							}
						}else {
							// Same position lookup as for page 1, but here the stored list and
							// adapter must both already be present from an earlier first-page
							// load.
							for (int i = 0; i < listSize; i++) {
								String positon = String.valueOf(i);
								String positon_1 = String.valueOf(i + 1);
								if (positon_1.equals(infoType)) {
									//对应信息类型的list
									ArrayList<NewsEntity> newList_positon = mapList_all.get(positon);
									//更新数据
									newList_positon.addAll(newsList);
									// Putting the same list object back does not change the map;
									// the addAll above already changed what the adapter shows.
									mapList_all.put(positon, newList_positon);
									//对应信息类型的adapter
									NewsHeadlineAdaptr newsHeadlineAdapter_position = (NewsHeadlineAdaptr) map_adapter.get(positon);
									newsHeadlineAdapter_position.notifyDataSetChanged();
									break;
								}
							}
						}
					}else {
						// When IsForNet rejects the body, the message parsed by
						// CommonUtil.getServierInfosParser is toasted and the maps are left
						// unchanged.
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), acitivity);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// Failures are handed to the base handler only; no list, map or adapter
					// changes.
					super.onFailure(statusCode, headers, responseBody, error);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					if (!"1".equals(page)) {
						mLoadingDialog.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * 设置不同新闻类型
	 * @param acitivity
	 * @param xlistview
	 * @param infoType
	 * @param mTitle
	 * @param newList_positon
	 * @param position
	 */
	private static void setNewsDataAdapterPositon(Activity acitivity,
			XListView xlistview, String infoType, String mTitle,
			ArrayList<NewsEntity> newList_positon, String position) {
		//设置对应信息类型的adapter
		NewsHeadlineAdaptr newsHeadlineAdapter_position = new NewsHeadlineAdaptr(acitivity, newList_positon, mTitle,infoType);
		// The adapter also acts as the item click listener, and it is stored by position so that
		// later pages of this type can notify it. No view tag is set here, because paging for
		// headlines goes through mapList_all instead.
		xlistview.setAdapter(newsHeadlineAdapter_position);
		xlistview.setOnItemClickListener(newsHeadlineAdapter_position);
		map_adapter.put(position, newsHeadlineAdapter_position);
	}
	
	
	
	/**
	 * 获取推荐品种数据
	 * @param acitivity
	 * @param priceType
	 * @param useCode
	 * @param handler
	 */
   public static void getFollowVarieties(final Activity acitivity, String priceType, String useCode, final Handler handler
		   ) {
		// Refreshes the recommended variety titles and the city titles together, then sends
		// HANDLER_GET_TITLESDATAS to handler. The four getters return the new values from the
		// moment this message is sent.
		if (CommonUtil.getNetworkRequest(acitivity)) {
			 LoginManager.getLoginManager().getFollowVarieties(priceType, useCode, new AsyncHttpResponseHandler(acitivity) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result  = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						
						// DatasParser's result for "recommonData" is handed to listToString below,
						// which calls size() on it, so a null here would throw.
						recommonPriceTitleList = DatasParser.getList(result, "recommonData");
						ArrayList<NewsEntity> returnList = DatasParser.getList(result, "recommonCityListForFirstArticle");
						// The old city list is cleared first. If the response carries no city
						// array, the result is a list holding only the default entry inserted
						// next.
						recommonCityTitleList.clear();
						if (returnList!=null) {
							recommonCityTitleList = returnList;
						}
						//添加一条默认数据  ，插在第一位
						NewsEntity news_info = new NewsEntity();
						news_info.setCity("全部");
						news_info.setCityID("");
						// The "全部" entry with an empty city id sits at index 0, so the string
						// lists built next also start with it. For example, two cities from the
						// server give three city titles.
						recommonCityTitleList.add(0, news_info);
						
						//转成String类型
						listToString("1", recommonPriceTitleList, "1");
						// Flag "1" with flag_get "1" fills listTitles from article names and ids;
						// flag "2" fills the city pair.
						listToString("2", recommonCityTitleList, "1");
						//通知更新UI
						handler.sendEmptyMessage(NetURL.HANDLER_GET_TITLESDATAS);
					}else {
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), acitivity);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}
    /**
     * 推荐品种
     */
   private static ArrayList<NewsEntity> recommonPriceTitleList;
   /**
    * 推荐品种名称
    */
   private static ArrayList<String> listTitles = new ArrayList<String>();
   /**
    * Parallel to listTitles: index i holds the id of title i. Only listToString fills it.
    */
   private static ArrayList<String> listTitlesId = new ArrayList<String>();
   /**
    * listSecondTitles and listSecondTitlesId hold city names and ids. When getFollowVarieties
    * fills them, they start with the "全部" entry and its empty id.
    */
   private static ArrayList<String> listSecondTitles = new ArrayList<String>();
   private static ArrayList<String> listSecondTitlesId = new ArrayList<String>();
   private static ArrayList<NewsEntity> recommonCityTitleList =  new ArrayList<NewsEntity>();
   
    /**
     * Copies names and ids from entities into one of the two static title/id list pairs. Flag "1"
     * clears and fills listTitles/listTitlesId, taking article fields when flag_get is "1" or
     * variety fields when it is "2". Flag "2" clears and fills listSecondTitles/listSecondTitlesId
     * from city fields and ignores flag_get. Any other flag leaves all four lists untouched. Each
     * branch adds a name together with its id, so index i of a title list matches index i of its
     * id list.
     */
    protected static void listToString(String flag,
			ArrayList<NewsEntity> entities,String flag_get) {
		if ("1".equals(flag)) {
			//从服务器获取的最新数据  都是对长度为零操作
			clear(listTitles);
			clear(listTitlesId);
		}else if ("2".equals(flag)) {
			clear(listSecondTitles);
			clear(listSecondTitlesId);
		}
		for (int i = 0; i < entities.size(); i++) {
			if ("1".equals(flag)) {
				if ("1".equals(flag_get)) {
					listTitles.add(entities.get(i).getArticle());
					listTitlesId.add(entities.get(i).getArticleID());
				}else if ("2".equals(flag_get)) {
					listTitles.add(entities.get(i).getVarietyName());
					listTitlesId.add(entities.get(i).getVarietyID());
				}
			}
			if ("2".equals(flag)) {
				listSecondTitles.add(entities.get(i).getCity());
				listSecondTitlesId.add(entities.get(i).getCityID());
			}
			
		}
	}
    /**
     * 单个品种  的全国价格
     * @param acitivity
     * @param priceType
     * @param articleName
     * @param articleId
     * @param areaName
     * @param areaId
     * @param page
     * @param xlistview
     * @param useCode
     */
	private static CommonPriceAdaptr commonPriceAdapter;
	/**
	 * Loads one page of prices for a variety and area into xlistview, sending both the names and
	 * the ids to the server. Page "1" replaces the adapter; other pages append through addPage and
	 * so need page 1 to have set the view tag first. The wait dialog is shown for every page, not
	 * only later ones.
	 */
	public static void getCommonPriceList(Activity acitivity,
			String priceType, String articleName, String articleId,
			String areaName,String areaId, String page,XListView xlistview, String useCode) {
		//公共价格  列表数据
		if (CommonUtil.getNetworkRequest(acitivity)) {
			final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(acitivity, "1");
			LoginManager.getLoginManager().getCommonPriceList(priceType, articleName, articleId,areaName,areaId, page,useCode,new AsyncHttpResponseHandler(acitivity) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						
						newsList = DatasParser.getList(result, "data");
						if ("1".equals(page)) {
							// newsListAll, the new adapter and the view tag all end up holding
							// this one list object, and addPage appends to that object on later
							// pages.
							newsListAll = newsList;
						    setCommonPriceAdapterPositon(acitivity, xlistview, newsListAll);
						}else {
							addPage(xlistview, newsList);
						}
					}else {
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), acitivity);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					
				}
				@Override
				public void onFinish() {
					   super.onFinish(); 
					   mLoadingDialog.dismiss();
				}
			});
		}
	}
	/**
	 * 设置公共Adapter
	 */
	protected static void setCommonPriceAdapterPositon(Activity acitivity,
			XListView xlistview, ArrayList<NewsEntity> newsListAll) {
		// Only the most recent price adapter is kept in the static field; paging does not use it
		// but reaches the list through the view tag.
		commonPriceAdapter = new CommonPriceAdaptr(acitivity, newsListAll);
		xlistview.setAdapter(commonPriceAdapter);
		// The tag holds the very list the adapter shows, so an append through addPage becomes
		// visible after notifyDataSetChanged.
		xlistview.setTag(newsListAll);
		xlistview.setOnItemClickListener(commonPriceAdapter);
	}
	
	/**
	 * A later page goes to the list that this list view's own adapter shows (each setXxxAdapter
	 * keeps it in the view's tag), since the static list may belong to another screen by then.
	 */
	@SuppressWarnings("unchecked")
	private static void addPage(XListView xListView, ArrayList<NewsEntity> page) {
		((ArrayList<NewsEntity>) xListView.getTag()).addAll(page);
		((BaseAdapter) ((HeaderViewListAdapter) xListView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
	}

	protected static void clear(ArrayList<String> list) {
		list.clear();
	}
	/**
	 * 外界得到推荐品种  List
	 * @return
	 */
   public static ArrayList<String> getListRecommonPriceTitle(){
	   // Returns the live list rather than a copy; listToString clears and refills this same
	   // object on each load.
	   return listTitles;
    }
   /**
    * 外界得到推荐品种ID
    * @return
    */
   public static ArrayList<String> getListRecommonPriceTitleId(){
	   return listTitlesId;
    }
   /**
    * 外界得到推荐城市   List
    * @return
    */
   public static ArrayList<String> getListRecommonCityTitle(){
	   // Index-aligned with getListRecommonCityTitleId. After getFollowVarieties, index 0 holds
	   // "全部" and its id is empty.
	   return listSecondTitles;
    }
   /**
    * 外界得到推荐城市ID
    * @return
    */
   public static ArrayList<String> getListRecommonCityTitleId(){
	   return listSecondTitlesId;
    }
   /**
    * 记录所有品种+城市+信息类型标签和列表视图
    */
   private static ArrayList<NewsEntity> newsList2 = new ArrayList<NewsEntity>();
   /**
    * Public so other classes can reach the adapter that getAllVarietiesAndAllCityesAndMyMessages
    * built last. It is rebuilt in every branch except the priceType-only one with an adapter_flag
    * other than "1", and is attached to the list only when adapter_flag is "1".
    */
   public static CategoryAdapter categoryAdapter;
   
   /**
    * 查询全部 品种  全部城市
    * @param acitivity
    * @param priceType
    * @param list_Catagory
    * @param articleName
    * @param articleId
    * @param adapter_flag
    */
   public static void getAllVarietiesAndAllCityesAndMyMessages(final Activity acitivity,
	        String priceType,final ListView list_Catagory,String articleName, String articleId, final String adapter_flag) {
	    // Builds a two-level list of groups with children from one of three response shapes,
	    // chosen by which of articleId and priceType are empty. articleId empty with priceType set
	    // reads allData (article types with their articles). Both empty reads dataList (varieties
	    // with their detail varieties). articleId set reads allDataList (areas with their cities).
	    // Only priceType and articleId go to the server; articleName is only passed on to the
	    // adapter.
	    if (CommonUtil.getNetworkRequest(acitivity)) {
	    	final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(acitivity, "1");
	    	LoginManager.getLoginManager().getAllVarietiesAndAllCityesAndMyMessages(priceType, articleId, acitivity,new AsyncHttpResponseHandler(acitivity) {
			
	    		@Override
	    		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
	    				byte[] responseBody) {
	    			String result = new String(responseBody);
	    			// Cleared before the success check, so a rejected response also leaves
	    			// newsList2 empty. Any adapter still built on this list sees the empty list on
	    			// its next refresh.
	    			newsList2.clear();
	    			if (CommonMainParser.IsForNet(result)) {
	    				try {
	    					JSONObject obj_object = new JSONObject(result);
	    					//获取result数据
	    					JSONObject result_value_json_obj = CommonUtil.getStringJsonObjectValue(obj_object, "result");
	    					// A missing "result" object ends the callback quietly, and the list
	    					// view keeps whatever adapter it had.
	    					if (result_value_json_obj != null) {
	    						JSONArray result_value_array = null;
	    						// The same three-way test is repeated at every level below. For
	    						// example, articleId "" with priceType "2" picks allData, then
	    						// articletypename/articletypeID, then detailArticleList, then
	    						// article/articleID/isRecommend.
	    						if (CommonUtil.isNull(articleId) && !CommonUtil.isNull(priceType)) {
	    							result_value_array = result_value_json_obj.getJSONArray("allData");
	    						}else if (CommonUtil.isNull(articleId)
	    								&& CommonUtil.isNull(priceType)) {
	    							result_value_array = result_value_json_obj.getJSONArray("dataList");
	    						}else {
	    							result_value_array = result_value_json_obj.getJSONArray("allDataList");
	    						}
	    						// An empty top-level array leaves the list view unchanged;
	    						// adapters are created only for a non-empty result.
	    						if (result_value_array.length() > 0) {
	    							for (int i = 0 ; i < result_value_array.length(); i++) {
	    								JSONObject result_value_array_item_obj = result_value_array.getJSONObject(i);
	    								NewsEntity news2 = new NewsEntity();
	    								JSONArray chile_arary = null;
	    								if (CommonUtil.isNull(articleId) && !CommonUtil.isNull(priceType)) {
	    									news2.setArticletypename(CommonUtil.getStringNodeValue(result_value_array_item_obj, "articletypename"));
		    								news2.setArticletypeID(CommonUtil.getStringNodeValue(result_value_array_item_obj, "articletypeID"));
		    								chile_arary = result_value_array_item_obj.getJSONArray("detailArticleList");
		    							}else if (CommonUtil.isNull(articleId)
		    									&& CommonUtil.isNull(priceType)) {
		    								news2.setArticletypename(CommonUtil.getStringNodeValue(result_value_array_item_obj, "varietyName"));
		    								news2.setArticletypeID(CommonUtil.getStringNodeValue(result_value_array_item_obj, "varietyID"));
		    								chile_arary = result_value_array_item_obj.getJSONArray("detailVarietiesList");
		    							}else {
		    								news2.setArticletypename(CommonUtil.getStringNodeValue(result_value_array_item_obj, "areaName"));
		    								news2.setArticletypeID(CommonUtil.getStringNodeValue(result_value_array_item_obj, "areaID"));
		    								chile_arary = result_value_array_item_obj.getJSONArray("detailCityList");
		    							}
	    								ArrayList<NewsEntity>  newsList3 = new ArrayList<NewsEntity>();
	    								for (int j = 0 ; j < chile_arary.length(); j++) {
	    									JSONObject chile_arary_obj = chile_arary.getJSONObject(j);
		    								NewsEntity news3 = new NewsEntity();
		    								if (CommonUtil.isNull(articleId) && !CommonUtil.isNull(priceType)) {
		    									news3.setArticle(CommonUtil.getStringNodeValue(chile_arary_obj, "article"));
			    								news3.setArticleID(CommonUtil.getStringNodeValue(chile_arary_obj, "articleID"));
			    								news3.setIsRecommend(CommonUtil.getStringNodeValue(chile_arary_obj, "isRecommend"));
		    								}else if (CommonUtil.isNull(articleId)
		    										&& CommonUtil.isNull(priceType)) {
		    									news3.setArticle(CommonUtil.getStringNodeValue(chile_arary_obj, "detailVarietyName"));
			    								news3.setArticleID(CommonUtil.getStringNodeValue(chile_arary_obj, "detailVarietyID"));
			    								news3.setIsHaveNewMessage(CommonUtil.getStringNodeValue(chile_arary_obj, "isHaveNewMessage"));
		    								}else {
		    									news3.setArticle(CommonUtil.getStringNodeValue(chile_arary_obj, "city"));
			    								news3.setArticleID(CommonUtil.getStringNodeValue(chile_arary_obj, "cityID"));
		    								}
		    								// Follow state comes from "isOrder" only when both ids
		    								// are empty (the dataList shape); the other two shapes
		    								// carry it as "isfollow".
		    								if (CommonUtil.isNull(articleId) && CommonUtil.isNull(priceType)) {
		    									news3.setIsfollow(CommonUtil.getStringNodeValue(chile_arary_obj, "isOrder"));
		    								}else {
		    									news3.setIsfollow(CommonUtil.getStringNodeValue(chile_arary_obj, "isfollow"));
		    								}
		    								newsList3.add(news3);
	    								}
	    								news2.setChild_list(newsList3);
	    								newsList2.add(news2);
	    							}
	    							// Both empty gives a CategoryAdapter with mode "2". priceType
	    							// alone gives a CategoryAdapter "1"/"1" when adapter_flag is
	    							// "1", or a ChoseCountryAdapter "3" wired straight to the list
	    							// when it is "2". articleId set gives a CategoryAdapter
	    							// "1"/"2".
	    							if (CommonUtil.isNull(articleId) && CommonUtil.isNull(priceType)) {
	    								categoryAdapter = new CategoryAdapter(newsList2, acitivity, "2", priceType, "", articleName, articleId);
	    							}else if (CommonUtil.isNull(articleId)
	    									&& !CommonUtil.isNull(priceType)) {
	    								if ("1".equals(adapter_flag)) {
	    									//普通Adapter
	    									categoryAdapter = new CategoryAdapter(newsList2, acitivity, "1", priceType, "1", articleName, articleId);
	    								}else if ("2".equals(adapter_flag)) {
	    									//城市Adapter
	    									ChoseCountryAdapter adapterNature = new ChoseCountryAdapter(acitivity, newsList2, "3");
	    									list_Catagory.setAdapter(adapterNature);
	    									list_Catagory.setOnItemClickListener(adapterNature);
	    								}
	    							}else {
	    								categoryAdapter = new CategoryAdapter(newsList2, acitivity, "1", priceType, "2", articleName, articleId);
	    							}
	    							// Only adapter_flag "1" hands categoryAdapter to the list, so
	    							// with flag "2" the ChoseCountryAdapter set above stays in
	    							// place.
	    							if ("1".equals(adapter_flag)) {
	    								list_Catagory.setAdapter(categoryAdapter);
	    							}
	    						}
	    					}
	    				} catch (JSONException e) {
	    					// A malformed tree stops parsing here. Groups added before the error
	    					// stay in newsList2, but no adapter is set for them.
	    					e.printStackTrace();
	    				}
	    			}else {
	    				//返回errcode
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), acitivity);
	    			}
	    		}
	    		@Override
	    		public void onFailure(int statusCode, org.apache.http.Header[] headers,
	    				byte[] responseBody, Throwable error) {
	    			super.onFailure(statusCode, headers, responseBody, error);
	    		}
	    		
	    		@Override
	    		public void onFinish() {
	    			super.onFinish();
	    			mLoadingDialog.dismiss();
	    		}
			});
	    }
	}
   
   /**
    * 消息页面
    * 获取推荐品种数据
    * @param acitivity
    * @param handler
    */
  public static void getMessageVarieties(final Activity acitivity, final Handler handler
		   ) {
		// Loads the variety list for the message screen and then sends
		// HANDLER_GET_MESSAGES_TITLESDATAS. Only the listTitles/listTitlesId pair is rebuilt, from
		// variety names and ids (flag_get "2"); the city string lists keep their earlier contents.
		if (CommonUtil.getNetworkRequest(acitivity)) {
		    final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(acitivity, "1");
			 LoginManager.getLoginManager().getMessageVarieties(new AsyncHttpResponseHandler(acitivity) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result  = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						// listToString walks this result below, so the parsed list has to be
						// non-null there.
						recommonPriceTitleList = DatasParser.getList(result, "varietiesList");
						//添加一条默认数据  ，插在第一位
						NewsEntity news_info = new NewsEntity();
						news_info.setCity("全部");
						news_info.setCityID("");
						recommonCityTitleList.add(0, news_info);
						//转成String类型
						listToString("1", recommonPriceTitleList, "2");
						//通知更新UI
						handler.sendEmptyMessage(NetURL.HANDLER_GET_MESSAGES_TITLESDATAS);
					}else {
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), acitivity);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
			});
		}
	}
  
  /**
   * 消息页面二级页的网络链接
   * @param activity
   * @param categoryName 品种id
   * @param flag_search  搜索
   * @param page
   * @param xListView
   * @param mSearchResaultRl
   * @param useCode
   */
  private static MessageFragmentAdapter messageFragmentAdapter;
  /**
   * Loads one page of message items for a variety. On page "1", when flag_search is non-empty, it
   * first shows or hides the list by result count and hides mSearchResaultRl, then rebuilds the
   * adapter through setMessageDetailAdapter. Other pages append through addPage, using the list
   * stored in the view tag.
   */
  public static void getMessageDetailVarieties(final Activity activity,
			final String categoryName, final String flag_search,
			final String page, XListView xListView,final LinearLayout mSearchResaultRl,String useCode) {
		if (CommonUtil.getNetworkRequest(activity)) {
			 final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(activity, "1");
		    LoginManager.getLoginManager().getMessageDetailVarieties(categoryName, flag_search,  page, useCode,new AsyncHttpResponseHandler(activity){

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
					    		newsList = DatasParser.getList(result, "dataList");
					    		if ("1".equals(page)) {
									newsListAll = newsList;
									if (!CommonUtil.isNull(flag_search)) {
										// During a search, an empty first page hides the list
										// entirely and a non-empty one shows it.
										if (newsListAll.size() > 0) {
											xListView.setVisibility(View.VISIBLE);
										}else {
											xListView.setVisibility(View.GONE);
										}
										mSearchResaultRl.setVisibility(View.GONE);
									}
									//品种详情列表
									setMessageDetailAdapter(activity, xListView, newsListAll, categoryName);
								}else {
									addPage(xListView, newsList);
								}
					}else {
						//返回errcode
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), activity);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}

				@Override
				public void onFinish() {
					 super.onFinish();
					 mLoadingDialog.dismiss();
				}
				
			});
		}
	}
  /**
   * 品种详情Adapter
   * @param acitivity
   * @param listView
   * @param getDatas
   * @param categoryName
   */
	protected static void setMessageDetailAdapter(Activity acitivity, XListView listView,
			ArrayList<NewsEntity> getDatas,String categoryName) {
		// No item click listener is registered here; the tag is still set so that later pages can
		// reach the adapter's list.
		messageFragmentAdapter = new MessageFragmentAdapter(acitivity, getDatas, categoryName);
		listView.setAdapter(messageFragmentAdapter);
		listView.setTag(getDatas);
	}
	/**
	 * 获取验证码
	 * @param acitivity
	 * @param mobile
	 * @param btn_Verify
	 * @param btn_DaoJiShi
	 * @param handler
	 * @param time_Runnable
	 * @param verif_flag
	 * @param status
	 */
	public static void getVerifyCode(final Activity acitivity, String mobile, Button btn_Verify, final Button btn_DaoJiShi, final Handler handler, final Runnable time_Runnable, boolean verif_flag, String status) {
		//获取验证码网络连接获取
		if (CommonUtil.getNetworkRequest(acitivity) && !verif_flag) {
					// Nothing is sent while verif_flag is true or the device is offline. On
					// success the countdown button takes the place of the request button, and this
					// method only hides btn_Verify; bringing it back is left to other code.
					LoginManager.getLoginManager().getVerifyCode(mobile,status,  new AsyncHttpResponseHandler(acitivity){
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String result = new String(responseBody);
							if (CommonMainParser.IsForNet(result)) {
								//倒计时
								 btn_DaoJiShi.setVisibility(View.VISIBLE);
								 btn_DaoJiShi.setText("60秒后重新发送");
								 btn_Verify.setVisibility(View.INVISIBLE);
								 // handler.post runs time_Runnable once; any repetition, such as a
								 // per-second countdown, has to come from the runnable posting
								 // itself again.
								 handler.post(time_Runnable);
							}else {
								//返回errcode
								MyToastView.showToast(CommonUtil.getServierInfosParser(result), acitivity);
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
						}
						
						@Override
						public void onFinish() {
							super.onFinish();
						}
					});	
		}
	}
	/**
	 * 注册  忘记密码
	 * @param mobile
	 * @param verifyCode
	 * @param password_confirm_string
	 * @param acitivity
	 * @param status
	 * @param universalId 
	 * @param refree 
	 */
	public static void registAndForgetSubmit(String mobile, String verifyCode,
			String password_confirm_string, final Activity acitivity, String status, String universalId, String refree) {
		// Submits registration or password recovery, chosen by status. The server message is
		// toasted whether or not the call succeeded. On success, the mobile number and the
		// confirmed password go back to the caller as extras login_name and login_password with
		// result code 1, and the activity finishes. The calling screen therefore has to start this
		// one for a result in order to receive them.
		if (CommonUtil.getNetworkRequest(acitivity)) {
			final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(acitivity, "1");
			LoginManager.getLoginManager().registAndForgetSubmit(mobile, verifyCode, password_confirm_string,status, universalId,refree,new AsyncHttpResponseHandler(acitivity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					//显示返回的信息
					MyToastView.showToast(CommonUtil.getServierInfosParser(result), acitivity);
					if (CommonMainParser.IsForNet(result)) {
						//成功   把账号密码返回给登录页面
						Intent intent = new Intent(acitivity,LoginActivity.class);
						intent.putExtra("login_name", mobile);
						intent.putExtra("login_password", password_confirm_string);
						acitivity.setResult(1, intent);
						acitivity.finish();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}

				@Override
				public void onFinish() {
					 super.onFinish();
					 mLoadingDialog.cancel();
				}
				
			});
		}
	}
	/**
	 * 获取系统版本
	 * @param acitivity
	 * @param application 
	 */
	public static void getSystemVersion(final Activity acitivity, final MyApplication application) {
		// Fetches the server's Android version and download link and stores them in two places:
		// the passed application (url_lggt) and the static MyApplication.serverVersion. Only then
		// does it call CommonUtil.checkVersion, so the check runs with both values already set.
		if (CommonUtil.getNetworkRequest(acitivity)) {
			LoginManager.getLoginManager().getSystemVison(new AsyncHttpResponseHandler(acitivity){

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						try {
							JSONObject result_obj = new JSONObject(result);
							JSONObject result_value_json_obj = result_obj.getJSONObject("result");
							application.url_lggt = CommonUtil.getStringNodeValue(result_value_json_obj, "download_url");
							MyApplication.serverVersion = CommonUtil.getStringNodeValue(result_value_json_obj, "version_android");
							CommonUtil.checkVersion(acitivity);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						//返回errcode
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), acitivity);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
   }
	/**
	 * 获取外网ip
	 * @param acitivity
	 * @param handler_ip
	 */
	public static void getIpMethod(final Activity acitivity, final Handler handler_ip) {
		if (CommonUtil.getNetworkRequest(acitivity)) {
			// Reads the field "cip" into MyApplication.getInstance().myPhoneIp, then sends
			// HANDLER_GET_IP to handler_ip. The body is not checked with IsForNet; its first 19
			// characters are cut off before JSON parsing. A parse error is only logged, and then
			// the handler gets no message.
			LoginManager.getLoginManager().getIpMethod(new AsyncHttpResponseHandler(acitivity){

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					// 去掉返回内容前面的非JSON前缀
					String result_string = result.substring(19);
					try {
						JSONObject result_Object = new JSONObject(result_string);
						MyApplication.getInstance().myPhoneIp = CommonUtil.getStringNodeValue(result_Object, "cip");
						handler_ip.sendEmptyMessage(NetURL.HANDLER_GET_IP);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}
	/**
	 * 登录
	 * @param username
	 * @param password
	 * @param checkBox
	 * @param activity
	 * @param loginMode
	 * @param extras 
	 */
	public static void loginSubmit(final String username,
			final String password, final CheckBox checkBox,
			final Activity activity, final String loginMode, final Bundle extras) {
		// Logs in and routes the user. loginMode "2" is the interactive path: it shows a wait
		// dialog, saves the remember-password choice and toasts rejections. loginMode "1" sends a
		// rejected login to LoginActivity and, when offline, goes straight to MainActivity. In any
		// mode, a successful login stores the user fields in preferences, builds the tag list in
		// MyApplication.marketList1 and opens MainActivity.
		String universalId = UniversalID.getUniversalID(activity);
		if (CommonUtil.getNetworkRequest(activity)) {
			// Only mode "2" creates a dialog, and onFinish cancels it under the same test, so the
			// null that mode "1" gets is never touched.
			final LoadingDialog mLoadingDialog = "2".equals(loginMode) ? CommonUtil.setDialog_wait(activity, "1") : null;
			LoginManager.getLoginManager().login(username, password, universalId,new AsyncHttpResponseHandler(activity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String (responseBody);
					if (CommonMainParser.IsForNet(result)) {
						// 返回数据
						try {
							JSONObject result_obj = new JSONObject(result);
							JSONObject result_value_json_obj = result_obj.getJSONObject("result");
							String useCode_user = CommonUtil.getStringNodeValue(result_value_json_obj, "userCode");
							String loginName = CommonUtil.getStringNodeValue(result_value_json_obj, "loginName");
							String userName = CommonUtil.getStringNodeValue(result_value_json_obj, "userName");
							String userType = CommonUtil.getStringNodeValue(result_value_json_obj, "userType");
							String provinceName = CommonUtil.getStringNodeValue(result_value_json_obj, "provinceName");
							String cityName = CommonUtil.getStringNodeValue(result_value_json_obj, "cityName");
							
							PreforenceUtils.getSharedPreferences("loginInfo");
							// 保存登录名称
							PreforenceUtils.setData("loginName", loginName);
							
							//为极光推送设置自定义属性
							Set<String> jiGuang_properties = new HashSet<String>();
							//转化省
							String provinceName_jiGuang =  "UserHome"+provinceName;
							jiGuang_properties.add(provinceName_jiGuang);
							//转化市
					    	String cityName_jiGuang = "UserHome"+cityName;
							jiGuang_properties.add(cityName_jiGuang);
							
							
							PreforenceUtils.setData("userCode", useCode_user);
							PreforenceUtils.setData("userName", userName);
							PreforenceUtils.setData("userType", userType);
							
							
							// Each list is turned into flat tag strings by getResultJson. For
							// example, a marketList entry with articleID "7" and city ids "12" and
							// "30" yields "Market7", "Market712" and "Market730". The four price
							// lists use article and city keys, while inforCustomList uses variety
							// keys (flag "2").
							List<String> list_marketList = getResultJson(result_value_json_obj, "marketList","1",activity);
							List<String> list_construction_site = getResultJson(result_value_json_obj, "constructionSiteList","1",activity);
							List<String> list_billet = getResultJson(result_value_json_obj, "billetList","1",activity);
							List<String> list_steel_mill = getResultJson(result_value_json_obj, "steelMillList","1",activity);
							List<String> list_message = getResultJson(result_value_json_obj, "inforCustomList","2",activity);
							// list_marketList collects every tag: the "UserHome" province and city
							// tags first, then the four other lists.
							list_marketList.add(provinceName_jiGuang);
							list_marketList.add(cityName_jiGuang);
							list_marketList.addAll(list_construction_site);
							list_marketList.addAll(list_billet);
							list_marketList.addAll(list_steel_mill);
							list_marketList.addAll(list_message);
								//去重
							HashSet hs = new HashSet(list_marketList);
							// Passing through a HashSet removes duplicates but also drops the
							// insertion order, so marketList1 has no defined order.
							list_marketList.clear();
							list_marketList.addAll(hs);
							MyApplication.getInstance().marketList1 = list_marketList;
							// The remember-password choice is saved only for interactive logins,
							// and the password is written only when the box is checked.
							if ("2".equals(loginMode)) {
							//保存到本地
							PreforenceUtils.setData("isCheckedPassword", checkBox.isChecked());
						    if (checkBox.isChecked()) {
							    PreforenceUtils.setData("password", password);
							}
							}
						// When extras are present, they are passed on unchanged to MainActivity,
						// which is started with FLAG_ACTIVITY_NO_ANIMATION.
						if (extras==null) {
							//跳转Main
							CommonUtil.launchActivity(activity, MainActivity.class);
						}else {
							//推到指定   Activity
						    Intent intent = new Intent(activity, MainActivity.class);
						    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						    intent.putExtras(extras);
						    activity.startActivity(intent);
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// finish runs after the try block, so a JSON error still closes this
						// screen, though then no new screen is started.
						activity.finish();
					}else {
						//返回errcode  进行toast提示
						if ("1".equals(loginMode)) {
							//进入登录界面
							CommonUtil.launchActivity(activity, LoginActivity.class);
							activity.finish();
						}else if ("2".equals(loginMode)) {
							MyToastView.showToast(CommonUtil.getServierInfosParser(result), activity);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}

				@Override
				public void onFinish() {
					  super.onFinish();
					  if ("2".equals(loginMode)) {
						  mLoadingDialog.cancel();
					  }
				}
			});
		}else {
			// When offline, mode "1" goes on to MainActivity without logging in, mode "2" does
			// nothing, and the stored user fields keep their earlier values.
			if ("1".equals(loginMode)) {
				 CommonUtil.launchActivity(activity, MainActivity.class);
				 activity.finish();
			}
		}
	}
	
	private static String intToIp(int i) {          
        return (i & 0xFF ) + "." + 
           ((i >> 8 ) & 0xFF) + "." +
           ((i >> 16 ) & 0xFF) +  "." +
           ( i >> 24 & 0xFF) ; 
	 }     
	 
	 /**
	  * 获取报价Key
	  * @param obj  result  值
	  * @param listKey 列表名称
	  * @param flag   "2" 按品种取值,其它按报价品种和城市取值
	  * @param activity
	  * @return
	  */
	 private static List<String> getResultJson(JSONObject obj,String listKey,String flag, Activity activity)  {
		String idKey = "";
		String tag = "";
		String childListKey = "";
		String childIdKey = "";
		 // The returned list is never null. A missing key or empty array gives an empty list, and
		 // a JSON error gives a partial one, which loginSubmit can append to or addAll as it is.
		 List<String> tag_list =  new ArrayList<String>();
		try {
			if (obj.has(listKey)) {
			    if (obj.getJSONArray(listKey) != null) {
			    	if (obj.getJSONArray(listKey).length() > 0) {
			    		//结果集
				        JSONArray markat_list = obj.getJSONArray(listKey);
				        Set<String> keySet = new HashSet<String>() ;
				        if (markat_list.length() != 0) {
				        	for (int i = 0 ; i < markat_list.length(); i++) {
				        	    JSONObject chile_mObject_1 = markat_list.getJSONObject(i);
				        		// Flag "2" reads varietyID, detailVarietyList and detailVarietyID;
				        		// any other flag reads articleID, cityList and cityID.
				        		if ("2".equals(flag)) {
				        			idKey = "varietyID";
				        			childListKey = "detailVarietyList";
				        			childIdKey = "detailVarietyID";
				        		}else {
				        			idKey = "articleID";
				        			childListKey = "cityList";
				        			childIdKey = "cityID";
				        		}
				        		// The prefix comes from listKey: "SteelMill" for steelMillList,
				        		// "InforCustom" for inforCustomList, and "Market" for every other
				        		// list, including constructionSiteList and billetList.
				        		if ("steelMillList".equals(listKey)) {
				        			tag = "SteelMill" + CommonUtil.getStringNodeValue(chile_mObject_1, idKey);
								}else if ("inforCustomList".equals(listKey)) {
									tag = "InforCustom" + CommonUtil.getStringNodeValue(chile_mObject_1, idKey);
								}
								else {
									tag = "Market" + CommonUtil.getStringNodeValue(chile_mObject_1, idKey);
								}
				        		// The parent tag is added on its own, then once more for each
				        		// child with the child id appended, e.g. "SteelMill7" followed by
				        		// "SteelMill712".
				        		tag_list.add(tag);
				        	    if (chile_mObject_1.has(childListKey)) {
				        		    if (chile_mObject_1.getJSONArray(childListKey) != null) {
				        		    	if (chile_mObject_1.getJSONArray(childListKey).length() > 0) {
				            		        JSONArray city_list = chile_mObject_1.getJSONArray(childListKey);
				            		        for (int j = 0; j < city_list.length(); j++) {
							        			JSONObject chile_mObject_2 = city_list.getJSONObject(j);
							        			String tag_cityID = tag + CommonUtil.getStringNodeValue(chile_mObject_2, childIdKey);
							        			tag_list.add(tag_cityID);
							        		}
									   }
								    }
				        	   }
				          }
			 		}
			    }
			}
			}
		} catch (JSONException e) {
			// A bad entry stops the walk, but the tags gathered before it are still returned.
			e.printStackTrace();
		}
		return tag_list;
	}
	
	/**
	 * 重置密码
	 * @param oldPassword
	 * @param newPassword
	 * @param useCode
	 * @param resetPasswordActivity
	 */
	public static void resetPassword(String oldPassword, String newPassword,
			String useCode, final ResetPasswordActivity resetPasswordActivity) {
		// Sends the old and new password. The server message is always toasted, and on success
		// LoginActivity is started so the user signs in again; this screen is not finished here.
		if (CommonUtil.getNetworkRequest(resetPasswordActivity)) {
			final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(resetPasswordActivity, "1");
			LoginManager.getLoginManager().resetPassword(oldPassword, newPassword, useCode,new AsyncHttpResponseHandler(resetPasswordActivity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					MyToastView.showToast(CommonUtil.getServierInfosParser(result), resetPasswordActivity);
					if (CommonMainParser.IsForNet(result)) {
						//成功   重新登录
						CommonUtil.launchActivity(resetPasswordActivity, LoginActivity.class);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.cancel();
				}
				
			});
		}
	}
	/**
	 * 纪录关注列表   次数
	 * @param activity
	 * @param useCode
	 * @param priceType
	 * @param recordNo 
	 */
	public static void watchTimes(Activity activity, String useCode,
			String priceType, String recordNo) {
		// Records a view count on the server. A success is silent and only a rejection is toasted,
		// though the wait dialog still appears for the call.
		if (CommonUtil.getNetworkRequest(activity)) {
			final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(activity, "1");
			LoginManager.getLoginManager().watchTimes(useCode, priceType, recordNo,new AsyncHttpResponseHandler(activity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (!CommonMainParser.IsForNet(result)) {
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), activity);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
			});
		}
	}
	/**
	 * 个人中心  我的收藏   新闻
	 */
	private static NewsHeadlineAdaptr myCollectionNewsAdapter;
	/**
	 * Loads one page of the user's saved news. As in getNewsData, the dialog shows only after page
	 * 1, but paging here goes through the view tag. Page "1" builds a NewsHeadlineAdaptr with info
	 * type "infoType" and title "新闻类", and later pages append through addPage.
	 */
	public static void getMyCollectionNews(FragmentActivity activity, final String page,
			XListView xListView, String useCode) {
		if (CommonUtil.getNetworkRequest(activity)) {
			final LoadingDialog mLoadingDialog = !"1".equals(page) ? CommonUtil.setDialog_wait(activity, "1") : null;
			LoginManager.getLoginManager().getPersonalStoreNews(useCode, page,new AsyncHttpResponseHandler(activity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						//成功
						newsList = DatasParser.getList(result, "data");
						if ("1".equals(page)) {//第一页
							newsListAll = newsList;
						    setMyCollectionNewsAdapter(activity, xListView, "infoType", "新闻类", newsListAll);
						}else {
							addPage(xListView, newsList);
						}
					}else {
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), activity);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (!"1".equals(page)) {
						mLoadingDialog.dismiss();
					}
				}
	});
		}
	}
	/**
	 * 我的收藏  新闻
	 * @param acitivity
	 * @param listView
	 * @param infoType
	 * @param mTitle
	 * @param getDatas
	 */
	protected static void setMyCollectionNewsAdapter(Activity acitivity, XListView listView,
			String infoType, String mTitle, ArrayList<NewsEntity> getDatas) {
		// The adapter also handles item clicks, and the tag carries its list for addPage.
		myCollectionNewsAdapter = new NewsHeadlineAdaptr(acitivity, getDatas, mTitle, infoType);
		listView.setAdapter(myCollectionNewsAdapter);
		listView.setTag(getDatas);
		listView.setOnItemClickListener(myCollectionNewsAdapter);
	}
	
	/**
	 * 我的收藏价格
	 * @param activity
	 * @param page
	 * @param xListView
	 * @param useCode
	 */
	private static CommonPriceAdaptr myCollectionPricesAdapter;
	/**
	 * Same paging as getMyCollectionNews, but for saved prices shown through CommonPriceAdaptr.
	 * The first page loads without a dialog.
	 */
	public static void getMyCollectionPrices(FragmentActivity activity, final String page,
			XListView xListView, String useCode) {
		if (CommonUtil.getNetworkRequest(activity)) {
			final LoadingDialog mLoadingDialog = !"1".equals(page) ? CommonUtil.setDialog_wait(activity, "1") : null;
			LoginManager.getLoginManager().getPersonalStorePrice(useCode, page,new AsyncHttpResponseHandler(activity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						//成功
						newsList = DatasParser.getList(result, "data");
						if ("1".equals(page)) {//第一页
							newsListAll = newsList;
						    setMyCollectionPricesAdapter(activity, xListView, newsListAll);
						}else {
							addPage(xListView, newsList);
						}
					}else {
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), activity);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (!"1".equals(page)) {
						mLoadingDialog.dismiss();
					}
				}
	});
		}
	}
	/**
	 * 设置公共Adapter
	 */
	protected static void setMyCollectionPricesAdapter(Activity acitivity,
			XListView xlistview, ArrayList<NewsEntity> newsListAll) {
		// Same steps as setCommonPriceAdapterPositon, but the adapter goes into its own field, so
		// the collection screen and the price list screen do not overwrite each other's reference.
		myCollectionPricesAdapter = new CommonPriceAdaptr(acitivity, newsListAll);
		xlistview.setAdapter(myCollectionPricesAdapter);
		xlistview.setTag(newsListAll);
		xlistview.setOnItemClickListener(myCollectionPricesAdapter);
	}
	/**
	 * 保存用户资料
	 * @param useCode
	 * @param userName
	 * @param userType_string
	 * @param string_createTime
	 * @param string_expireTime
	 * @param company_name
	 * @param true_name
	 * @param address
	 * @param addressDetailes
	 * @param string_company_nature
	 * @param string_major_business
	 * @param filePath
	 * @param activity 
	 * @param tags 
	 */
	 private static BiddingAdaptr biddingAdaptr;
	/**
	 * Uploads the profile fields and filePath in one request. The given tags are added through
	 * JPushManager only after the server accepts the save, so a rejected save leaves the push tags
	 * unchanged.
	 */
	public static void savePersonalInformation(final String useCode,final String userName,
			String userType_string, String string_createTime,
			String string_expireTime, final String company_name,
			String true_name, String address, String addressDetailes,
			String string_company_nature,
			String string_major_business, String filePath,
			final Activity activity, final Set<String> tags) {
		 if (CommonUtil.getNetworkRequest(activity)) {
			 final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(activity, "1");
			 LoginManager.getLoginManager().saveUserInformation(useCode, userName, userType_string, string_createTime, string_expireTime, company_name, true_name, address, addressDetailes, string_company_nature, string_major_business, filePath,new AsyncHttpResponseHandler(activity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						//成功         
						MyToastView.showToast("保存成功", activity);
						//为JPush设置Tag
						JPushManager.getInstance().addTags(activity, tags);
					}else {
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), activity);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 会议服务
	 * @param activity
	 * @param xlistview
	 * @param page 
	 */
	 private static MettingAdapter mettingAdapter;
	/**
	 * Loads one page of meetings. Page "1" builds a MettingAdapter through setMettingAdapter, and
	 * later pages append via addPage. The wait dialog is shown for every page.
	 */
	public static void getMettingDates(final Activity activity,
			XListView xlistview , final String page) {
		if (CommonUtil.getNetworkRequest(activity)) {
			final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(activity, "1");
			LoginManager.getLoginManager().getMetting(page, new AsyncHttpResponseHandler(activity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						//成功   页面进行填充内容
						newsList = DatasParser.getList(result, "data");
						if ("1".equals(page)) {//第一页
							newsListAll = newsList;
						    setMettingAdapter(activity, xlistview, newsListAll);
						}else {
							addPage(xlistview, newsList);
						}
					}else {
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), activity);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
	
			});
		}
	}
	
	protected static void setMettingAdapter(Activity activity, XListView xlistview,
			ArrayList<NewsEntity> getDatas) {
		mettingAdapter = new MettingAdapter(activity, getDatas);
		xlistview.setAdapter(mettingAdapter);
		xlistview.setTag(getDatas);
		xlistview.setOnItemClickListener(mettingAdapter);
	}
	/**
	 * 获取全部省市列表
	 * @param activity
	 * @param listView 
	 */
	public static void getPersonalCenterAddress(final Activity activity,
			final ListView listView) {
		// Loads all provinces with their city names into newsList2 and shows them through
		// ChoseCountryAdapter mode "1". Only provinceName and cityName are read; no ids are kept.
		// newsList2 is the same static list that getAllVarietiesAndAllCityesAndMyMessages fills,
		// so whichever of them loads last owns its content.
		if (CommonUtil.getNetworkRequest(activity)) {
			final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(activity, "1");
			LoginManager.getLoginManager().getPersonalCenterAddress(new AsyncHttpResponseHandler(activity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					//清空
					newsList2.clear();
					if (CommonMainParser.IsForNet(result)) {
						//解析json
						try {
							JSONObject obj_object = new JSONObject(result);
							//获取result数据
							JSONObject result_value_json_obj = CommonUtil.getStringJsonObjectValue(obj_object, "result");
							if (result_value_json_obj != null) {
								JSONArray result_value_array = result_value_json_obj.getJSONArray("allProvinceList");
								// An empty province array leaves the list view's current adapter
								// in place.
								if (result_value_array.length() > 0) {
									for (int i = 0 ; i < result_value_array.length(); i++) {
										JSONObject result_value_array_item_obj = result_value_array.getJSONObject(i);
										NewsEntity news = new NewsEntity();
										news.setArticletypename(CommonUtil.getStringNodeValue(result_value_array_item_obj, "provinceName"));
										JSONArray chile_arary = result_value_array_item_obj.getJSONArray("cityList");
										ArrayList<NewsEntity>  newsList3 = new ArrayList<NewsEntity>();
										for (int j = 0 ; j < chile_arary.length(); j++) {
											JSONObject chile_arary_obj = chile_arary.getJSONObject(j);
											NewsEntity news2 = new NewsEntity();
											news2.setArticle(CommonUtil.getStringNodeValue(chile_arary_obj, "cityName"));
											newsList3.add(news2);
										}
										news.setChild_list(newsList3);
										newsList2.add(news);
									}
									ChoseCountryAdapter adapterNature = new ChoseCountryAdapter(activity, newsList2, "1");
									listView.setAdapter(adapterNature);
									listView.setOnItemClickListener(adapterNature);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						//返回errcode
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), activity);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * 清除所有个性化设置
	 * @param activity 
	 * @param useCode
	 */
	public static void cleanUpPersonalization(final Activity activity, String useCode) {
		// Asks the server to clear the user's personal settings. All local push tags are cleared
		// through JPushManager only on success, so the two sides change together.
		if (CommonUtil.getNetworkRequest(activity)) {
			final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(activity, "1");
			LoginManager.getLoginManager().cleanUpPersonalization(useCode, new AsyncHttpResponseHandler(activity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						MyToastView.showToast("清除全部个性化设置成功", activity);
						//为极光推送清除所有Tag
						JPushManager.getInstance().cleanTags(activity);
					}else {
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), activity);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
			});
		}
	}
	/**
	 * 获取通知、帮助和语言列表
	 * @param acitivity
	 * @param listView_help_lange
	 * @param flag  1 是通知 2为帮助  3语言
	 */
	public static void getSystemNotificationHelpLange(Activity acitivity,
			final ListView listView_help_lange, final String flag) {
		 // flag selects both the response key and the adapter. "1" reads data into a
		 // NotificationAdapter with no click listener. "2" and "3" read dataList into
		 // HelpLangeAdapter modes "1" and "2", with click handling. Any other flag succeeds
		 // without touching the list view.
		 if (CommonUtil.getNetworkRequest(acitivity)) {
			 final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(acitivity, "1");
			 LoginManager.getLoginManager().getSystemNotification(flag, new AsyncHttpResponseHandler(acitivity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						//成功   页面进行填充内容
						if ("1".equals(flag)) {
							//通知列表
							newsList2 = DatasParser.getList(result, "data");
							// newsList2 now points at a new list. Adapters built earlier on the
							// old newsList2 keep their data, while a later clear in the other
							// loaders empties this one.
							NotificationAdapter notificationAdapter = new NotificationAdapter(acitivity, newsList2);
							listView_help_lange.setAdapter(notificationAdapter);
						}else if ("2".equals(flag)) {
							//帮助列表
							newsList2 = DatasParser.getList(result, "dataList");
							HelpLangeAdapter helpAdapter = new HelpLangeAdapter(acitivity, newsList2, "1");
							listView_help_lange.setAdapter(helpAdapter);
							listView_help_lange.setOnItemClickListener(helpAdapter);
					    }else if ("3".equals(flag)) {
					    	//语言
					    	newsList2 = DatasParser.getList(result, "dataList");
							HelpLangeAdapter langeAdapter = new HelpLangeAdapter(acitivity, newsList2, "2");
							listView_help_lange.setAdapter(langeAdapter);
							listView_help_lange.setOnItemClickListener(langeAdapter);
					    }
					}else {
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), acitivity);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * 获取招标
	 * @param context
	 * @param xListView
	 * @param page
	 * @param noticeTitel_text
	 * @param relative_notice
	 */
	public static void getNewsBiddingDatas(final Context context,final XListView xListView, final String page, final TextView noticeTitel_text, final RelativeLayout relative_notice) {
		// Serves two screens through one request. On page "1", a list view with both notice views
		// null means the bidding list screen, which gets a BiddingAdaptr. Otherwise the first
		// bid's title fills noticeTitel_text and relative_notice opens that bid's details. Later
		// pages append through addPage, which needs a list view whose tag was set on page 1.
		if (CommonUtil.getNetworkRequest(context)) {
			final LoadingDialog mLoadingDialog = CommonUtil.setDialog_wait(context, "1");
			LoginManager.getLoginManager().getNewsBiddingDatas(page,new AsyncHttpResponseHandler(context) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						//填充数据
						newsList = DatasParser.getList(result, "billList");
						if ("1".equals(page)) {//第一页
							newsListAll = newsList;
							// For example, when all three views are passed, the else branch runs
							// and only item 0 is used; an empty first page leaves the notice text
							// as it was.
							if (xListView != null && noticeTitel_text == null && relative_notice == null) {
								//招标界面
								setBiddingAdapterPositon(context, newsListAll, xListView);
							}else {
								//首页滚动的招标条目
								if (newsListAll.size() > 0) {
									final NewsEntity noticeEntity = newsListAll.get(0);
									noticeTitel_text.setText(newsListAll.get(0).getTitle());
									relative_notice.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											//到招标通知详情，数据的第一位
										    noticeEntity.setMe_title_below("招采通知");
											// The entity is passed serialized under
											// "newEntity_detailed", with type_detailed "3".
											// setMe_title_below is applied to the captured entity
											// just before each launch.
											Bundle bundle_detail = new Bundle();
									         //传递NewsEntity
									        bundle_detail.putSerializable("newEntity_detailed",noticeEntity);
									        Intent intent_detail=new Intent(context,NewsDetailedActivity.class);
									        intent_detail.putExtra("type_detailed", "3");
									        intent_detail.putExtras(bundle_detail);
									        context.startActivity(intent_detail);
										}
									});
								}
							}
						}else {
							addPage(xListView, newsList);
						}
					}else {
						MyToastView.showToast(CommonUtil.getServierInfosParser(result), context);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
			});
		}
	}
	/**
	 * 招标页设置进行数据分装
	 * @param context
	 * @param newsListAll
	 * @param xListView
	 */
	protected static void setBiddingAdapterPositon(Context context,
			ArrayList<NewsEntity> newsListAll, XListView xListView) {
		   biddingAdaptr = new BiddingAdaptr(context, newsListAll);
		   xListView.setAdapter(biddingAdaptr);
		   xListView.setTag(newsListAll);
		   xListView.setOnItemClickListener(biddingAdaptr);
	}
	
	/**
	 * 获取闪屏图片
	 * @param activity
	 * @param handler
	 * @param adImg
	 */
	public static void getWelCome_Image(final WelcomeActivity activity,final Handler handler, final ImageView adImg) {
		// Reports to the splash screen through handler. HANDLER_GET_WELCOM_PIC_FALSE goes out when
		// offline, when IsForNet rejects the body, or when no list is parsed.
		// HANDLER_GET_WELCOM_PIC goes out just before the first entry's image is loaded into
		// adImg.
		if (CommonUtil.getNetworkRequest(activity)) {
			LoginManager.getLoginManager().getAppPic(new AsyncHttpResponseHandler(activity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					if (CommonMainParser.IsForNet(result)) {
						//填充数据  获取
						newsList = DatasParser.getList(result, "data");
						if (newsList == null) {
							handler.sendEmptyMessage(NetURL.HANDLER_GET_WELCOM_PIC_FALSE);
							return;
						}
						handler.sendEmptyMessage(NetURL.HANDLER_GET_WELCOM_PIC);
						// Only item 0 is used, and the success message is sent before Glide
						// starts, so the receiver cannot rely on the image being shown yet.
						setImageUrl(activity, newsList.get(0).getImage(), adImg);
					}else {
						handler.sendEmptyMessage(NetURL.HANDLER_GET_WELCOM_PIC_FALSE);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}else {
			handler.sendEmptyMessage(NetURL.HANDLER_GET_WELCOM_PIC_FALSE);
		}
	}
	
	/**
	 * 加载闪屏图片
	 * @param activity
	 * @param url
	 * @param adImg
	 */
	private static void setImageUrl(final WelcomeActivity activity, String url,
			ImageView adImg) {
		// 下载闪屏图片 使用Glide 进行请求
		Glide.with(activity).load(url).placeholder(R.drawable.welcome).error(R.drawable.error_image).into(adImg);
	}
	
           
}
