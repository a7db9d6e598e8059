/*
 * Builds a bottom sheet dialog in code. builder() creates the root layout, the optional title, the
 * scrollable item area, the cancel row and the Dialog window, so it must run before setTitle,
 * setCancelable, setCanceledOnTouchOutside or show. addSheetItem only records items and show turns
 * them into rows, so items and the title must be set before show. Each row reports its 1-based
 * position to its listener and then dismisses the dialog.
 */
package com.obvezo.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单：可选标题、若干选项和“取消”。
 * 用法：new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show()
 */
public class ActionSheetDialog {

	private Context context;
	/**
	 * Null until builder() runs; every method that touches it assumes builder() came first.
	 */
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	/**
	 * Created on the first addSheetItem; stays null when no item is added, and show then adds no
	 * rows.
	 */
	private List<SheetItem> sheetItemList;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * 创建对话框及其视图
	 */
	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// This grey shows through the 1px gaps between white rows and the 8dp gap above cancel,
		// which act as dividers.
		root.setBackgroundColor(Color.parseColor("#F2F2F2"));

		txt_title = new TextView(context);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setTextColor(Color.parseColor("#8F8F8F"));
		txt_title.setBackgroundColor(Color.WHITE);
		txt_title.setPadding(dp(10), dp(12), dp(10), dp(12));
		txt_title.setVisibility(View.GONE);
		root.addView(txt_title, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ScrollView scrollView = new ScrollView(context);
		lLayout_content = new LinearLayout(context);
		lLayout_content.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(lLayout_content, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(scrollView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView txt_cancel = new TextView(context);
		txt_cancel.setText("取消");
		txt_cancel.setGravity(Gravity.CENTER);
		txt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txt_cancel.setTextColor(Color.parseColor("#037BFF"));
		txt_cancel.setBackgroundColor(Color.WHITE);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; no item listener is called.
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(45));
		cancelParams.topMargin = dp(8);
		root.addView(txt_cancel, cancelParams);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window dialogWindow = dialog.getWindow();
		// A transparent window background leaves only the root's own colours visible.
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Bottom-left gravity with zero offsets and the full width set below pins the sheet to the
		// bottom edge across the screen.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		return this;
	}

	/**
	 * @param title 标题
	 * @param size 标题字号(sp)
	 */
	public ActionSheetDialog setTitle(String title, int size) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一个选项
	 * @param strItem 选项文字
	 * @param color 选项文字颜色
	 * @param listener 点击回调，which 为选项序号（从 1 开始）
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	private void setSheetItems() {
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		// i counts from 1, so listeners get 1-based positions: the third item added calls
		// onClick(3).
		for (int i = 1; i <= sheetItemList.size(); i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			// The colour comes from the enum's hex string; Blue parses to the opaque colour
			// 0xFF037BFF.
			textView.setTextColor(Color.parseColor(sheetItem.color.getName()));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss and must not be null, since it is called
					// without a check.
					sheetItem.itemClickListener.onClick(index);
					dialog.dismiss();
				}
			});
			// With no title the first row gets no top margin; with a title it gets 1px under the
			// title, like every later row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dp(45));
			// 选项之间留 1px 分隔线
			params.topMargin = (i == 1 && txt_title.getVisibility() == View.GONE) ? 0 : 1;
			lLayout_content.addView(textView, params);
		}
	}

	public void show() {
		// Rows are built here, so the title visibility checked in setSheetItems is the one at show
		// time.
		setSheetItems();
		dialog.show();
	}

	private int dp(int value) {
		// Rounds dp to pixels: 45dp at density 1.5 gives 67.5 + 0.5 = 68 px.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
