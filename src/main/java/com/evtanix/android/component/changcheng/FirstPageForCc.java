/*
 * Home-page grid view whose twelve item views each send a frame request through RequestSender when
 * tapped. After inflation it makes every item clickable, fetches the PageDataManager singleton and
 * registers with it; onRemove later unregisters. A click maps the view id to its index in
 * RESOURCE_IMG_IDS and sends the frame number at that index in FRAME_IDS, adding a
 * pforum/forum/title bundle for frame 2102 items. It also supplies a custom title bar and keeps
 * the bottom bar visible. Helper methods check whether a package is installed and copy a bundled
 * APK out of assets to start its install.
 */
package com.evtanix.android.component.changcheng;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.optimize.ComponentContainerListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.PushUpdateListener;
import com.evtanix.optimize.FirstPageDialogTask;
import com.evtanix.optimize.PageDataManager;
import com.evtanix.optimize.RequestMessage;
import com.evtanix.optimize.RequestParam;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.TitleStruct;
import com.evtanix.plat.android.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirstPageForCc extends LinearLayout implements View.OnClickListener, ComponentLifecycle, ComponentContainerListener, PushUpdateListener {

	/**
	 * SELECT_NAME, RESOURCEIDS, RESOURCE_IMG_IDS and FRAME_IDS are parallel arrays of twelve
	 * entries each, so index i names, draws, locates and routes the same item; an item must be
	 * added or removed at the same position in all four.
	 */
	public static final String[] SELECT_NAME = { "我的自选", "委托交易", "自选资讯", "个人中心", "大盘走势", "分类排名", "热门板块", "其它市场", "掌上乾坤", "烽火理财", "网上商城", "决策密码" };
	public static final int[] RESOURCEIDS = { R.drawable.sy_myself, R.drawable.weituojiaoyi, R.drawable.zixunzhongxin, R.drawable.myaccount, R.drawable.dapanzoushi, R.drawable.fenleipaiming, R.drawable.bankuaifenxi, R.drawable.qitashichang, R.drawable.zhangshangqiankun,
			R.drawable.fenghuolicai, R.drawable.wangshangshancheng, R.drawable.juecemima };
	public static final int[] RESOURCE_IMG_IDS = { R.id.img_0, R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6, R.id.img_7, R.id.img_8, R.id.img_9, R.id.img_10, R.id.img_11 };// 图标

	/**
	 * Indices 8 and 9 share 2102, so onClick tells them apart by view id; the frame number alone
	 * does not identify an item.
	 */
	public static final int[] FRAME_IDS = { 2201, 2602, 1565, 2300, 2311, 2312, 2313, 2314, 2102, 2102, 2076, 2786 };// 框架号

	/**
	 * Set in initManager during onFinishInflate, and used by onRemove to unregister.
	 */
	private PageDataManager dataManager;

	public FirstPageForCc(Context context) {
		super(context);
	}

	public FirstPageForCc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct cst = new TitleStruct();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent because the view is handed to the title struct rather than
		// added here; the left and right slots are hidden so only this custom view shows.
		View titleView = inflater.inflate(R.layout.component_firstpage_navibar_changcheng, null);
		cst.setLeftVisible(false);
		cst.setRightVisible(false);
		cst.setTitleBarView(titleView);
		cst.setCustomTitleEnabled(true);
		return cst;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
		// Both the UI manager and its title bar are checked, since either can be null; coming to
		// the foreground restores the normal title bar background image.
		if (RequestSender.getUiManager() != null && RequestSender.getUiManager().getTitleBar() != null) {
			RequestSender.getUiManager().getTitleBar().setBGBitmapRes(R.drawable.titlebar_normal_bg_img);
		}
	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	protected void onFinishInflate() {
		setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.global_bg));
		// Order matters: initManager must run before registerListener, which calls addListener on
		// dataManager.
		bindItemClicks();
		initManager();
		registerListener();
	}

	@Override
	public void onPageFinishInflate() {}

	// 设置监听器
	private void bindItemClicks() {
		for (int i = 0; i < RESOURCE_IMG_IDS.length; i++) {
			// Each id in RESOURCE_IMG_IDS must exist in the inflated layout as a RelativeLayout,
			// or the cast or setClickable fails.
			RelativeLayout item = (RelativeLayout) this.findViewById(RESOURCE_IMG_IDS[i]);
			item.setClickable(true);
			item.setFocusable(true);
			item.setOnClickListener(this);
		}
	}

	private void initManager() {
		dataManager = PageDataManager.getInstance();
	}

	private void registerListener() {
		dataManager.addListener(this);
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		// Pairs with registerListener so the singleton manager drops its reference to this view.
		dataManager.removeListener(this);
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void notityPushUpdate() {}

	public boolean isApkExist(Context context, String packageName) {
		boolean status = false;
		// Returns true only for a non-null, non-empty name that PackageManager resolves;
		// GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept, and
		// NameNotFoundException just leaves the result false.
		if (packageName != null && !"".equals(packageName)) {
			try {
				PackageManager pm = context.getPackageManager();
				pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				status = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return status;
	}

	public void installApkAndLoad() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = getClass().getResourceAsStream("/assets/" + "Kaihu_zheshang1.apk");
			// Mode 1 is the value of Context.MODE_WORLD_READABLE, which lets the package installer
			// read the copied file from the app's private files directory.
			fos = getContext().openFileOutput("Kaihu_zheshang1.apk", 1);
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during the copy returns before the install intent is sent; the finally
			// block still closes both streams, and closeQuietly skips whichever is null.
			return;
		} finally {
			closeQuietly(is);
			closeQuietly(fos);
		}
		// Rebuilds the path openFileOutput wrote to (files dir plus file name);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
		String fileName = getContext().getFilesDir().getPath() + "/" + "Kaihu_zheshang1.apk";
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		getContext().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		RequestParam param = null;
		int id = v.getId();
		// 查找id对应的数组索引值
		int index;
		// Linear search: if the id is not in the array, index ends equal to its length and the
		// click is ignored.
		for (index = 0; index < RESOURCE_IMG_IDS.length; index++) {
			if (id == RESOURCE_IMG_IDS[index]) {
				break;
			}
		}
		if (index != RESOURCE_IMG_IDS.length) {
			int frameId = FRAME_IDS[index];
			// Example: tapping img_9 gives index 9, frame 2102, pforum "800001" and title
			// SELECT_NAME[9]; items with any other frame send a null param.
			if (frameId == 2102) {
				String pforum = "";
				switch (RESOURCE_IMG_IDS[index]) {
				case R.id.img_8: // 掌上乾坤
					pforum = "996012";
					break;
				case R.id.img_9: // 烽火理财
					pforum = "800001";
					break;
				default:
					break;
				}
				Bundle b = new Bundle();
				b.putString("pforum", pforum);
				b.putString("forum", "");
				b.putString("title", SELECT_NAME[index]);
				param = new RequestParam(12, b);
			}
			RequestMessage cm = new RequestMessage(0, frameId);
			cm.setParam(param);
			RequestSender.execute(cm);
		}
	}

	/**
	 * Null-safe close that prints an IOException instead of throwing it, so the finally block can
	 * still close the second stream after the first fails.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void showDialog(String dialogMessage) {
		// Posting queues the task on this view's UI thread, so showDialog can be called from other
		// threads.
		FirstPageDialogTask task = new FirstPageDialogTask(this, dialogMessage);
		this.post(task);
	}

}
