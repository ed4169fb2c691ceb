/*
 * Turns the analysis page's network results into UI on the handler's thread. Message 0 carries a
 * JSON reply, message 1 means no network and message 2 a timeout. Each case acts only while the
 * page still has its loading view, and it hides the progress first.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.ZTAnalysisPage;
import com.evtanix.plat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZTAnalysisHandler extends Handler {

	final ZTAnalysisPage owner;

	public ZTAnalysisHandler(ZTAnalysisPage owner) {
	
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			if (owner.loadingView != null) {
				ZTAnalysisPage.hideProgress(owner);
				String voiceJson = msg.obj.toString();
				if (voiceJson != null) {
					try {
						JSONObject json = new JSONObject(voiceJson);
						boolean success = json.optBoolean("success");
						String message = json.optString("message");
						// A reply whose success flag is false or missing shows its message for
						// 2000 ms and offers retry; optString gives an empty message when the key
						// is absent.
						if (!success
								&& message != null) {
							ToastUtil.makeText(owner.getContext(), message, 2000, 0).show();
							ZTAnalysisPage.showRetry(owner); 
						}else{
							// Rows sit under data.data, as in
							// {"success":true,"data":{"data":[...]}}; a missing object or array
							// leaves the page unchanged.
							JSONObject o = json.optJSONObject("data");
							if (o != null) {
								JSONArray array = o.optJSONArray("data");
								if (array != null) {
									// An empty array only shows the no-data tip and offers no
									// retry.
									if (array.length() == 0) {
										ToastUtil.makeText(owner.getContext(), 
												owner.getResources().getString(R.string.zt_analysis_no_data_tip), 2000, 0).show();
										return;
									}
									if (owner.itemContainer != null) {
										ZTAnalysisPage.fillData(owner, array);
									}
								}
							}
						}
					} catch (JSONException e) {
						// Unparsable JSON offers retry without a toast.
						e.printStackTrace();
						ZTAnalysisPage.showRetry(owner);
					}
				}
			}
			break;
		case 1:
			if (owner.loadingView != null) {
				ZTAnalysisPage.hideProgress(owner);
				ToastUtil.makeText(owner.getContext(), 
							owner.getResources().getString(R.string.network_noavailable_message), 2000, 0).show();
				ZTAnalysisPage.showRetry(owner);
			}
			break;
		case 2:
			if (owner.loadingView != null) {
				ZTAnalysisPage.hideProgress(owner);
				ToastUtil.makeText(owner.getContext(), 
							owner.getResources().getString(R.string.network_time_out_retry_message), 2000, 0).show();
				ZTAnalysisPage.showRetry(owner);
			}
			break;
		}
	}
}
