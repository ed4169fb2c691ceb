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
            map.put("Cache-Control", "max-age=0");
            HttpClient2.Response msg = HttpClient2.request(url, map, true);
            if (msg != null) {
                byte[] contentBytes;
                try {
                    contentBytes = PassportFileUtil.readAll(msg.inputStream);
                } finally {
                    msg.inputStream.close();
                }
                if (contentBytes != null) {
                    String s = new String(contentBytes);
                    
                    UserInfo3 user = RequestSender.getUserInfo();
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
    
    static CurveCloudResult parseCurveResponse(String jsonString, String key) {
        ArrayList<String> arr1 = null;
        ArrayList<String> arr2 = null;
        String str1 = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            Logger.error("AM_CHARGE", "CurveCloudParamRequest_parseCurveResponse:JSONException:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        
        str1 = json.optString("code");
        str2 = json.optString("msg");
        str3 = json.optString("stockcode");
        
        JSONObject json2 = json.optJSONObject(key);
        if (json2 != null) {
            str4 = json2.optString("M");
            String str5 = json2.optString("DIF_S");
            String str6 = json2.optString("DIF_L");
            JSONArray arr = json2.optJSONArray("items");
            
            if (arr != null) {
                int size = arr.length();
                if (size > 0) {
                    arr2 = new ArrayList<String>();
                    arr1 = new ArrayList<String>();
                }
                
                for (int i = 0; i < size; i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    arr2.add(i, obj.optString("date"));
                    arr1.add(i, obj.optString("type"));
                }
            }
            return new CurveCloudResult(str1, str2, str3, str4, str6, str5, arr2, arr1);
        } else {
            return new CurveCloudResult(str1, str2, str3, null, null, null, null, null);
        }
    }
}
