/*
 * Holds app-wide constants: integer message codes for handler dispatch, endpoint address strings
 * (most built by appending a path to URL_BASE), and resource-id and label arrays for the grids,
 * share panels and quick-quote table. Nothing is computed beyond static initialization. Several
 * arrays are read in parallel by index, so their lengths and order must stay aligned when entries
 * are added or removed.
 */
package com.obvezo.util;

import com.obvezo.activity.R;

public class NetURL {
	
	 
	/**ListView的Title正文展示*/
	public static final int HANDLER_GET_TITLESDATAS = 1;
	/**messgeUI的Title正文展示*/
	public static final int HANDLER_GET_MESSAGES_TITLESDATAS = 2;
	/**获取欢迎页图片*/
	public static final int HANDLER_GET_WELCOM_PIC = 3;
	/**
	 * Codes 1 to 7 are all distinct, so a handler switching on the message code can tell them
	 * apart; any new code needs a value not already taken here.
	 */
	public static final int HANDLER_GET_NOTICEACTIVITY = 4;
	/**获取欢迎页图片失败*/
	public static final int HANDLER_GET_WELCOM_PIC_FALSE = 5;
	/**获取当前价格更新价格折线图数据*/
	public static final int HANDLER_COMMON_PRICE_ADAPTER = 6;
	/**获取当前的IP地址*/
	public static final int HANDLER_GET_IP = 7;
	
	/**版本更新地址*/
	public static final String VERSION="http://app.example/user/getSystemVersion.asp";
	/**获取IP地址*/
	public static final String GETIP="http://pv.sohu.com/cityjson?ie=utf-8&qq-pf-to=pcqq.c2c";
	
	/**
	 * The base ends with a slash, so each appended path starts without one; for example, URL_BASE
	 * + "login/userLogin.asp" yields exactly one separator. Each final endpoint built from it is a
	 * compile-time constant that is inlined into the classes using it, so changing the base
	 * requires recompiling those classes.
	 */
	public static final String URL_BASE="http://app.example/";
	
	/**
	 * Like VERSION and the news addresses below, this one is written out in full rather than
	 * derived from URL_BASE, so changing the base leaves it untouched.
	 */
	public static final String NOTICEURL="http://portal.example/notice/notice.jsp";
	/**用户*/
	public static final String USERLOGIN=URL_BASE+"login/userLogin.asp";
	/**
	 * Shares the login/ path segment with the other account endpoints around it.
	 */
	public static final String USERREGISTER=URL_BASE+"login/userRegister.asp";
	/**获取最新系统通知*/
	public static  final String GETNOTIFICATION=URL_BASE+"messageCenter/getNewestSystemNotification.asp";
	/**获取验证码*/
	public static final String GETVERIFYCODE=URL_BASE+"login/getVerifyCode.asp";
	/**修改密码*/
	public static final String MODIFYPASSWORD=URL_BASE+"login/userModifyPassword.asp";
	/**找回密码*/
	public static final String FORGERPASSWORD=URL_BASE+"login/userForgetPassword.asp";
	
	//qq和微信的AppId
	public static final String APP_ID_QQ="YOUR_QQ_APP_ID";
	/**
	 * Both identifiers are plain literals and are not built from URL_BASE.
	 */
	public static final String APP_ID_WEIXIN="YOUR_WEIXIN_APP_ID";
	
	/**获取所有地区*/
	public static final String GETALLCITYES=URL_BASE+"priceCenter/getAllCities.asp";
	/**获取所有品种*/
	public static final String GETALLVARIETIES=URL_BASE+"priceCenter/getAllVarieties.asp";
	/**获取首页市场价格关注的地区*/
	public static final String GETFOLLOWCITIES=URL_BASE+"priceCenter/getFollowCities.asp";
	/**获取首页市场价格关注的品种*/
	public static final String GETFOLLOWVARIETIES=URL_BASE+"priceCenter/getFollowVarieties.asp";
	/**市场价格首页行情列表界面*/
	public static final String GETCOMMONPRICELIST=URL_BASE+"priceCenter/getCommonPriceList.asp";
	//换关注的城市
	public static final String PLUSFOLLOCITY=URL_BASE+"priceCenter/plusFollowCity.asp";
	//换关注的品种
	public static final String PLUSFOLLOWVARIETY=URL_BASE+"priceCenter/plusFollowVariety.asp";
	/**获取对应市场行情的具体信息*/
	public static final String WATCHTIMES=URL_BASE+"priceCenter/watchTimes.asp";
	/**收藏*/
	public static final String STORPRICE=URL_BASE+"priceCenter/storePrice.asp";
	/**点赞*/
	public static final String PRAISEPRICE=URL_BASE+"priceCenter/praisePrice.asp";
	
