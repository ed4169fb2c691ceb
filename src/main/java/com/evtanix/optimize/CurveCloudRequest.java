/*
 * Fetches a curve response over HTTP, decrypts the body with DES and parses the JSON into a
 * CurveCloudResult. requestCurve reads and closes the response stream, picks the DES key,
 * decrypts, then passes the plain text to parseCurveResponse with the caller's key. That key names
 * the JSON object that holds the curve fields. requestCurve catches any exception and returns
 * null, while parseCurveResponse returns null on malformed JSON.
 */
package com.evtanix.optimize;

import com.evtanix.util.DESCrypt;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurveCloudRequest {
    public static CurveCloudResult requestCurve(String url, String key) {
        Logger.debug("AM_CHARGE", "CurveCloudParamRequest_startRequest:url=" + url);
        CurveCloudResult result = null;
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            // max-age=0 asks caches to revalidate rather than serve a stored copy.
            map.put("Cache-Control", "max-age=0");
            AppHttpClient.Response msg = AppHttpClient.request(url, map, true);
            // A null response, null content or any caught exception all end with a null result,
            // which callers must handle.
            if (msg != null) {
                byte[] contentBytes;
                try {
                    contentBytes = PassportFileUtil.readAll(msg.inputStream);
                } finally {
                    // Closed in finally so the stream is released even when readAll throws.
                    msg.inputStream.close();
                }
                if (contentBytes != null) {
                    // Decodes the bytes with the platform default charset.
                    String s = new String(contentBytes);
                    
                    AppUserInfo user = RequestSender.getUserInfo();
                    String secretKey;
                    
                    // the user's key is used only when it is exactly 8 characters long
                    if ((user == null) || (user.getCryptKey() == null) || (user.getCryptKey().length() != 8)) {
                        secretKey = "changeme";
                    } else {
                        secretKey = user.getCryptKey();
                    }
                    
                    String result2 = new DESCrypt(secretKey).decrypt(s);
                    
                    Logger.debug("AM_CHARGE", "CurveCloudParamRequest_startRequest:content=" + result2);
                    
                    result = CurveCloudRequest.parseCurveResponse(result2, key);
                } else {
                    Logger.warn("AM_CHARGE", "CurveCloudParamRequest_startRequest:msg.contentBytes==null");
                }
            } else {
                Logger.error("AM_CHARGE", "CurveCloudParamRequest_startRequest:msg==null");
            }
        } catch (Exception e) {
            Logger.error("AM_CHARGE", "CurveCloudParamRequest_startRequest:Exception:" + e.getMessage());
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Reads code, msg and stockcode from the top level, then M, DIF_S, DIF_L and the items array
     * from the object under key. The date and type fields of the items fill two parallel lists by
     * index. Missing fields come back from optString as empty strings, not null.
     */
    static CurveCloudResult parseCurveResponse(String jsonString, String key) {
        ArrayList<String> types = null;
        ArrayList<String> dates = null;
        String code = null;
        String msg = null;
        String stockCode = null;
        String m = null;
        
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            Logger.error("AM_CHARGE", "CurveCloudParamRequest_parseCurveResponse:JSONException:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        
        code = json.optString("code");
        msg = json.optString("msg");
        stockCode = json.optString("stockcode");
        
        JSONObject json2 = json.optJSONObject(key);
        if (json2 != null) {
            m = json2.optString("M");
            String difShort = json2.optString("DIF_S");
            String difLong = json2.optString("DIF_L");
            JSONArray arr = json2.optJSONArray("items");
            
            if (arr != null) {
                int size = arr.length();
                // The lists stay null when items is missing or empty; e.g. two items give dates
                // [d0, d1] and types [t0, t1].
                if (size > 0) {
                    dates = new ArrayList<String>();
                    types = new ArrayList<String>();
                }
                
                for (int i = 0; i < size; i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    dates.add(i, obj.optString("date"));
                    types.add(i, obj.optString("type"));
                }
            }
            // The long value is passed before the short one in this constructor call.
            return new CurveCloudResult(code, msg, stockCode, m, difLong, difShort, dates, types);
        } else {
            // Without the key object, only the top-level fields are kept and every curve field is
            // null.
            return new CurveCloudResult(code, msg, stockCode, null, null, null, null, null);
        }
    }
}
