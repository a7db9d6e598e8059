/*
 * Settings screen that shows the push switch, the total cache size and the app version. It clears
 * personalization for a logged-in user, clears the cache and starts a version check. The push
 * choice is stored as "isTuisongChecked" in the "loginInfo" preferences. intView stores the
 * layout's state only when no choice exists yet, and getTuiSongSetUpInt then loads the stored
 * value into the checkbox.
 */
package com.obvezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvezo.base.BaseActivity;
import com.obvezo.base.MyApplication;
import com.obvezo.manager.CommonGetDatas;
import com.obvezo.util.CommonUtil;
import com.obvezo.util.DataCleanManager;
import com.obvezo.util.PreforenceUtils;

/**
 * 设置
 * 
 */
public class MySetUpActivity extends BaseActivity {
    private RelativeLayout onclick_layout_left;// 返回键左边按钮
    private RelativeLayout relative_clear_all_personal;// 清除个性化设置
    private RelativeLayout relative_clear_all_personal_cache;// 清除缓存
    private RelativeLayout relative_version;// 版本检查
    private TextView actionbar_text;// 设置
    private TextView cache_count;// 缓存大小
    /**
     * Mirrors the push flag; its background drawable is swapped on each change.
     */
    private CheckBox checkBox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // addListener runs before getTuiSongSetUpInt. A stored value that differs from the layout
        // state therefore fires the listener, which sets the matching background and writes the
        // same value back; an equal value fires nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysetup);
        intView();
        addListener();
        getTuiSongSetUpInt();
        getCacheCount();
    }

    private void getTuiSongSetUpInt() {
        checkBox.setChecked(PreforenceUtils.getBooleanData("loginInfo", "isTuisongChecked"));
    }

    private void getCacheCount() {
        // When the size can't be computed, the label keeps its previous text.
        try {
            cache_count.setText(DataCleanManager.getTotalCacheSize(MySetUpActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void intView() {
        View views = findViewById(R.id.title);
        onclick_layout_left = (RelativeLayout) views
                .findViewById(R.id.onclick_layout_left);
        TextView mtitle = (TextView) views.findViewById(R.id.mtitle);
        mtitle.setText(getResources().getString(R.string.home));
        mtitle.setVisibility(View.VISIBLE);
        actionbar_text = (TextView) views.findViewById(R.id.actionbar_text);
        actionbar_text.setText(getResources().getString(R.string.shezhi));

        checkBox = (CheckBox) findViewById(R.id.cb_checkbox);
        cache_count = (TextView) findViewById(R.id.cache_count);// 缓存大小
        relative_clear_all_personal = (RelativeLayout) findViewById(R.id.relative_clear_all_personal);// 清除个性化设置
        relative_clear_all_personal_cache = (RelativeLayout) findViewById(R.id.relative_clear_all_personal_cache);// 清除缓存
        relative_version = (RelativeLayout) findViewById(R.id.relative_version);// 版本检查
        TextView version_code = (TextView) findViewById(R.id.version_code);
        // The version label is filled only when isNull accepts MyApplication.localVersion as set.
        if (!CommonUtil.isNull(MyApplication.localVersion)) {
            version_code.setText(MyApplication.localVersion);
        }
        // Called before each setData in this class; setData takes no file name itself.
        PreforenceUtils.getSharedPreferences("loginInfo");
        // The layout's state is only the default: a saved choice is kept.
        if (!getSharedPreferences("loginInfo", MODE_PRIVATE).contains("isTuisongChecked")) {
            PreforenceUtils.setData("isTuisongChecked", checkBox.isChecked());
        }

    }

    private void addListener() {
        /***************************************
         * 返回键左边的按钮
         ****************************************/
        onclick_layout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        /***************************************
         * 清除个性化设置
         ****************************************/
        relative_clear_all_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String userCode = PreforenceUtils.getStringData("loginInfo", "userCode");
                // Without a stored userCode, only a prompt is shown and no request is sent.
                if (CommonUtil.isNull(userCode)) {
                    CommonUtil.telephoneMethod(MySetUpActivity.this, "是否清除", "登录后才能清除个性化设置");
                } else {
                    CommonGetDatas.cleanUpPersonalization(MySetUpActivity.this, userCode);
                }

            }
        });
        /***************************************
         * 清除缓存
         ****************************************/
        relative_clear_all_personal_cache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The size is recomputed right after clearing, so the label shows what remains.
                DataCleanManager.clearAllCache(MySetUpActivity.this);
                getCacheCount();
            }
        });
        /***************************************
         * 推送打开与关闭设置
         ****************************************/
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    checkBox.setBackgroundResource(R.drawable.checkbox_open);
                } else {
                    checkBox.setBackgroundResource(R.drawable.checkbox_close);
                }
                PreforenceUtils.getSharedPreferences("loginInfo");
                // Saved on every change, including the one caused by setChecked in onCreate.
                PreforenceUtils.setData("isTuisongChecked", isChecked);
            }
        });
        /***************************************
         * 版本检查设置
         ****************************************/
        relative_version.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set on the shared application instance before getSystemVersion
                // starts the version request.
                MyApplication.getInstance().version_Toast = true;
                CommonGetDatas.getSystemVersion(MySetUpActivity.this,
                        application);
            }
        });

    }

}
