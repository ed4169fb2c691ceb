package com.evtanix.optimize;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks with the app's charge service whether the user bought a paid indicator's product
 * (206 MACD, 213 KDJ, 215 WR, 214 RSI); once bought, the session remembers it
 * ({@link RuntimeDataManager#setTechBought}) and the callback gets the request back to ask for
 * the indicator.
 */
public class AuthBuyHelper {
    /** The charge service's path on the app's server. */
    static final String AUTH_PATH = "/charge/auth";

    /** Gets the request whose indicator the user may now see. */
    public interface Callback {
        void notifyDataReceive(CurveDataManager.RequestInfo requestInfo, int techId);
    }

    public void requestAuthBuy(final Callback callback, final int productId, final CurveDataManager.RequestInfo requestInfo,
            final int techId) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (isBought(productId)) {
                    RuntimeDataManager runtime = RequestCenter.getRuntimeDataManager();
                    if (runtime != null) {
                        runtime.setTechBought(techId, true);
                    }
                    callback.notifyDataReceive(requestInfo, techId);
                } else {
                    Logger.info("AM_CHARGE", "AuthBuyHelper: product " + productId + " not bought");
                }
            }
        });
    }

    /** Whether the service answers that the user holds the product ({"code":"0","bought":true}). */
    boolean isBought(int productId) {
        AppUserInfo user = RequestCenter.getUserInfo();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user", user != null ? user.getUserName() : ""));
        params.add(new BasicNameValuePair("product", String.valueOf(productId)));
        try {
            JSONObject answer = new JSONObject(AppHttpClient.request(AUTH_PATH, params, 1));
            return "0".equals(answer.optString("code")) && answer.optBoolean("bought");
        } catch (Exception e) {
            Logger.error("AM_CHARGE", "AuthBuyHelper: " + e.getMessage());
            return false;
        }
    }
}
