/*
 * Holds one advertisement image entry: its remote path, click-through link, slot location,
 * optional local path, target size and loaded bitmap. parseADPathInfo turns a response string into
 * a list of entries, joining each path onto ApiConfig.basePath with a slash.
 */
package com.evtanix.android.component.ad;

import android.graphics.Bitmap;

import com.evtanix.optimize.ApiConfig;
import com.evtanix.optimize.ImageLoader;
import com.evtanix.optimize.JsonListParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ADImagePath {

	public static final String LOCATION = "location";

	public static final String PATH = "path";

	public static final String URL = "url";

	public static final String TYPE = "type";

	public static final String TYPEONE = "1";

	public static final String TYPETWO = "2";

	public static final String TYPETHREE = "3";

	public int width = 90;

	public int height = 90;

	public Bitmap bitmap;

	public String link;

	public String path;

	public String location;

	public String nativePath;
	
	public ImageLoader.ImageLoadCallback callback;

	public static ArrayList<ADImagePath> parseADPathInfo(String response) {
		ArrayList<ADImagePath> rtvList = null;
		try {
			List<Map<String, String>> lists=JsonListParser.parse(response);
			int total = lists.size();
			if (total < 0) {
				throw new JSONException(response);
			} else {
				rtvList = new ArrayList<ADImagePath>(total);
				for (int i = 0; i < total; i++) {
					ADImagePath pathInfo = new ADImagePath();
					pathInfo.location = lists.get(i).get(LOCATION);
					// For example, base "base" and path "img/a.png" give "base/img/a.png". A
					// missing path key still yields the text "null" after the slash, so path here
					// is never null or empty.
					pathInfo.path = ApiConfig.basePath+ "/"
							+ lists.get(i).get(PATH);
					pathInfo.link = lists.get(i).get(URL);
					rtvList.add(pathInfo);
				}
			}
		} catch (JSONException e) {
			// A JSONException returns null rather than an empty list, so callers must check for
			// null.
			rtvList = null;
		}
		return rtvList;
	}

}
