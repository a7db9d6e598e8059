/*
 * Builds the home screen: a fixed menu grid, an ad carousel, activity and notice titles, and three
 * picture grids plus a quotation grid filled from one server response. onCreateView finds the
 * views, creates the Handler, starts the request, sets the menu adapter and then the click
 * listeners. A successful response posts a message that starts a second request for the notice
 * title, then parses titles, carousel items and lists into the grids. Fields shared between the
 * response and the click listeners carry activityContent and directQuotationList, and flag with
 * getInfoSuccess lets the carousel list be filled only once.
 */
package com.obvezo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.activity.MainActivity;
import com.obvezo.activity.NewsActivity;
import com.obvezo.activity.NormalActivity;
import com.obvezo.activity.R;
import com.obvezo.activity.ShortMessageActivity;
import com.obvezo.activity.WelHtmlActivity;
import com.obvezo.adapter.HomeAdapter;
import com.obvezo.adapter.HomePictureAdapter;
import com.obvezo.adapter.HomeTextPictureAdapter;
import com.obvezo.entity.NewsEntity;
import com.obvezo.http.AsyncHttpResponseHandler;
import com.obvezo.imagecycleview.ADInfo;
import com.obvezo.imagecycleview.ImageCycleView;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.manager.CommonMainParser;
import com.obvezo.manager.DatasParser;
import com.obvezo.manager.LoginManager;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.LoadingDialog;
import com.obvezo.util.MyToastView;
import com.obvezo.util.NetURL;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

	private MainActivity mActivity;
	private GridView gridView_1;
	private GridView gridView_2;
	private GridView gridView_3;
	private GridView gridView_4;
	private GridView gridView_5;
	private View view;
	private ImageCycleView mAdView;
	private RelativeLayout relative_activity,relative_notice;
	private TextView activityTitel_text,noticeTitel_text;
	private String activityContent,noticeContent;
	private LoadingDialog mLoadingDialog;
	/**
	 * Positions clicked in gridView_5 index into this list, so it must be the same list handed to
	 * HomeAdapter in setDirect_quotationDatas.
	 */
	protected ArrayList<NewsEntity> directQuotationList;
	/**
	 * Set true on a successful response before parsing; toAdinfo reads it and clears it after
	 * filling the carousel.
	 */
	protected boolean getInfoSuccess;
	/**
	 * Created on the main thread in onCreateView, so the Handler's messages are handled on that
	 * thread.
	 */
	private Handler handler;

	@Override
	protected void onAttachToContext(Context context) {
		mActivity = (MainActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_fragment, null);
		intView();
		// The Handler must exist before refresh starts the request, because onSuccess sends a
		// message through it, and intView must run first because the callbacks write into the
		// views it finds.
		handlerMethod();
		refresh();
		setAdapter();
		addListener();
		return view;
	}

	private void handlerMethod() {
		// The no-argument Handler binds to the looper of the thread that creates it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case NetURL.HANDLER_GET_NOTICEACTIVITY:
					// Requests page "1" with no list, so the result goes to the notice title
					// TextView and its layout instead.
					CommonGetDatas.getNewsBiddingDatas(mActivity, null, "1", noticeTitel_text, relative_notice);
					break;

				default:
					break;
				}

			}
		};

	}

	public void refresh() {
		// Reloads only the server data; the menu grid and listeners are set once in onCreateView.
		getPictureDatas();
	}

	private void intView() {

		View title_view = view.findViewById(R.id.title);
		TextView actionbar_text = (TextView) title_view
				.findViewById(R.id.actionbar_text);
		RelativeLayout onclick_layout_left = (RelativeLayout) title_view
				.findViewById(R.id.onclick_layout_left);
		actionbar_text.setText(getResources().getString(R.string.home));
		onclick_layout_left.setVisibility(View.GONE);

		ImageView img_telephone = (ImageView) view
				.findViewById(R.id.img_telephone);
		img_telephone.setVisibility(View.GONE);

		mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);
		relative_activity = (RelativeLayout) view.findViewById(R.id.relative_activity);
		relative_notice = (RelativeLayout) view.findViewById(R.id.relative_notice);
		activityTitel_text = (TextView) view.findViewById(R.id.activityTitel);
		noticeTitel_text = (TextView) view.findViewById(R.id.noticeTitel);
		gridView_1 = (GridView) view.findViewById(R.id.gridView_1);
		// A transparent selector, so tapped grid cells show no default highlight.
		gridView_1.setSelector(new ColorDrawable(0));
		gridView_2 = (GridView) view.findViewById(R.id.gridView_2);
		gridView_2.setSelector(new ColorDrawable(0));
		gridView_3 = (GridView) view.findViewById(R.id.gridView_3);
		gridView_3.setSelector(new ColorDrawable(0));
		gridView_4 = (GridView) view.findViewById(R.id.gridView_4);
		gridView_4.setSelector(new ColorDrawable(0));
		gridView_5 = (GridView) view.findViewById(R.id.gridView_5);
		gridView_5.setSelector(new ColorDrawable(0));
			
	}

	public void getPictureDatas() {

		// When the network check fails, nothing is requested and no loading dialog is opened.
		if (CommonUtil.getNetworkRequest(mActivity)) {
			// Kept in a field so onFinish can dismiss it.
			mLoadingDialog = CommonUtil.setDialog_wait(mActivity, "1");
			LoginManager.getLoginManager().getPhotoUrl(
					new AsyncHttpResponseHandler(mActivity) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String str = new String(responseBody);
							// IsForNet decides success; otherwise the server's message is shown as
							// a toast and the carousel and grids keep what they had.
							if (CommonMainParser.IsForNet(str)) {
								// The notice request is sent before this response is parsed.
								handler.sendEmptyMessage(NetURL.HANDLER_GET_NOTICEACTIVITY);
								getInfoSuccess = true;
								// Only the title and content fields are inside the try, so a parse
								// error there skips the titles while the carousel and grids below
								// are still filled.
								try {	
									JSONObject objectResult = new JSONObject(str).getJSONObject("result");
									String activityTitel = CommonUtil.getStringNodeValue(objectResult, "activityTitel");
									activityContent = CommonUtil.getStringNodeValue(objectResult, "activityContent");
									String noticeTitel = CommonUtil.getStringNodeValue(objectResult, "noticeTitel");
									noticeContent = CommonUtil.getStringNodeValue(objectResult, "noticeContent");
									setGridTextDatas(activityTitel,noticeTitel);
									
								} catch (Exception e) {
									e.printStackTrace();
								}
									

								ArrayList<NewsEntity> carouselFigureList = DatasParser
										.getList(str, "carouselFigureList");
								// Must run before setImageResources, since it is what fills infos
								// from this response.
								toAdinfo(carouselFigureList);
								mAdView.setImageResources(infos,
										mAdCycleViewListener);

								ArrayList<NewsEntity> enterpriseRankingList = DatasParser
										.getList(str, "enterpriseRankingList");									
								ArrayList<NewsEntity> brandDirectList = DatasParser
										.getList(str, "brandDirectList");
								ArrayList<NewsEntity> supplierList = DatasParser
										.getList(str, "supplierList");								
								// Kept in a field, not a local, because the gridView_5 click
								// listener reads it later.
								directQuotationList = DatasParser.getList(str, "directQuotationList");
								setDirect_quotationDatas();								
								setHomePictureAdapter(mActivity, gridView_2,
										enterpriseRankingList,"企业排名");
								setHomePictureAdapter(mActivity, gridView_3,
										brandDirectList,"品牌直达");
								setHomePictureAdapter(mActivity, gridView_4,
										supplierList,"金牌供应商");							
							} else {
								MyToastView.showToast(CommonUtil.getServierInfosParser(str),mActivity);
								getInfoSuccess = false;
							}

						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Closes the dialog opened in getPictureDatas.
							mLoadingDialog.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							// Clears the flag so toAdinfo will not add carousel items for a failed
							// load.
							getInfoSuccess = false;
						}
					});
		}

	}

	/**
	 * Accumulates carousel items; flag limits filling it to one successful response.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	int flag = 1;

	protected void toAdinfo(ArrayList<NewsEntity> carouselFigureList) {
		// Example: first successful load has flag 1 and getInfoSuccess true, so each item is
		// added, flag becomes 2 and getInfoSuccess false; later refreshes skip the loop and
		// setImageResources gets the same first set again.
		if (flag == 1 && getInfoSuccess) {
			for (int i = 0; i < carouselFigureList.size(); i++) {
				ADInfo info = new ADInfo();
				info.setUrl(carouselFigureList.get(i).getImage());
				info.setContent(carouselFigureList.get(i).getContent());
				infos.add(info);
			}
			flag++;
			getInfoSuccess = false;
		}
	}

	
	
	/**
	 * Only the activity title is written here; the notice TextView gets its text from the request
	 * started through the Handler.
	 */
	protected void setGridTextDatas(String activityTitel, String noticeTitel) {
		activityTitel_text.setSelected(true);
		activityTitel_text.setText(activityTitel);
		noticeTitel_text.setSelected(true);
	}

	/**
	 * Builds a new adapter on each call, replacing the grid's previous one; title is passed
	 * through to HomePictureAdapter.
	 */
	protected static void setHomePictureAdapter(Context context,GridView gridView,
			ArrayList<NewsEntity> list,String title) {
		 
		HomePictureAdapter homePictureAdapter = new HomePictureAdapter(context,list,title);
		gridView.setAdapter(homePictureAdapter);

	}

	private void setAdapter() {

		// Labels and images come from fixed arrays in NetURL; their positions must match the
		// switch in addListener.
		HomeTextPictureAdapter adapter_1 = new HomeTextPictureAdapter(NetURL.HOME_GRIDVIEW_TITLES,NetURL.HOME_GRIDVIEW_IMAGES,mActivity,"1");
		gridView_1.setAdapter(adapter_1);
		
	}
	
	
	private void setDirect_quotationDatas() {
		if(directQuotationList!=null){
			HomeAdapter homeAdapter = new HomeAdapter(mActivity,directQuotationList);
			gridView_5.setAdapter(homeAdapter);
		}
	}

	private void addListener() {
		
		gridView_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Positions 0 to 9: news types "1" to "3", price types "1" to "4", two cells that
				// only show a toast, and position 9 opens ShortMessageActivity; any other position
				// does nothing.
				switch (position) {
				case 0:
					startNewsActivity("1");
					break;
				case 1:
					startMarketPriceActivity("1");
					break;
				case 2:
					startMarketPriceActivity("2");
					break;
				case 3:
					startMarketPriceActivity("4");
					break;
				case 4:
					MyToastView.showToast("小兰正在为您开发中...",mActivity);
					break;
				case 5:
					startNewsActivity("2");
					break;
				case 6:
					startMarketPriceActivity("3");
					break;
				case 7:
					MyToastView.showToast("小兰正在为您开发中...",mActivity);
					break;
				case 8:
					startNewsActivity("3");
					break;
				case 9:
					CommonUtil.launchActivity(mActivity,ShortMessageActivity.class);
					break;
				}

			}

		});
		
		gridView_5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// gridView_5 has no adapter until directQuotationList is set, so a click position
				// always comes from that list.
				showDialog(directQuotationList.get(position));
				
			}
		});
		
		relative_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, WelHtmlActivity.class);
				// activityContent is null until a successful load and is passed as is.
				intent.putExtra("activityOrNoticeContent", activityContent);
				intent.putExtra("title", "活动预告");
				mActivity.startActivity(intent);
			}
		});

	}

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {

			Intent intent = new Intent(mActivity,
					WelHtmlActivity.class);
			// Positions 0 to 2 pass the item's content and a title; any other position starts
			// WelHtmlActivity with no extras.
			if(position == 0){
				intent.putExtra("activityOrNoticeContent", info.getContent());
				intent.putExtra("title", "广告1");
			}else if(position == 1){
				intent.putExtra("activityOrNoticeContent", info.getContent());
				intent.putExtra("title", "广告2");
			}else if(position == 2){
				intent.putExtra("activityOrNoticeContent", info.getContent());
				intent.putExtra("title", "广告3");
			}
			mActivity.startActivity(intent);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);// 此处本人使用了ImageLoader对图片进行加装！
		}
	};
	
	/**
	 * Receives "1", "2", "3" or "4" from the menu grid, passed to NormalActivity under
	 * "priceType".
	 */
	protected void startMarketPriceActivity(String priceType) {
		Intent intent = new Intent(mActivity,NormalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("priceType", priceType);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

//直接报价弹框
	protected void showDialog(NewsEntity newsEntity) {
	        // show() comes before the custom layout is put into the dialog's window, and the views
	        // are then found in that window.
	        final AlertDialog dlg = new AlertDialog.Builder(mActivity).create();
	        dlg.show();
	        Window window = dlg.getWindow();
	        window.setContentView(R.layout.dialog_directquotation);
	        TextView country = (TextView) window.findViewById(R.id.country);
	        TextView item_name = (TextView) window.findViewById(R.id.item_name);
	        TextView product = (TextView) window.findViewById(R.id.product);        
	        TextView material = (TextView) window.findViewById(R.id.material);
	        TextView spec = (TextView) window.findViewById(R.id.spec);
	        TextView price = (TextView) window.findViewById(R.id.price);
	        TextView rose = (TextView) window.findViewById(R.id.rose);
	        ImageView image_up = (ImageView) window.findViewById(R.id.image_up);
	        ImageView image_down = (ImageView) window.findViewById(R.id.image_down);

	        country.setText(newsEntity.getCity());
	        item_name.setText(newsEntity.getVariety());
	        product.setText(newsEntity.getSteelMill());
	        material.setText(newsEntity.getMaterialQualityValue());       
	        spec.setText(newsEntity.getSpecificationsValue());
	        price.setText(newsEntity.getPriceValue());
	        String roseValue = newsEntity.getAmountOfIncreaseValue();
	        if(!CommonUtil.isNull(roseValue)){
	        	// Rounds the rise to a whole number: "12.6" gives "13", "-0.4" gives "0" and is
	        	// shown in black.
	        	roseValue = String.valueOf(Math.round(Double.parseDouble(roseValue)));
	        	rose.setText(roseValue);
		        // The rounded value picks the style: above zero shows the up arrow, zero turns the
		        // text black, below zero turns it green with the down arrow.
		        if(Double.parseDouble(roseValue)>0){
		        	image_up.setVisibility(View.VISIBLE);
		        }else if(Double.parseDouble(roseValue)==0){
		        	rose.setTextColor(mActivity.getResources().getColor(R.color.black));
		        }else{
		        	rose.setTextColor(mActivity.getResources().getColor(R.color.home_text_rose_green));
		        	image_down.setVisibility(View.VISIBLE);
		        }
	        }
	        // Tapping this layout cancels the dialog.
	        RelativeLayout realtive =(RelativeLayout)window.findViewById(R.id.realtive);
	        realtive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
					
				}
			});	
	}
	
	/**
	 * Receives "1", "2" or "3" from the menu grid, passed to NewsActivity as "newsType".
	 */
	protected void startNewsActivity(String newsType) {
		Intent intent = new Intent(mActivity, NewsActivity.class);
		intent.putExtra("newsType", newsType);
		mActivity.startActivity(intent);
	}
	
	@Override
	protected void lazyLoad() {

	}

}