	/**钢厂价格：获取所有钢厂*/
	public static final String GETALLCITYESFORSTELLMILLS=URL_BASE+"priceCenter/getAllSteelMills.asp";
	/**钢厂价格：获取所有品种*/
	public static final String GETALLVARIETIESFORSTEELMILL=URL_BASE+"priceCenter/getAllVarietiesForSteelMill.asp";
	/**钢厂价格：获取关注的钢厂*/
	public static final String GETFOLLOWCITIESSTEELMILLS=URL_BASE+"priceCenter/getFollowSteelMills.asp";
	/**钢厂价格：获取关注的品种*/
	public static final String GETFOLLOWVARIETIESFORSTEELMILLS=URL_BASE+"priceCenter/getFollowVarietiesForSteelMills.asp";
	/**钢厂价格行情列表*/
	public static final String GETCOMMONPRICELISTFORSTEELMILLS=URL_BASE+"priceCenter/getCommonPriceListForSteelMills.asp";
	//换关注的钢厂
	public static final String PLUSFOLLOWCITYFORSTEELMILL=URL_BASE+"priceCenter/plusFollowSteelMill.asp";
	//换关注的钢厂品种
	public static final String PLUSFOLLOWVARIETYFORSTEELMILL=URL_BASE+"priceCenter/plusFollowVarietyForSteelMill.asp";
	
	
	
	/**个人中心设置收藏*/
	public static final String GETPERSONALCENTERADDRESS=URL_BASE+"user/getPersonalCenterAddress.asp";
	//个人中心设置收藏新闻列表
	public static final  String  PERSONALSTORENEWS=URL_BASE+"user/getPersonalStoreNews.asp";
	//个人中心设置收藏行情列表
	public static final String PERSONALSTOREPRICES=URL_BASE+"user/getPersonalStorePrice.asp";
	//清除个性化设置
	public static final String CLEANUPPERSONALIZATION=URL_BASE+"user/cleanUpPersonalization.asp";
	
	
	
	
	/**首页与二级界面展示GridView和Url*/
	public static int[] ME_GRIDVIEW_IMAGES=new int[]{R.drawable.pic1,R.drawable.pic2,R.drawable.pic3,R.drawable.pic4,R.drawable.pic5,R.drawable.pic6,R.drawable.pic7,R.drawable.pic8};
	/**
	 * Ten icons, paired by index with the ten entries of HOME_GRIDVIEW_TITLES; ME_GRIDVIEW_IMAGES
	 * likewise pairs its eight icons with the eight ME_GRIDVIEW_TITLES. These arrays are public,
	 * static and not final, so any class can replace or edit them, and the change is seen
	 * app-wide.
	 */
	public static int[] HOME_GRIDVIEW_IMAGES=new int[]{R.drawable.home_pic1,R.drawable.home_pic2,R.drawable.home_pic3,R.drawable.home_pic4,R.drawable.home_pic5,R.drawable.home_pic6,R.drawable.home_pic7,R.drawable.home_pic8,R.drawable.home_pic9,R.drawable.home_pic10};
	/**
	 * A bundle key; sender and receiver must use this same string for the title to be found.
	 */
	public static String BUNDLE_TITLE="title";
	/**
	 * Ends with a question mark, so callers append the query parameters directly without adding
	 * another separator.
	 */
	public static final String NEWSCENTER="http://www.example/Channel/newsCenter.asp?";
	/**
	 * Also ends with a question mark and is used the same way as NEWSCENTER.
	 */
	public static final String NEWGUTIESCENTER="http://news.example/api/news/newsCenter.asp?";
	/**
	 * A full address with no trailing question mark, unlike the two entries above.
	 */
	public static final String STOREURL="http://app.example/Store/StoreList.aspx";
	
	
	/**个人中心的企业性质*/
	public static String[] PERSONAL_NATURE = new String[]{"钢厂生产","钢铁加工","钢铁贸易","原料生产","原料贸易","国外企业","金融期货","机构教学","机电制造","建筑房产","电商物流","新闻媒体"};

