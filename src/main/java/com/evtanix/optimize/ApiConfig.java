package com.evtanix.optimize;

/**
 * The paths of the wealth services' JSON interfaces on the app's HTTP service (http_server in
 * appconfig.properties): the news columns and the chosen products.
 */
public class ApiConfig {
    /** A page of a news column's articles. */
    public static final String FORUM_LIST_URL = "/xinan/forum/list";
    /** One article of a news column, by its id. */
    public static final String FORUM_CONTENT_URL = "/xinan/forum/content";
    /** A page of the chosen finance products. */
    public static final String PRODUCT_LIST_URL = "/xinan/product/list";
    /** Where the rotating ads' pictures are (their list names each by its path under it). */
    public static final String basePath = "/firstpage/adimg";

    /** Activating a trial card (the wealth management service's card) with its holder's data. */
    public static final String baseUrl = "/xinan/jdz/card/activate";
    /** Applying for a trial card. */
    public static final String applySubmitUrl = "/xinan/jdz/card/apply";
    /** The branches an applicant may choose: the head offices, their branches, their offices. */
    public static final String rootDepartmentUrl = "/xinan/jdz/yyb/root";
    public static final String branchDepartmentUrl = "/xinan/jdz/yyb/branch";
    public static final String officeDepartmentUrl = "/xinan/jdz/yyb/office";
    /** The service packages (id=the packages' ids joined by ","): name cpmc, commission rate yjl. */
    public static final String productUrl = "/xinan/jdz/package/rates";
    public static final String queryUrl = productUrl;
    /** An order of a package: joining (ywlx=1) or upgrading (ywlx=2). */
    public static final String contractUrl = "/xinan/jdz/package/order";
    public static final String orderUrl = contractUrl;

    /** The service products' sign-in (utype 1 by id, 2 by id and password; values by {@link #encode}). */
    public static final String LOGIN_URL = "/xinan/jdz/user/login";
    /** The signed-in client's sales contact (id: the sale id): name and telphone. */
    public static final String CONTACT_INFO_URL = "/xinan/jdz/user/contact";
    /** The service products the client has records of (totalCount). */
    public static final String PRODUCT_SEARCH_URL = "/xinan/jdz/product/search";
    /** The service product of an account id. */
    public static final String PRODUCT_INFO_URL = "/xinan/jdz/product/info";
    /** The waiting dialog while the services answer. */
    public static final String DIALOG_TITLE = "提示";
    public static final String DIALOG_MESSAGE = "正在请求数据，请稍候...";

    /** A sign-in value as the service takes it: the Base64 of its UTF-8 text. */
    public static String encode(String value) {
        return android.util.Base64.encodeToString((value == null ? "" : value).getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    /** The sign-in's answer as the service sends it, Base64 ({@link #encode}): its text. */
    public static String decode(String value) {
        return CryptoUtil.decode(value);
    }

    /** The param by which the service knows the broker whose app asks: qsid of the server config. */
    public static org.apache.http.message.BasicNameValuePair getCommonParam() {
        String qsid = RequestSender.getConfigValue("qsid");
        return new org.apache.http.message.BasicNameValuePair("qsid", qsid == null ? "" : qsid);
    }

    public static org.apache.http.message.BasicNameValuePair getUserInfoParam() {
        return getCommonParam();
    }

    public static org.apache.http.message.BasicNameValuePair getClientParam() {
        return getCommonParam();
    }

    public static org.apache.http.message.BasicNameValuePair getSignParam() {
        return getCommonParam();
    }
    /** The home page's entries that the app opens itself rather than as web pages. */
    public static final String[] SPECIAL_NAMES = {"金点子签约", "实时资讯"};
}
