/*
 * Keeps the signed-in user and product data in static fields behind a lazily created singleton. A
 * login call stores the credentials and the caller's handler, opens a progress dialog through
 * prepareTask, and runs a login task on the thread pool. Each task posts a message to
 * UserInfoHandler, which starts the next step on the main thread: login, then contact info, then
 * product info, and finally releaseTask and a message to the caller. The server replies are joined
 * with "&" into sessionRecord, which has the four-part layout that loadSavedUser splits when it
 * rebuilds state from the encrypted local file.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理用户登录、用户信息及服务产品信息
 */
public class UserInfoManager implements DialogInterface.OnCancelListener {

	/**
	 * 5 × 60 × 1000 = 300000 milliseconds, five minutes, held as a double.
	 */
	public static double timeoutMillis = 5 * 60 * 1000.0;

	/**
	 * 当前连接已经闲置 无操作 当前用户操作时设置为false
	 */
	private boolean connectionIdle = true;

	/**
	 * 用户来源
	 */
	private UserType userType;

	/**
	 * 服务产品信息
	 */
	private static ProductInfo productInfo;

	/**
	 * 服务产品状态列表
	 */
	private static FwcpStateDetail[] productInfos;

	/**
	 * 主线程传入的Handler，用于刷新UI
	 */
	Handler callback;

	/**
	 * 上下文 context
	 */
	private Context context;

	/**
	 * 记录服务器返回的数据
	 */
	private static String sessionRecord = "";

	/**
	 * 保存用户名
	 */
	private String userId;

	/**
	 * 保存密码
	 */
	private String password;

	/**
	 * 保存临时账号用户信息
	 */
	private static UserInfo2 userInfo;

	/**
	 * 保存长期账号用户信息
	 */
	private static UserInfo2 permanentUserInfo;

	/**
	 * 本地数据加解密工具
	 */
	private ByteCipher cipher;

	/**
	 * 实例
	 */
	private static UserInfoManager instance;

	/**
	 * 消息处理器
	 */
	private UserInfoHandler handler = new UserInfoHandler(this);

	/**
	 * 连接器
	 */
	private ComponentRegistryCallback connector;

	/**
	 * 数据管理器
	 */
	private DataManager userStore;

	/**
	 * 是否有记录
	 */
	private boolean hasRecords = false;

	/**
	 * id登录任务
	 */
	class IdLoginTask implements Runnable{
		/**
		 * Sends the id with user type "1", decodes the reply and reads its "result" field.
		 * parseUserInfoList succeeds for any JSON array, so the failure branch runs only when
		 * result is not an array, such as an error object. Code "-1" then reports the server
		 * message, and any other code reports the raw content.
		 */
		@Override
		public void run() {
			String idServer = null;
			String content = null;

			try {
				Message message = handler.obtainMessage(1);
				// Clearing sessionRecord first lets the later appends by UserInfoTask and
				// ProductQueryTask build a fresh record that starts with the login type.
				sessionRecord = "";
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("utype", ApiConfig.encode("1")));
				params.add(new BasicNameValuePair("id", ApiConfig.encode(getUserId())));
				idServer = ApiConfig.decode(HttpClientUtils.request(ApiConfig.LOGIN_URL, params, 1));
				content = JsonListParser.parseMap(idServer).get(
						"result");
				if(parseUserInfoList(content)){
					// The record now holds the type and the full decoded login reply, the first
					// two of the four parts that loadSavedUser expects.
					sessionRecord = "1&" + idServer;
					handler.sendMessage(message);
				}else{
					String result = new JSONObject(content).optString("message");
					if("-1".equals(new JSONObject(content).optString("code"))){
						handler.sendMessage(handler.obtainMessage(101, result));
					}else{
						handler.sendMessage(handler.obtainMessage(101, content));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// content may still be null here, for example when the request itself failed; the
				// handler then substitutes its failure text.
				handler.sendMessage(handler.obtainMessage(101, content));
			}
		}
	}

