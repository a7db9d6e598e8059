/*
 * Sets up app-wide services at startup and runs background polling for push messages and notices.
 * onCreate runs init, which stores the singleton instance, creates the HTTP client, login manager,
 * WeChat and QQ handles, notification builder and JPush, and starts two timers; it then reads the
 * app version and configures the image loader. Every five minutes each timer checks saved
 * preferences and posts to a main-thread handler, which requests the newest items with flag "1"
 * for messages or "2" for notices and turns each returned item into a system notification. A list
 * of tracked activities lets exit finish them together.
 */
package com.obvezo.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.obvezo.activity.ChoseCountryActivity;
import com.obvezo.activity.MainActivity;
import com.obvezo.activity.MessageAllDetailedActivity;
import com.obvezo.activity.R;
import com.obvezo.entity.NewsEntity;
import com.obvezo.http.AsyncHttpClient;
import com.obvezo.http.AsyncHttpResponseHandler;
import com.obvezo.manager.CommonMainParser;
import com.obvezo.manager.DatasParser;
import com.obvezo.manager.LoginManager;
import com.obvezo.receiver.JPushManager;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.PreforenceUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * @desc 程序自定义类
 */
public class MyApplication extends Application {

    public List<Activity> activitys = null;
    private static MyApplication myApplication;
    public boolean upDate = true;
    private LoginManager loginManager;
    private AsyncHttpClient client;
    public List<String> listJpush = new ArrayList<String>();
    public List<String> marketList1 = new ArrayList<String>();
    public boolean getJpushTagFlag = true;
    public boolean version_Toast;
    public IWXAPI api;
    public Tencent mTencent;
    
    private static final int HANDLER_GETNEWESMESSAGE = 1;
    private static final int HANDLER_GETBIGNOTICE = 2;

    public String url_lggt;
    
    private NotificationCompat.Builder mBuilder;  
    private NotificationManager mNotificationManager; 
    int notifyId=100;
    
    private Timer mTimer_tui_message;
    private Timer mTimer_tui_notice;
    
    public static String localVersion;
    public static String serverVersion;
    public String myPhoneIp;
    
    public WebView webView;
    
    
    
