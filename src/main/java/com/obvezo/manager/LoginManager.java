/*
 * Builds and posts the app's form requests to its server. Each public method adds its fields to
 * the shared static RequestParams and passes them, with the caller's AsyncHttpResponseHandler, to
 * the AsyncHttpClient that MyApplication supplies. getLoginManager calls base, which swaps in a
 * fresh RequestParams and sets the client timeout, then returns the instance MyApplication holds.
 * Because params and client are static, each request should go through getLoginManager first;
 * otherwise fields added by an earlier request stay in params and are posted again. Many methods
 * pick the endpoint from a code argument, and priceType "4" selects the steel-mill endpoints.
 */
package com.obvezo.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.obvezo.base.MyApplication;
import com.obvezo.http.AsyncHttpClient;
import com.obvezo.http.AsyncHttpResponseHandler;
import com.obvezo.http.RequestParams;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.NetURL;
import com.obvezo.util.PreforenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginManager {
	// 单利
	public static LoginManager loginManager;

	/**
	 * Shared by every request method; only base replaces it, so fields added by one call remain
	 * for the next until base runs again.
	 */
	private static RequestParams params;
	/**
	 * Null until base runs, so calling a request method before that throws NullPointerException.
	 */
	private static AsyncHttpClient client;

	/**
	 * The context argument is ignored.
	 */
	public LoginManager(Context context) {
	}

	/**
	 * 说明：获取用户登录管理实例
	 */
	public static LoginManager getLoginManager() {
		// Runs first so the caller starts with empty parameters and a client with its timeout
		// applied.
		base();
		loginManager = MyApplication.getInstance().getLoginManager();
		return loginManager;
	}

	/**
	 * Each call discards the old params, fetches the client from MyApplication again, reapplies
	 * the 12000 timeout and returns that client.
	 */
	public static AsyncHttpClient base() {
		params = new RequestParams();
		client = MyApplication.getInstance().getClient();
		client.setTimeout(12000);
		return client;
	}
	/** 获取系统信息 */
	public void getSystemVison(AsyncHttpResponseHandler responseHandler) {
		// Adds no fields of its own, so it posts whatever params currently holds, which is empty
		// only if base ran since the last request.
		client.post("http://newapp.example/user/getSystemVersion.asp", params, responseHandler);
	}
	
	/** 获取验证码 */
	public void getVerifyCode(String phone, String type , AsyncHttpResponseHandler responseHandler) {
		params.add("phone", phone);
		params.add("type", type); // 注册为1，忘记密码为2
		client.post("http://newapp.example/login/getVerifyCode.asp", params, responseHandler);
	}

	/** 用户登陆 */
	public void login(final String loginName, final String password,
			String universalId, AsyncHttpResponseHandler responseHandler) {
		params.add("userName", loginName);
		params.add("password", password);
		params.add("UUID", universalId); // 这里上传了通用ID
		// deviceIP is read from MyApplication's myPhoneIp field at the moment of the call.
		params.add("deviceIP", MyApplication.getInstance().myPhoneIp);
		client.post("http://newapp.example/login/userLogin.asp", params, responseHandler);
	}

	/** 提交注册、忘记密码的修改 */
	public void registAndForgetSubmit(String phone, String verifyCode ,String password ,String type, String universalId, String shareCode, AsyncHttpResponseHandler responseHandler) {
		params.add("phone", phone);
		params.add("verifyCode", verifyCode);
		params.add("password", password);
		// Type "1" registers and also sends UUID and referee. Type "2" resets a forgotten password
		// with only phone, verifyCode and password. Any other type posts nothing, so the handler
		// is never called.
		if("1".equals(type)){
			params.add("UUID", universalId);
			params.add("referee", shareCode);
			client.post("http://newapp.example/login/userRegister.asp", params, responseHandler);
		}else if("2".equals(type)){
			client.post("http://newapp.example/login/userForgetPassword.asp", params, responseHandler);
		}
	}

	/** 用户重设密码 */
	public void resetPassword(String old_password, String new_password,
			String userCode, AsyncHttpResponseHandler responseHandler) {
		params.add("oldPassword", old_password);
		params.add("newPassword", new_password);
		params.add("userCode", userCode);
		client.post("http://newapp.example/login/userModifyPassword.asp", params, responseHandler);
	}

	/**
	 * 说明：获取新闻数据
	 * @param newsType 新闻类型
	 * @param infoType 资讯类型
	 * @param page 第几页
	 * @param userCode 用户编码
	 */
	public void getNewsData(String newsType, String infoType, String page, String userCode, AsyncHttpResponseHandler responseHandler) {
		params.add("newsType", newsType);
		params.add("infoType", infoType);
		params.add("page", page);
		params.add("userCode", userCode);
		client.post("http://newapp.example/newsCenter/getNewsData.asp", params, responseHandler);
	}
	
	/** 点赞：priceType 为空时点赞资讯，否则点赞价格信息 */
	public void getPraiseNews(String id, String userCode, String priceType, AsyncHttpResponseHandler responseHandler) {
		params.add("userCode", userCode);
		if(CommonUtil.isNull(priceType)){  //为null
			// The id is sent as infono for news, but as recordNo together with priceType for
			// prices, so its key depends on the branch taken.
			params.add("infono", id);
			client.post("http://newapp.example/newsCenter/praiseNews.asp", params, responseHandler);
		} else{
			params.add("recordNo", id); 
			params.add("priceType", priceType);
			client.post("http://newapp.example/priceCenter/praisePrice.asp", params, responseHandler);
		}
	}
	
	/** 收藏：priceType 为空时收藏资讯，否则收藏价格信息 */
	public void getCollection(String recordNo, String type, String userCode, String priceType, AsyncHttpResponseHandler responseHandler) {
		// type and userCode go out on both branches; the item id's key switches between infono and
		// recordNo the same way as in getPraiseNews.
		params.add("type", type); 
		params.add("userCode", userCode);
		if(CommonUtil.isNull(priceType)){  //为null
			params.add("infono", recordNo);
			client.post("http://newapp.example/newsCenter/storeNews.asp", params, responseHandler);
		} else{
			params.add("recordNo", recordNo); 
			params.add("priceType", priceType);
			client.post("http://newapp.example/priceCenter/storePrice.asp", params, responseHandler);
		}
	}

	/** 获取首页轮播图 */
	public void getPhotoUrl(AsyncHttpResponseHandler responseHandler) {
		// The address comes from NetURL.HOMEPAGECONTENT instead of a literal, and no fields are
		// added here.
		client.post(NetURL.HOMEPAGECONTENT, params, responseHandler);
	}
	
	/** 获取关注的品种，priceType 为 4 时请求钢厂接口 */
	public void getFollowVarieties(String priceType, String userCode, 
			AsyncHttpResponseHandler responseHandler) {
		params.add("priceType", priceType);
		params.add("userCode", userCode);
		
		// Only the exact string "4" picks the steel-mill endpoint; any other value, null included,
		// uses the general one.
		if("4".equals(priceType))
			client.post("http://newapp.example/priceCenter/getFollowVarietiesForSteelMills.asp", params, responseHandler);
		else
		client.post("http://newapp.example/priceCenter/getFollowVarieties.asp", params, responseHandler);
	}

	public void getAllVarietiesAndAllCityesAndMyMessages(String priceType, String articleId,
			Activity activity,AsyncHttpResponseHandler responseHandler) {
		// userCode is read from the stored login info rather than passed in, and it is added
		// before any branch is chosen.
		String userCode = PreforenceUtils.getStringData("loginInfo","userCode");
		params.add("userCode", userCode);
		// Branches on which of articleId and priceType are empty: priceType alone gives the
		// variety list, neither gives the message types, and both give the city or steel-mill
		// list. articleId set with priceType empty matches no branch, so nothing is posted.
		if(CommonUtil.isNull(articleId)&&!CommonUtil.isNull(priceType)){
			params.add("priceType", priceType);
			if("4".equals(priceType)){ //钢铁厂的全部品种列表
				client.post("http://newapp.example/priceCenter/getAllVarietiesForSteelMill.asp", params, responseHandler);
			}else{ //全部品种列表
				client.post("http://newapp.example/priceCenter/getAllVarieties.asp", params, responseHandler);
			}
		}else if(CommonUtil.isNull(articleId)&&CommonUtil.isNull(priceType)){ //articleId 与 priceType 都为空时获取我的消息类型
			client.post("http://newapp.example/messageCenter/getMymessageSpecificTypes.asp", params, responseHandler);
		} else if(!CommonUtil.isNull(articleId)&&!CommonUtil.isNull(priceType)){
			params.add("priceType", priceType);
			params.add("articleId", articleId);
			if("4".equals(priceType)){ //是钢铁厂 显示全部钢铁厂列表
				client.post("http://newapp.example/priceCenter/getAllSteelMills.asp", params, responseHandler);
			}else{ //不是钢铁厂 显示全部城市列表
				client.post("http://newapp.example/priceCenter/getAllCities.asp", params, responseHandler);
			}
		}
	}

	/** 
	 * 获取某品种下关注的城市或钢厂
	 * @param priceType: 价格类型，为 4 时请求钢厂接口
	 * @param userCode: 用户编码
	 * @param articleId: 品种
	 */
	public void getFollowCities(String priceType, String userCode,
			String articleId, AsyncHttpResponseHandler responseHandler) {
		params.add("priceType", priceType);
		// The key here is articleID with a capital ID, unlike articleId in
		// getAllVarietiesAndAllCityesAndMyMessages.
		params.add("articleID", articleId);
		params.add("userCode", userCode);
		if("4".equals(priceType))
		client.post("http://newapp.example/priceCenter/getFollowSteelMills.asp", params, responseHandler);
		else
		client.post("http://newapp.example/priceCenter/getFollowCities.asp", params, responseHandler);
	}

	/**
	 * 获取价格列表
	 * @param priceType: 价格类型，为 4 时请求钢厂接口
	 * @param articleId: 品种ID
	 * @param cityId: 城市ID
	 * @param page: 第几页
	 */
	public void getCommonPriceList(String priceType, String articleName,
			String articleId, String cityName, String cityId, String page, String userCode,
			AsyncHttpResponseHandler responseHandler) {
		params.add("priceType", priceType);
		params.add("articleID", articleId);
		params.add("cityID", cityId);
		params.add("page", page);
		params.add("userCode", userCode);
		if("4".equals(priceType))
		client.post("http://newapp.example/priceCenter/getCommonPriceListForSteelMills.asp", params, responseHandler);
		else
		client.post("http://newapp.example/priceCenter/getCommonPriceList.asp", params, responseHandler);
	}
	
	/** 记录价格信息的查看次数 */
	public void watchTimes(String userCode, String priceType, String recordNo,
			AsyncHttpResponseHandler responseHandler) {
		params.add("priceType", priceType);
		params.add("recordNo", recordNo); 
		params.add("userCode", userCode);
		client.post("http://newapp.example/priceCenter/watchTimes.asp", params, responseHandler);
	}

	/** 加关注：cateOrplace 为 1 关注品种，为 2 关注城市或钢厂 */
	public void submitFollow(String itemType_Code, String itemName_Code,
			String userCode, String priceType, String type,String cateOrplace,
			String articleId,AsyncHttpResponseHandler responseHandler) {
		params.add("userCode", userCode);
		params.add("priceType", priceType);
		params.add("type", type);
		// For "1", itemName_Code goes out as articleID. For "2", itemName_Code goes out as cityID,
		// with articleId as articleID. Any other cateOrplace posts nothing.
		if("1".equals(cateOrplace)){
			params.add("articleID", itemName_Code); //加关注
			if("4".equals(priceType))
				client.post("http://newapp.example/priceCenter/plusFollowVarietyForSteelMill.asp", params, responseHandler);
			else
			client.post("http://newapp.example/priceCenter/plusFollowVariety.asp", params, responseHandler);
		}else if("2".equals(cateOrplace)){
			params.add("cityID", itemName_Code);  //点的城市名字id 或者  钢铁厂Id
			params.add("articleID", articleId);
			if("4".equals(priceType))
				client.post("http://newapp.example/priceCenter/plusFollowSteelMill.asp", params, responseHandler);
			else
			client.post("http://newapp.example/priceCenter/plusFollowCity.asp", params, responseHandler);
		}
	}

	/** 获取会议信息 */
	public void getMetting(String page, AsyncHttpResponseHandler responseHandler) {
		params.add("page", page); 
		// count is always sent as "5", whatever page is asked for.
		params.add("count", "5"); 
		client.post("http://newapp.example/Metting/getMettingMap.asp", params, responseHandler);
	}

	public void getNewsDetails(String id, AsyncHttpResponseHandler responseHandler) {
		params.add("infono",id);
		client.post("http://newapp.example/newsCenter/getNewsPic.asp", params, responseHandler);
	}
	
	/** 获取消息中心的 种类 */
	public void getMessageVarieties(AsyncHttpResponseHandler responseHandler){
		client.post("http://newapp.example/messageCenter/getmessageVarieties.asp", params, responseHandler);
	}
	/** 获取消息中心具体某品种下面的品种*/
	public void getMessageDetailVarieties(String varietyId,String keyword,String page,String userCode, AsyncHttpResponseHandler responseHandler){
		params.add("varietyID", varietyId);
		params.add("keyword", keyword);
		params.add("userCode", userCode);
		// The page goes under pageNumber for the message endpoints, not page as in the news and
		// price calls.
		params.add("pageNumber", page);
		client.post("http://newapp.example/messageCenter/getmessagedetailVarieties.asp", params, responseHandler);
	}
	/** 加关注消息订阅*/
	public void messageCustomized(String detailVarietyId,String isFollow,String userCode,AsyncHttpResponseHandler responseHandler){
		params.add("detailVarietyID", detailVarietyId);
		// isFollow is sent under the key type.
		params.add("type", isFollow);
		params.add("userCode", userCode);
		client.post("http://newapp.example/messageCenter/messageCustomized.asp", params, responseHandler);
	}
	
	/** 获取一个品种的具体信息
	 * @param page ：第几页
	 * @param detailVarietyId ：品种id
	 * @param userCode ：用户编码
	 */
	public void getMessageDetailed(String page,String detailVarietyId,String userCode,AsyncHttpResponseHandler responseHandler){
		params.add("pageNumber", page);
		params.add("detailVarietyID", detailVarietyId);
		params.add("userCode", userCode);
		client.post("http://newapp.example/messageCenter/getmessage.asp", params, responseHandler);
	}

	/** 获取我收藏的资讯 */
	public void getPersonalStoreNews(String userCode, String page, AsyncHttpResponseHandler responseHandler) {
		params.add("userCode", userCode);
		params.add("page", page); 
		client.post("http://newapp.example/user/getPersonalStoreNews.asp", params, responseHandler);
	}
	
	/** 获取我的行情 */
	public void getPersonalStorePrice(String userCode, String page, AsyncHttpResponseHandler responseHandler) {
		params.add("userCode", userCode);
		params.add("page", page); 
		client.post("http://newapp.example/user/getPersonalStorePrice.asp", params, responseHandler);
	}
	
	/**获取用户的信息*/
	public void getUserInformation(String userCode, AsyncHttpResponseHandler responseHandler){
		params.add("userCode", userCode); 
		client.post("http://newapp.example/user/getUserInformation.asp", params, responseHandler);
	}

	/**
	 * Sends the profile fields under the server's key names, for example myRealName as name and
	 * addressDetailes as detailAddess.
	 */
	public void saveUserInformation(String userCode, String account,
			String userType, String registerTime, String effectiveTime,
			String companyName, String myRealName, String address,
			String addressDetailes, String string_company_nature,
			String string_major_business, String filePath,AsyncHttpResponseHandler responseHandler) {
		params.put("userCode", userCode);
		params.put("Account", account);
		params.put("userType", userType);
		params.put("registerTime", registerTime);
		params.put("effectiveTime", effectiveTime);
		params.put("companyName", companyName);
		params.put("name", myRealName);
		params.put("address", address);
		params.put("detailAddess", addressDetailes);
		params.put("companyNature", string_company_nature);
		params.put("majorBusiness", string_major_business);
		client.post("http://newapp.example/user/saveUserInformation.asp", params, responseHandler);
	}

	@SuppressLint("SimpleDateFormat") public void getNewestMessagesAndNotice(String userCode, String flag,AsyncHttpResponseHandler responseHandler){
		// Flag "1" asks for the newest messages for userCode. Flag "2" asks for system notices and
		// sends only the current time, not userCode. Other flags post nothing.
		if("1".equals(flag)){
			params.put("userCode", userCode);
			client.post("http://newapp.example/messageCenter/getNewestMessages.asp", params, responseHandler);
		}else if("2".equals(flag)){
		     // The time is formatted in the device's default time zone, and HH gives a 24-hour
		     // clock.
		     SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		        
			params.put("messageLastTime", formater.format(new Date()));  //日期
			client.post("http://newapp.example/messageCenter/getNewestSystemNotification.asp", params, responseHandler);
		}
	}

	public void getPersonalCenterAddress(AsyncHttpResponseHandler responseHandler){
		client.post("http://newapp.example/user/getPersonalCenterAddress.asp", params, responseHandler);
	}

	public void cleanUpPersonalization(String userCode,
			AsyncHttpResponseHandler responseHandler) {
		params.put("userCode", userCode);
		client.post("http://newapp.example/user/cleanUpPersonalization.asp", params, responseHandler);
	}

	public void getSystemNotification(String flag,AsyncHttpResponseHandler responseHandler){
		// Flag "1" loads system notifications, "2" common help and "3" about information; other
		// flags post nothing, and no fields are added here.
		if("1".equals(flag))
		client.post("http://newapp.example/user/getSystemNotification.asp", params, responseHandler);
		else if("2".equals(flag))
			client.post("http://newapp.example/user/getCommonHelps.asp", params, responseHandler);
		else if("3".equals(flag))
			client.post("http://newapp.example/user/getAboutInformation.asp", params, responseHandler);
		
	}

	public void getNewsBiddingDatas(String page,AsyncHttpResponseHandler responseHandler){
		params.put("page", page);
		// Posts to a different host from the other methods, with orderCount fixed at "10".
		params.put("orderCount", "10");
		client.post("http://www.portal.example/api/inform/getRecruitCollectionDataList", params, responseHandler);
	}

	public void getAppPic(AsyncHttpResponseHandler responseHandler) {
		// deviceType is always sent as the fixed value iPhone_1.
		params.put("deviceType", "iPhone_1");
		client.post("http://newapp.example/Metting/AppPic.asp", params, responseHandler);
	}

	public void getIpMethod(AsyncHttpResponseHandler responseHandler){
		// Posts to a host outside the app's server with orderCount set to "10"; the reply is left
		// entirely to the handler.
		params.put("orderCount", "10");
		client.post("http://pv.sohu.com/cityjson?ie=utf-8&qq-pf-to=pcqq.c2c", params, responseHandler);
	}
}