	/**
	 * 密码登录任务
	 */
	class PasswordLoginTask implements Runnable{
		/**
		 * Same flow as the id login, but with user type "2" and the password added. parseUserInfo
		 * needs at least one entry, so an empty array also fails.
		 */
		@Override
		public void run() {
			String idServer = null;
			String content = null;

			try {
				Message message = handler.obtainMessage(1);
				sessionRecord = "";
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("utype", ApiConfig.encode("2")));
				params.add(new BasicNameValuePair("id", ApiConfig.encode(getUserId())));
				params.add(new BasicNameValuePair("pwd", ApiConfig.encode(getPassword())));
				idServer = ApiConfig.decode(HttpClientUtils.request(ApiConfig.LOGIN_URL, params, 1));
				content = JsonListParser.parseMap(idServer).get(
						"result");
				if(parseUserInfo(content)){
					sessionRecord = "2&" + idServer;
					handler.sendMessage(message);
				}else{
					String result = new JSONObject(content).optString("message");
					String code = new JSONObject(content).optString("code");
					if("-1".equals(code)||"-2".equals(code)){
						// For codes -1 and -2, the numeric code goes in arg1 and the server's
						// message text goes in obj.
						handler.sendMessage(handler.obtainMessage(101,Integer.valueOf(code), 0,result));
					}else{
						handler.sendMessage(handler.obtainMessage(101, content));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(101, content));
			}
		}
	}

	/**
	 * 获取联系信息并查询是否有历史记录
	 */
	class UserInfoTask implements Runnable{