    /**
     * Timer tasks run on their own threads; posting through this handler, created with the
     * Application on the main thread, moves the network request and the notification work onto the
     * main thread.
     */
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case HANDLER_GETNEWESMESSAGE:
    			getNewestMessagesAndNotice("1");
    			break;
    		case HANDLER_GETBIGNOTICE:
    			getNewestMessagesAndNotice("2");
    			break;
    		default:
    			break;
    		}
    	}
    };
    
    

    @Override
    public void onCreate() {
    	super.onCreate();
    	init();
    	getLocalVersion();
    	intImageLoader();
    }
    
    /**
     * Stores the installed versionName in the static localVersion; if the package lookup fails it
     * stays null.
     */
    private void getLocalVersion() {  
    	try {  
    		PackageInfo packageInfo = getApplicationContext()  
    				.getPackageManager()  
    				.getPackageInfo(getPackageName(), 0);  
    		localVersion = packageInfo.versionName;  
    	} catch (PackageManager.NameNotFoundException e) {  
    		e.printStackTrace();  
    	}  
    }
    

    // 初始化创建集合对象
    private void init() {
        activitys = new LinkedList<Activity>();
        // myApplication is assigned before the login manager and timers are created, because the
        // timers fire with no initial delay and the request path reads myApplication.
        myApplication = this;
        client = new AsyncHttpClient();
        loginManager = new LoginManager(myApplication);
        regToWx();
        regToQq();
        intNotification();
        JPushManager.getInstance().initJPush(this, false);
        JPushInterface.getRegistrationID(this);
        mTimerMessageInt();
        mTimerNoticeInt();
    }
    
    private void mTimerMessageInt(){
    	mTimer_tui_message = new Timer();
    	// Delay 0 and period 5*60*1000 = 300000 ms, so the first check runs at once and then every
    	// five minutes.
    	mTimer_tui_message.schedule(new TimerTask() {
    		@Override
    		public void run() {
    			// The message poll needs a user code that CommonUtil.isNull accepts and push
    			// enabled; the notice poll below needs only push enabled.
    			Boolean isTuisongChecked = PreforenceUtils.getBooleanData("loginInfo", "isTuisongChecked");
    			String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
    			if (!CommonUtil.isNull(userCode)) {
    				if (isTuisongChecked) {
    					handler.sendEmptyMessage(HANDLER_GETNEWESMESSAGE);
    				}
    			}
    		}
    	}, 0, 5*60*1000);//定时任务5分钟轮询一次
    	
    }
    private void mTimerNoticeInt(){
    	mTimer_tui_notice = new Timer();
    	mTimer_tui_notice.schedule(new TimerTask() {
    		@Override
    		public void run() {
    			Boolean isChecked = PreforenceUtils.getBooleanData("loginInfo", "isTuisongChecked");
    			if (isChecked) {
    				handler.sendEmptyMessage(HANDLER_GETBIGNOTICE);
    			}
    		}
    	}, 0, 5*60*1000);//定时任务5分钟轮询一次
    }
    
    public void getNewestMessagesAndNotice(final String flag){
    	// Nothing is requested when the network check fails; the poll simply waits for the next
    	// timer tick.
    	if(CommonUtil.getNetworkRequest(myApplication)){
    		final String userCode = PreforenceUtils.getStringData("loginInfo","userCode");
    		LoginManager.getLoginManager().getNewestMessagesAndNotice(userCode,flag, new AsyncHttpResponseHandler(myApplication) {
    			@Override
    			public void onSuccess(int statusCode, Header[] headers,
    					byte[] responseBody) {
    				// The body is decoded with the platform default charset; only a response that
    				// passes IsForNet is parsed, and its dataList items become notifications.
    				String str=new String(responseBody);
    				if(CommonMainParser.IsForNet(str)){
    					ArrayList<NewsEntity> newsList = DatasParser.getList(str, "dataList");
    					builder_TuiSong(newsList,flag);
    				}
    			}

    			// A failed request is dropped without retry or notice, so the next attempt comes
    			// with the next five-minute tick.
    			@Override
    			public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
				
				
    		});
    	}
    }
    private void intNotification(){  
        mBuilder = new NotificationCompat.Builder(this);  
        // The later setOngoing(false) overrides the first setOngoing(true), and the empty default
        // content intent is replaced for each notification in setNotify.
        mBuilder.setOngoing(true)
        .setSmallIcon(R.drawable.lggt_table)
        .setTicker("示例应用有新消息")//设置通知在状态栏显示的文字信息
        .setPriority(Notification.PRIORITY_MAX)//设置该通知优先级
        .setWhen(System.currentTimeMillis())//设置该通知发生的时间
                .setContentIntent(getDefalutIntent(0))
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setOngoing(false)//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                .setDefaults(Notification.DEFAULT_VIBRATE);//设置通知的提醒方式： 振动
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE); 
    }  
    @SuppressWarnings("deprecation")
	private void builder_TuiSong(ArrayList<NewsEntity> newsList,String flag){
    	
    	// Each item reuses the one shared builder: the title comes from getDetailVarietyName for
    	// flag "1" or getMessageTitle for flag "2", the text from getMessageContent and the target
    	// id from getDetailVarietyID.
    	for (int i = 0; i < newsList.size(); i++) {
    		String contentText=newsList.get(i).getMessageContent();
    		String messageId=newsList.get(i).getDetailVarietyID();
    		String title = "";
    		if ("1".equals(flag)) {
    			title=newsList.get(i).getDetailVarietyName();
			}else if ("2".equals(flag)) {
				title=newsList.get(i).getMessageTitle();
			}
    		
    		// Each item takes the next id: from 100, three items post as 101, 102 and 103. The
    		// value carries over to the next poll, so no item replaces an earlier notification.
    		notifyId++;
    		setNotify(title, contentText, messageId,flag);
		}
    	
    }
   private void setNotify(String title,String contentText,String messageId,String flag){
	   
	   // Title, text and content intent are overwritten on the shared builder before each build,
	   // so every notification carries only its own values.
	   mBuilder.setContentTitle(title).setContentText(contentText);//设置通知栏标题,内容
	   Intent resultIntent=null;
	   if ("1".equals(flag)) {
		   resultIntent= new Intent(this,MessageAllDetailedActivity.class);//点击通知栏后跳到详细页
		   resultIntent.putExtra("detailVarietyId",messageId);
		   resultIntent.putExtra("detailVarietyName",title);
		   resultIntent.putExtra("is_myMessageOrMessage","3");
	   }else if ("2".equals(flag)) {
		   resultIntent= new Intent(this,ChoseCountryActivity.class);
		   resultIntent.putExtra("nature_orMajorActivity", 4);
		   resultIntent.putExtra("is_notice", "1");
	   }
	   
	   // setFlags clears any earlier flags before the two adds; FLAG_ACTIVITY_NEW_TASK is required
	   // because the activity is started from the Application rather than from an Activity.
	   resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	   resultIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	   resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   
	   
	   
	   
	   // Using notifyId as the request code gives each notification its own PendingIntent; with a
	   // shared code, FLAG_UPDATE_CURRENT would rewrite the extras of earlier notifications to
	   // those of the latest.
	   PendingIntent resultPendingIntent = PendingIntent.getActivity(this,notifyId, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	   //点击跳转的intent
	   mBuilder.setContentIntent(resultPendingIntent);
	   mNotificationManager.notify(notifyId , mBuilder.build());
   }
    
    
	/**
	 * Reports whether MainActivity is the base activity of any of up to ten running tasks, and
	 * returns false when MainActivity cannot be resolved.
	 */
	private boolean getActivityTask() {
		// 判断是否有MainActivity()
		Intent intent = new Intent(this, MainActivity.class);
		ComponentName cmpName = intent.resolveActivity(getPackageManager());
		boolean bIsExist = false;
		if (cmpName != null) {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfoList = am
					.getRunningTasks(10);
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
				if (taskInfo.baseActivity.equals(cmpName)) {
					bIsExist = true;
					break;
				}
			}
		}
		return bIsExist;
	}

    /**
     * Builds a PendingIntent for an empty Intent with request code 1, used as the builder's
     * initial content intent.
     */
    private PendingIntent getDefalutIntent(int flags){  
        return PendingIntent.getActivity(this, 1,new Intent(), flags);  
    }
    
    /**
     * 设置图片二级缓存
     */
    @SuppressWarnings("deprecation")
	private void intImageLoader() {
		// Shows error_image while loading and for an empty URI, shows default_image when loading
		// fails, and caches images in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.error_image)
				.showImageForEmptyUri(R.drawable.error_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Loader threads run below normal priority, one decoded size per image is kept in memory,
		// disk files are named by the MD5 of the URI, and the newest requests load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 将后到的任务放在前面
				.build();
		ImageLoader.getInstance().init(config);
	}
    
    //向微信注册api
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }
    
    //创建qqApi的实例
    private void regToQq(){
    	mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }


    public static MyApplication getInstance() {
        return myApplication;
    }

    public AsyncHttpClient getClient() {
        return client;
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    /**
     * 功能描述: 添加activity活动进入集合里面
     */
    public void addActivity(Activity activity) {
        // An activity is added only if it is not already present, so repeated calls from the same
        // activity keep a single entry.
        if (activitys != null && activitys.size() > 0) {
            if (!activitys.contains(activity)) {
                activitys.add(activity);
            }
        } else {
            activitys.add(activity);
        }

    }

    /**
     * 功能描述: 关闭集合里面的activity活动
     */
    public void exit() {
    	
        // Finishes every tracked activity but leaves them in the list.
        if (activitys != null && activitys.size() > 0) {
            for (Activity activity : activitys) {
                activity.finish();
            }
        }
    }
}