	/**行情直达：地区、品名、产地、材质、规格*/
	public static String DIRECT_QUOTATION_COUNTRY[]=new String[]{"唐山","北京","天津","上海","天津","上海","唐山","唐山","青岛港","唐山"};
	/**
	 * Parallel to DIRECT_QUOTATION_COUNTRY: index i across all five arrays forms one row. For
	 * example, index 1 gives 北京, 螺纹钢, 河钢, HRB400E and 25mm; all five hold ten entries.
	 */
	public static String DIRECT_QUOTATION_ITEM_NAME[]=new String[]{"高线","螺纹钢","螺纹钢","螺纹钢","热卷","热卷","带钢","钢坯","铁矿石","冶金焦"};
	public static String DIRECT_QUOTATION_PRODUCT[]=new String[]{"国义","河钢","敬业","沙钢","唐钢","沙钢","瑞丰","唐山","澳矿","唐山"};
	public static String DIRECT_QUOTATION_MATERIAL[]=new String[]{"HPB300","HRB400E","HRB400E","HRB400","Q235","Q235","Q235","Q235","61.5%","二级"};
	public static String DIRECT_QUOTATION_SPEC[]=new String[]{"8mm","25mm","25mm","25mm","5.5*1500","5.5*1500","2.5*355","150mm","PB",""};
	
	
	/**
	 * Sits under its own Metting/ segment of the base, alongside METTINGDATA.
	 */
	public static final String APP_PIC=URL_BASE+"Metting/AppPic.asp";
	public static final String METTINGDATA=URL_BASE+"Metting/getMettingMap.asp";
	/**
	 * 招商会数据列表
	 */
	public static final String GETRECRUITCOLLECTIONDATALIST="http://portal.example/api/inform/getRecruitCollectionDataList";
	
	
	/**
	 * Eight labels, matched by position to the eight ME_GRIDVIEW_IMAGES icons.
	 */
	public static String ME_GRIDVIEW_TITLES[]=new String[]{"收藏","通知","帮助","设置","账户","示例","客服热线",""};
	/**
	 * Holds the same ten labels as HOME_GRIDVIEW_TITLES, but as a separate array, so editing one
	 * does not change the other.
	 */
	public static String HOME_GRIDVIEW_TITLES1[]=new String[]{"新闻评论","市场价格","工地价格","钢厂价格","示例超市","调查统计","钢坯矿石","行情指数","行业报道","信息订阅"};
	/**
	 * Not final, so unlike the final endpoints it is not a compile-time constant: it is built
	 * during class initialization and can be reassigned. It ends with a question mark, so
	 * parameters are appended directly.
	 */
	public static String HOMEPAGECONTENT=URL_BASE+"homePageCenter/getHomePageContent.asp?";
	/**首页  GridView  标题  */
	public static String HOME_GRIDVIEW_TITLES[]=new String[]{"新闻评论","市场价格","工地价格","钢厂价格","示例超市","调查统计","钢坯矿石","行情指数","行业报道","信息订阅"};
	
	/**
	 * Both arrays hold the same three drawable ids but are separate objects, so changing an
	 * element of one does not affect the other.
	 */
	public static int imageUrls_local[]=new int[]{R.drawable.play1,R.drawable.play2,R.drawable.play3,};
	public static int imageUrls_local1[]=new int[]{R.drawable.play1,R.drawable.play2,R.drawable.play3,};
	/**个人信息*/
	public static final String USERINFORMATION=URL_BASE+"user/getUserInformation.asp";
	/**
	 * Uses the same user/ segment as USERINFORMATION.
	 */
	public static final String SAVEUSERINFORMATION=URL_BASE+"user/saveUserInformation.asp";
	
	/**系统通知*/
	public static final String GETSYSTEMNOTIFICATION=URL_BASE+"user/getSystemNotification.asp";
	/**资讯*/
	public static final String GETLGMLINFORMATION=URL_BASE+"user/getLGMIinformation.asp";
	
	//qq和微信分享的四种图标对应的名称
	public static String SHARE_BELOW_TEXT_FIVE[]=new String[]{"微信好友","微信朋友圈","QQ好友","QQ空间"};
	//四种图标
	public static int SHARE_IMAGES_FIVE[]=new int[]{R.drawable.btn_weixin,R.drawable.btn_friend,R.drawable.btn_qq,R.drawable.btn_qqspace};
	
	/**
	 * Three labels paired by index with the three icons in SHARE_IMAGES_FOUR, while the FIVE pair
	 * holds four of each; the counts follow the array lengths, not the number in the names.
	 */
	public static String SHARE_BELOW_TEXT_FOUR[]=new String[]{"微信好友","微信朋友圈","QQ好友"};
	//三种图标
	public static int SHARE_IMAGES_FOUR[]=new int[]{R.drawable.btn_weixin,R.drawable.btn_friend,R.drawable.btn_qq};
	
	/**获取帮助*/
	public static final String GETCOMMONHELPS=URL_BASE+"user/getCommonHelps.asp";
	
	/************新闻中心********************/
	//返回所有新闻的接口
	public static final String GETNEWSDATA = URL_BASE + "newsCenter/getNewsData.asp";
	//点赞的新闻接口
	public static final String PRAISENEWS = URL_BASE + "newsCenter/praiseNews.asp";
	//收藏的新闻接口
	public static final String STORENEWS = URL_BASE + "newsCenter/storeNews.asp";
	// 新闻详情
	public static final String NEWSDETAILS = URL_BASE + "newsCenter/getNewsPic.asp";
	/************通知中心********************/
	//获取最新通知通知接口
	public static final String GETNEWESMESSAGES = URL_BASE + "messageCenter/getNewestMessages.asp";
	//返回对应通讯品种接口
	public static final String GETMESSAGEVARIETIES = URL_BASE + "messageCenter/getmessageVarieties.asp";
	//返回对应订阅列表接口
	public static final String GETMESSAGE = URL_BASE + "messageCenter/getmessage.asp";
	//返回对应品种的各种子类
	public static final String GETMESSAGESPECIFICTYPES = URL_BASE + "messageCenter/getMymessageSpecificTypes.asp";
	//返回对应信息列表
	public static final String GETMESSAGEDETAILVARIETIES = URL_BASE + "messageCenter/getmessagedetailVarieties.asp";
	//信息定制
	public static final String MESSAGECUSTOMIZED = URL_BASE + "messageCenter/messageCustomized.asp";
	 
}