		/**
		 * Fetches contact details by the current user's sale id, then asks the product search
		 * whether any entries exist for that user. On success it posts 3 to start the product
		 * query.
		 */
		@Override
		public void run() {
			boolean isSucc = false; // 是否获取成功
			String content = null;
			try {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("id", getCurrentUser().getSaleId()));
				String idServer = HttpClientUtils.request(ApiConfig.CONTACT_INFO_URL, params, 1);
				content = JsonListParser.parseMap(idServer).get(
						"result");
				List<Map<String, String>> list = JsonListParser.parseList(content);
				String name="";
				String phone="";
				// Name and phone are taken only when exactly one contact row comes back. Zero or
				// several rows leave both as empty strings, and these still overwrite the stored
				// values.
				if (list!=null&&list.size()==1) {
					Map<String, String> map = list.get(0);
					name = map.get("name");
					phone = map.get("telphone");
				}
				if (userInfo != null) {
					userInfo.setName(name);
					userInfo.setTelephone(phone);
				}
				if (permanentUserInfo != null) {
					permanentUserInfo.setName(name);
					permanentUserInfo.setTelephone(phone);
				}

				// Appends the raw contact reply as the third part of the record; unlike the login
				// reply, this one is not passed through ApiConfig.decode.
				sessionRecord = sessionRecord + "&" + idServer;
				ArrayList<BasicNameValuePair> producsearchParams = new ForumItem("1009,1008,1010,1011", "1", "1", "1", DateFormatUtil.getCurrentTime()).toParams();
				// This local shadows the static userInfo field and holds the user that
				// getCurrentUser returns, with the permanent one preferred.
				UserInfo2 userInfo = UserInfoManager.getInstance().getCurrentUser();
				if (userInfo != null) {
					producsearchParams.add(new BasicNameValuePair("dictsale", userInfo.getSaleId()));
				}
				String jsonContent = HttpClientUtils.request(ApiConfig.PRODUCT_SEARCH_URL, producsearchParams, 1);
				// getInt throws when totalCount is missing, so isSucc stays false and failure is
				// reported; any count above zero sets hasRecords.
				int count = new JSONObject(jsonContent).getInt("totalCount");
				if (count>0) {
					hasRecords = true;
				}else {
					hasRecords = false;
				}
				isSucc = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isSucc) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendMessage(handler.obtainMessage(101, content));
			}
		}
	}

	/**
	 * 查询服务产品信息
	 */
	class ProductQueryTask implements Runnable{
		/**
		 * Queries products for the larger of the two account ids. An empty array "[]" counts as
		 * success even though parseProductInfo returns false for it, so a user without products
		 * still ends with message 2 and productInfo stays unchanged. The reply becomes the
		 * record's fourth part.
		 */
		@Override
		public void run() {
			String content = null;
			try {
				ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("id", getLargerAccountId()));
				String idServer = HttpClientUtils.request(ApiConfig.PRODUCT_INFO_URL, params, 1);
				content = JsonListParser.parseMap(idServer).get(
						"result");
				if(parseProductInfo(content)||"[]".equals(content)){
					sessionRecord = sessionRecord + "&" + idServer;
					handler.sendEmptyMessage(2);
				} else {
					handler.sendMessage(handler.obtainMessage(101, content));
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(101, content));
			}
		}
	}

	/**
	 * 构造函数
	 */
	private UserInfoManager(){
		// 初始化加解密工具
		cipher = new ByteCipher("CIPHER_KEY_PLACEHOLDER".getBytes());

		// 初始化连接器
		connector = RequestSender.getComponentCallback();
		if(userStore == null){
			userStore = SessionManager.getInstance().getDataManager();
		}
	}

	/**
	 * 获取唯一实例
	 * @return 实例
	 */
	public synchronized static UserInfoManager getInstance(){
		// Creation happens under the class lock, so concurrent first calls still share one
		// instance.
		if(instance == null){
			instance = new UserInfoManager();
		}
		return instance;
	}

	public static UserInfoManager getInstance(Context context){
		// The context argument is ignored and does not set the stored context.
		return getInstance();
	}

	/**
	 * 获取当前登录用户
	 * @return 当前用户
	 */
	public UserInfo2 getCurrentUser() {
		// Either missing user triggers a reload from the local file. The permanent account is
		// returned in preference to the temporary one, and null is returned only when neither
		// exists.
		if (permanentUserInfo == null) {
			loadSavedUser();
		}
		if (userInfo == null) {
			loadSavedUser();
		}
		if (permanentUserInfo != null) {
			return permanentUserInfo;
		} else if (userInfo != null) {
			return userInfo;
		} else {
			return null;
		}
	}

	// 获取临时账号用户信息
	public UserInfo2 getUserInfo() {
		if (userInfo == null) {
			loadSavedUser();
		}
		return userInfo;
	}

	// 获取长期账号用户信息
	public UserInfo2 getPermanentUserInfo() {
		if (permanentUserInfo == null) {
			loadSavedUser();
		}
		return permanentUserInfo;
	}

	/**
	 * 检测用户是否已经退出
	 */
	public boolean isLoggedOut() {
		// Reads only the static user fields, so unlike getCurrentUser it never reloads from the
		// file.
		return permanentUserInfo == null && userInfo == null;
	}

	/**
	 * 获取用户Id 账号或昵称
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 设置用户Id
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置密码
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 是否有历史记录
	 */
	public boolean hasRecords() {
		return hasRecords;
	}

	/**
	 * 设置上下文
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获取用户来源 USER/NONUSER
	 */
	public UserType getUserType(){
		return userType;
	}

	/**
	 * 服务产品状态列表
	 * @return
	 */
	public static FwcpStateDetail[] getProductInfos() {
		return productInfos;
	}

	public static void setProductInfos(FwcpStateDetail[] productInfos){
		UserInfoManager.productInfos = productInfos;
	}

	/**
	 * id 账号登录
	 */
	public void loginWithId(String id, Handler handler) {
		setUserId(id);
		this.callback = handler;
		userType = UserType.USER;
		// prepareTask opens the progress dialog on the calling thread before the task is queued.
		ThreadPool.getInstance().execute(prepareTask(new IdLoginTask()));
	}

	/**
	 * 从本地文件加载保存的用户和产品信息，返回产品信息是否加载成功
	 */
	private boolean loadSavedUser() {
		// Returns only whether the product part was applied, so a user may still be restored when
		// this is false. A context must be set first, because readUserInfo returns null without
		// one.
		boolean result = false;
		String info = readUserInfo();

		if (info != null && !"".equals(info)) {
			String[] message = info.split("&");
			// Any other part count, such as from an emptied file, leaves all state unchanged. For
			// example, "2&{login}&{contact}&{product}" gives type "2" and three replies.
			if (message.length == 4) {
				String type = message[0];
				String idMessage = message[1];
				String nameMessage = message[2];
				String productMessage = message[3];

				applyUserInfo(idMessage, nameMessage, type);
				// Product info is applied even when applyUserInfo failed, because its result is
				// not checked.
				result = applyProductInfo(productMessage);
			}
		}

		return result;
	}

	/**
	 * 解析并应用用户信息
	 */
	private boolean applyUserInfo(String idMessage, String nameMessage,String type) {
		boolean result = false;
		try {
			String idServer = JsonListParser.parseMap(idMessage).get("result");
			// The type picks the parser for the kind of login that made the record: "1" for id
			// login and "2" for password login. Any other value leaves result false.
			if ("1".equals(type)) {
				result =  parseUserInfoList(idServer);
			} else if ("2".equals(type)) {
				result =  parseUserInfo(idServer);
			}

			if(result) {
				String content = JsonListParser.parseMap(nameMessage).get(
						"result");
				List<Map<String, String>> list = JsonListParser.parseList(content);
				String name = "";
				String phone = "";
				if (list != null && list.size() == 1) {
					Map<String, String> map = list.get(0);
					name = map.get("name");
					phone = map.get("telphone");
				}
				if (userInfo != null) {
					userInfo.setName(name);
					userInfo.setTelephone(phone);
				}
				if (permanentUserInfo != null) {
					permanentUserInfo.setName(name);
					permanentUserInfo.setTelephone(phone);
				}
			}

		} catch (JSONException e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 解析并应用产品信息
	 */
	private boolean applyProductInfo(String productMessage) {
		boolean result = false;

		try {
			String productServer = JsonListParser.parseMap(productMessage).get(
					"result");
			result = parseProductInfo(productServer);
		} catch (JSONException e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 密码登录
	 */
	public void loginWithPassword(String userId, String password, Handler handler) {
		setUserId(userId);
		setPassword(password);
		this.callback = handler;
		// Password logins are marked NONUSER, so refreshUserData never logs them in again.
		userType = UserType.NONUSER;
		ThreadPool.getInstance().execute(prepareTask(new PasswordLoginTask()));
	}

	/**
	 * 密码登录，context不使用
	 */
	public void loginWithPasswordInContext(String userId, String password, Handler handler, Context context) {
		loginWithPassword(userId, password, handler);
	}

	/** Signs the service-product user out as the trading session ends ({@link #logout()}). */
	public void clear() {
		logout();
	}

	/**
	 * Clears the users, the product data and the status list, turns off the login flag on the data
	 * manager, then empties the local file so loadSavedUser finds nothing to restore.
	 */
	public void logout() {
		permanentUserInfo = null;
		userInfo = null;
		productInfo = null;

		if(userStore == null){
			userStore = SessionManager.getInstance().getDataManager();
		}
		if(userStore != null){
			userStore.setLoginFlag(false);
		}

		userType = null;

		// 服务产品状态列表
		productInfos = null;

		saveUserInfo();
	}

	/**
	 * 清空本地保存的用户信息
	 */
	private void saveUserInfo() {
		// Without a context nothing is written, and the file keeps its old content.
		if (context != null) {
			OutputStream os = null;
			try {
				os = context.openFileOutput("xinan_user_info.dat", Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (os != null) {
				try {
					// The text written is empty, so the file ends up with zero bytes; readUserInfo
					// then sees length 0 and returns null.
					String info = "";
					byte[] bytes = info.getBytes();
					cipher.crypt(bytes, bytes.length, true);
					os.write(bytes);
				} catch (IOException e) {
					Logger.log("XNUserInfoManager", "IOException when saveUserInfo");
				} finally {
					try {
						os.close();
					} catch (IOException e) { }
				}
			}
		}
	}

	/**
	 * 获取存储的个人信息
	 */
	private String readUserInfo() {
		String result = null;
		if (context != null) {
			InputStream out = null;
			try {
				out = context.openFileInput("xinan_user_info.dat");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (out != null) {
				try {
					// available() is taken as the file length, and the bytes are read in one call;
					// an empty file gives null.
					int len = out.available();
					if (len > 0) {
						byte[] bytes = new byte[len];
						out.read(bytes);
						cipher.crypt(bytes, bytes.length, false);
						result = new String(bytes);
					}
				} catch (IOException e) {
					result = null;
					Logger.log("XNUserInfoManager", "IOException when getSavedInfo");
				} finally {
					try {
						out.close();
					} catch (IOException e) { }
				}
			}
		}
		return result;
	}

	/**
	 * 根据查询结果构建用户信息
	 */
	private static UserInfo2 buildUserInfo(Map<String, String> map) {
		// Copies each known key into a new user. Absent keys become null, and expired is true only
		// for the text "true".
		UserInfo2 userInfo = new UserInfo2();
		userInfo.setKhlx(map.get("khlx"));
		userInfo.setCpdj(map.get("cpdj"));
		userInfo.setDh(map.get("dh"));
		userInfo.setTykh(map.get("tykh"));
		userInfo.setMm(map.get("mm"));
		userInfo.setFwcp(map.get("fwcp"));
		userInfo.setKsrq(map.get("ksrq"));
		userInfo.setJsrq(map.get("jsrq"));
		userInfo.setKhxm(map.get("khxm"));
		userInfo.setKhh(map.get("khh"));
		userInfo.setYyb(map.get("yyb"));
		userInfo.setZjzh(map.get("zjzh"));
		userInfo.setZjlb(map.get("zjlb"));
		userInfo.setZjbh(map.get("zjbh"));
		userInfo.setSj(map.get("sj"));
		userInfo.setEmail(map.get("email"));
		userInfo.setXb(map.get("xb"));
		userInfo.setZc(map.get("zc"));
		userInfo.setFl(map.get("fl"));
		userInfo.setState(map.get("state"));
		userInfo.setExpired(Boolean.parseBoolean(map.get("expired")));
		return userInfo;
	}

	/**
	 * 解析密码登录后的查询结果，构造临时账号用户信息
	 */
	public static boolean parseUserInfo(String resultjson) {
		boolean result = false;

		try {
			List<Map<String, String>> json = JsonListParser.parseList(resultjson);
			// Only the first row is used. It replaces the static temporary user and is tagged with
			// source 2. An empty array keeps the old user and returns false.
			if (json.size() >= 1) {
				userInfo = buildUserInfo(json.get(0));
				userInfo.setSource(2);
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("XNUserinfo", "示例用户数据读取出错");
		}

		return result;
	}

	/**
	 * 解析id登录后的查询结果，区分长期账号与临时账号
	 */
	public static boolean parseUserInfoList(String resultjson) {
		boolean result = false;

		try {
			List<Map<String, String>> json = JsonListParser.parseList(resultjson);

			// A row whose end date equals the fixed value in the check becomes the permanent
			// account, and any other row becomes the temporary one; a later row of the same kind
			// replaces an earlier one. Returns true for any array, even an empty one, which
			// changes nothing.
			for (int i = 0; i < json.size(); i++) {
				UserInfo2 userInfo = buildUserInfo(json.get(i));
				if (userInfo != null) {
					if ("20500101".equals(userInfo.getEndDate())) {
						permanentUserInfo = userInfo;
						permanentUserInfo.setSource(1);
					} else {
						UserInfoManager.userInfo = userInfo;
						UserInfoManager.userInfo.setSource(1);
					}
				}
			}

			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("XNUserinfo", "示例用户数据读取出错");
		}

		return result;
	}

	/**
	 * 解析服务产品信息
	 */
	public static boolean parseProductInfo(String resultJson) {
		boolean result = false;

		try {
			List<Map<String, String>> json = JsonListParser.parseList(resultJson);
			// Each row overwrites the same ProductInfo, so with several rows only the last row's
			// values remain. An empty list throws into the catch and returns false, which keeps
			// the previous productInfo.
			if (json.size() > 0) {
				productInfo = new ProductInfo();
				int length = json.size();
				for (int i = 0; i < length; i++) {
					Map<String, String> map = json.get(i);
					productInfo.setProductId(map.get("rid"));
					productInfo.setProductName(map.get("cpmc"));
					productInfo.setProductDescription(map.get("cpms"));
					productInfo.setYield(map.get("yjl"));
					productInfo.setStatus(map.get("cpzt"));
					productInfo.setCategory(map.get("cpfl"));
					productInfo.setMainCategory(map.get("cpml"));
					productInfo.setClassIds(map.get("classids").split(","));
				}
				result = true;
			} else {
				throw new JSONException(resultJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("XNProductInfo", "示例产品数据读取出错");
		}

		return result;
	}

	/**
	 * 获取产品信息
	 */
	public ProductInfo getProductInfo() {
		// Reloading from the file can restore product info after a restart, as long as a context
		// was set.
		if (productInfo == null) {
			loadSavedUser();
		}

		return productInfo;
	}

	/**
	 * Opens the progress dialog only when no request is running, then marks the manager busy.
	 * While busy it just returns the task, so the chained tasks share the dialog opened by the
	 * first step. The task itself is returned unchanged for the caller to run.
	 */
	public Runnable prepareTask(Runnable task) {
		if (connectionIdle) {
			try {
				if (connector == null) {
					connector = RequestSender.getComponentCallback();
				}
				if (connector != null) {
					connector.showProgressDialog(UserInfoManager.this,
							ApiConfig.DIALOG_TITLE,
							ApiConfig.DIALOG_MESSAGE);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			connectionIdle = false;
		}

		return task;
	}

	/**
	 * Cancelling the dialog does nothing here, and connectionIdle stays false until releaseTask
	 * runs.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Dismisses the dialog only when the manager was busy, then always marks it idle so that the
	 * next prepareTask opens a dialog again.
	 */
	public void releaseTask() {
		try {
			if (!connectionIdle && connector != null) {
				connector.dismissProgressDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		connectionIdle = true;
	}

	/**
	 * Picks the numerically larger account id of the permanent user and the temporary user, and
	 * counts the temporary one only while it has not expired. Example: permanent "120" and
	 * temporary "98" give "120"; with no users both stay 0 and "0" is sent. An id that is not a
	 * number makes the whole result "0".
	 */
	private String getLargerAccountId() {
		try {
			StringBuilder builder = new StringBuilder();
			UserInfo2 permantUser = UserInfoManager.getInstance().getPermanentUserInfo();
			UserInfo2 normalUser = getInstance().getUserInfo();
			int aid1 = 0;
			int aid2 = 0;
			if (permantUser != null) {
				aid1 = Integer.valueOf(permantUser.getAccountId());
			}
			if (normalUser != null && !normalUser.isExpired()) {
				aid2 = Integer.valueOf(normalUser.getAccountId());
			}
			int result = aid1 < aid2 ? aid2 : aid1;
			builder.append(result);
			return builder.toString();
		} catch (NumberFormatException e) {
			StringBuilder builder = new StringBuilder();
			builder.append(0);
			return builder.toString();
		}
	}

	/**
	 * 刷新用户数据
	 */
	public void refreshUserData(){
		// Acts only for the special account and an id-based user. It logs out, then logs in again
		// with the id from AccountHelper and no callback handler, so the finished sequence sends
		// no message to a caller.
		if(isSpecialAccount()){
			UserInfoManager userInfoManager = UserInfoManager.getInstance();
			if(userInfoManager != null)
			{
				if(UserType.USER.equals(userInfoManager.getUserType())){
					userInfoManager.logout();
					userInfoManager.loginWithId(AccountHelper.getInstance(context).getUserId(), null);
				}
			}
		}

	}

	/**
	 * 判断是否为特殊账号 现用来是否需要刷新账号数据
	 */
	private boolean isSpecialAccount(){
		/**
		 * qsid为73的账号需要刷新
		 */
		boolean result = false;
		// Compares the qsid value in the connector's query string with "73".
		String specialAccountId = "73";
		ComponentRegistryCallback connector = RequestSender.getComponentCallback();
		QueryStringParser queryParser = new QueryStringParser(connector.getQueryString());
		if(specialAccountId.equals(queryParser.getValue("qsid"))){
			result = true;
		}
		return result;
	}

}
