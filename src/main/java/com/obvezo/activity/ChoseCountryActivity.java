/*
 * One screen serves six lists, chosen by the int extra "nature_orMajorActivity": region, company
 * nature, main varieties, and three CommonGetDatas lists titled notification, help and language.
 * setDatas runs from onResume, so titles and data are rebuilt each time the activity comes back to
 * the foreground, not only once. Five of the six cases hand the ListView to a CommonGetDatas
 * loader. The company-nature case builds rows locally from NetURL.PERSONAL_NATURE and attaches
 * ChoseCountryAdapter. Leaving by the title's left area or the back key goes through
 * startActivityMainActivity, which may reopen MainActivity.
 */
package com.obvezo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.adapter.ChoseCountryAdapter;
import com.obvezo.base.BaseActivity;
import com.obvezo.entity.NewsEntity;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.NetURL;

import java.util.ArrayList;

public class ChoseCountryActivity extends BaseActivity {
	private ListView listView;
	private RelativeLayout rl_left;
	/**
	 * Kept across resumes; getCompanyNatureDatas clears it first so repeated onResume calls do not
	 * duplicate the rows.
	 */
	ArrayList<NewsEntity> list=new ArrayList<NewsEntity>();
	private TextView actionbar_text;
	private TextView mtitle;
	private int activity_flag;
	private String is_notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chosecountry);
		initView();
		addListener();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		View views = this.findViewById(R.id.title);
		actionbar_text = (TextView) views.findViewById(R.id.actionbar_text);
		rl_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
		mtitle = (TextView) views.findViewById(R.id.mtitle);
		mtitle.setVisibility(View.VISIBLE);
		ImageView img_telephone = (ImageView) views.findViewById(R.id.img_telephone);
		img_telephone.setVisibility(View.GONE);
		listView = (ListView) this.findViewById(R.id.listView);
		listView.setSelector(new ColorDrawable(0));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setDatas();
	}
	private void setDatas(){
		// A missing extra yields 0, which falls to the default branch and leaves the titles and
		// list untouched.
		activity_flag = this.getIntent().getIntExtra("nature_orMajorActivity", 0);
		is_notice = this.getIntent().getStringExtra("is_notice");
		switch (activity_flag) {
		case 1:
			actionbar_text.setText(getResources().getString(R.string.qingxuanzediqu));
			mtitle.setText(getResources().getString(R.string.text_gerenxinxi));
			CommonGetDatas.getPersonalCenterAddress(ChoseCountryActivity.this,listView);
			break;
		case 2:
			actionbar_text.setText(getResources().getString(R.string.qingxuanzeqiyexingzhi));
			mtitle.setText(getResources().getString(R.string.text_gerenxinxi));
			getCompanyNatureDatas();
			setNatureAdapter();
			break;
		case 3:
			actionbar_text.setText(getResources().getString(R.string.qingxuanzezhuyingpinzhong));
			mtitle.setText(getResources().getString(R.string.text_gerenxinxi));
			// Same loader as CategoryActivity, here with priceType "1", an empty name and id, and
			// "2" as the final argument.
			CommonGetDatas.getAllVarietiesAndAllCityesAndMyMessages(ChoseCountryActivity.this,"1",listView,"","","2");
			break;
		case 4:
			actionbar_text.setText(getResources().getString(R.string.tongzhi));
			mtitle.setText(getResources().getString(R.string.me));
			// The third argument differs per case: "1" goes with the notification title, "2" with
			// help and "3" with language.
			CommonGetDatas.getSystemNotificationHelpLange(this, listView, "1");
			break;
		case 5:
			actionbar_text.setText(getResources().getString(R.string.help));
			mtitle.setText(getResources().getString(R.string.me));
			CommonGetDatas.getSystemNotificationHelpLange(this, listView, "2");
			break;
		case 6:
			actionbar_text.setText(getResources().getString(R.string.lange));
			mtitle.setText(getResources().getString(R.string.me));
			CommonGetDatas.getSystemNotificationHelpLange(this, listView, "3");
			break;

		default:
			break;
		}
		
	}
	private void getCompanyNatureDatas(){
		list.clear();
		String[] content_nature=NetURL.PERSONAL_NATURE;
		// Each string becomes one row with only its type name set; for example, three strings in
		// PERSONAL_NATURE give three NewsEntity rows.
		for (int i = 0; i < content_nature.length; i++) {
			NewsEntity nature=new NewsEntity();
			nature.setArticletypename(content_nature[i]);
			list.add(nature);
		}
		
	}
	private void setNatureAdapter(){
		ChoseCountryAdapter adapterNature = new ChoseCountryAdapter(ChoseCountryActivity.this,
				list,"2");
		// The adapter is also the item click listener, so a selection is handled inside
		// ChoseCountryAdapter.
		listView.setAdapter(adapterNature);
		listView.setOnItemClickListener(adapterNature);
	}
	/**
	 * 设置监听事件
	 */
	private void addListener() {
		rl_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityMainActivity();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event triggers the return step, and the key is still passed to
		// super.onKeyDown, so default back handling runs as well.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			startActivityMainActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 返回键操作
	 */
	private void startActivityMainActivity() {
		// Only an is_notice of exactly "1" reopens MainActivity with that flag; in every case this
		// activity then finishes.
		if(!CommonUtil.isNull(is_notice)&&"1".equals(is_notice)){
			Intent intent=new Intent(this,MainActivity.class);
			intent.putExtra("is_notice", "1");
			startActivity(intent);
		}
		finish();
	}
}
