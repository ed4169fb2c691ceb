package com.evtanix.optimize;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Patterns;

import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers: the colour that shows a value the server coloured, checks and splits of text,
 * and the small file, network and device look-ups that pages share.
 */
public class StringUtils {
    private static final String TAG = "StringUtils";

    /** Optional sign, then digits with an optional fraction, or a fraction alone: "+12.5", "-.5". */
    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern STOCK_CODE = Pattern.compile("\\d{6}");

    private static final int HTTP_TIMEOUT_MILLIS = 10000;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** Taps closer together than this count as one double tap. */
    private static final long DOUBLE_CLICK_MILLIS = 500;
    private static long lastClickTime = -DOUBLE_CLICK_MILLIS;

    /**
     * The theme's colour for a colour of the server's answer: red for a rise, blue for a fall
     * (green or blue from the server), the plain text colour otherwise.
     */
    public static int getTextColor(int serverColor, Context context) {
        int r = Color.red(serverColor), g = Color.green(serverColor), b = Color.blue(serverColor);
        if (r > g && r > b) {
            return ThemeUtils.getColor(context, R.color.new_red);
        }
        if (g > r || b > r) {
            return ThemeUtils.getColor(context, R.color.new_blue);
        }
        return ThemeUtils.getColor(context, R.color.text_dark_color);
    }

    public static int transformColor(int serverColor, Context context) {
        return getTextColor(serverColor, context);
    }

    public static int getColor(int serverColor, Context context) {
        return getTextColor(serverColor, context);
    }

    public static int colorFor(int serverColor, Context context) {
        return getTextColor(serverColor, context);
    }

    public static int getThemeColor(int serverColor, Context context) {
        return getTextColor(serverColor, context);
    }

    /** True for a number as Double.parseDouble reads it, with an optional sign: "12", "-0.5". */
    public static boolean isNumerical(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    /**
     * The number with a "+" before it when it is above zero and has no sign yet ("1.2" becomes
     * "+1.2"); other text is left as it is. The buffer is cleared and holds the result too.
     */
    public static String formatNumber(String value, StringBuffer buffer) {
        if (value == null) {
            return null;
        }
        buffer.setLength(0);
        if (isNumerical(value) && !value.startsWith("+") && Double.parseDouble(value) > 0) {
            buffer.append('+');
        }
        buffer.append(value);
        return buffer.toString();
    }

    /**
     * Splits a leading sign off the text: returns "+" or "-" (or "" when the text has none) and
     * puts the rest in the cleared buffer. "-1.25%" gives "-" and "1.25%".
     */
    public static String splitSign(String text, StringBuffer buffer) {
        buffer.setLength(0);
        if (text == null) {
            return "";
        }
        if (text.startsWith("+") || text.startsWith("-")) {
            buffer.append(text.substring(1));
            return text.substring(0, 1);
        }
        buffer.append(text);
        return "";
    }

    public static String extractSign(String text, StringBuffer buffer) {
        return splitSign(text, buffer);
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /** A user name of the operator's sign-in, which is the user's mobile number. */
    public static boolean isValidUsername(String username) {
        return isPhoneNumber(username);
    }

    /** An account a user can be bound by: an e-mail address or a mobile number. */
    public static boolean isValidAccount(String account) {
        return isEmail(account) || isPhoneNumber(account);
    }

    /** A full stock code: six digits. */
    public static boolean isStockCode(String code) {
        return code != null && STOCK_CODE.matcher(code).matches();
    }

    public static boolean isValidStockCode(String code) {
        return isStockCode(code);
    }

    /**
     * A code outside the main boards (Shanghai 60, Shenzhen 00 and 30), such as a fund's or a
     * bond's, whose volume takes the special keyboard.
     */
    public static boolean isSpecialCode(String code) {
        return isStockCode(code) && !(code.startsWith("00") || code.startsWith("60") || code.startsWith("30"));
    }

    /** This build offers no VIP service, so no account is a VIP one. */
    public static boolean isVipAccount(String account) {
        return false;
    }

    public static boolean n(String account) {
        return isVipAccount(account);
    }

    /**
     * The parts of the text between the separators, which is taken literally (not as a regular
     * expression); empty parts are kept. "a^b^" gives "a", "b" and "".
     */
    public static String[] split(String text, String separator) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, index));
            start = index + separator.length();
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    /** Every occurrence of target replaced, both taken literally. */
    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    /** The template with its placeholder (%s) filled with the value. */
    public static String format(String template, String value) {
        return String.format(template, value);
    }

    /**
     * The template with its first "%s" replaced by the value, taken literally; called once per
     * value, in the template's order.
     */
    public static String replaceArg(String template, String value) {
        int index = template.indexOf("%s");
        if (index < 0) {
            return template;
        }
        return template.substring(0, index) + value + template.substring(index + 2);
    }

    /** The text from start to end, or null when the text is null or the range lies outside it. */
    public static String substring(String text, int start, int end) {
        if (text == null || start < 0 || end > text.length() || start > end) {
            return null;
        }
        return text.substring(start, end);
    }

    public static String subString(String text, int start, int end) {
        return substring(text, start, end);
    }

    /**
     * The body of a GET of the URL as UTF-8 text, or null when the request fails or the answer is
     * not 200. A URL that starts with "/" is a path of the app's own HTTP service
     * ({@link UrlHelper#toServerUrl}). It blocks, so it belongs on a worker thread.
     */
    public static String httpGet(String url) {
        HttpURLConnection conn = null;
        try {
            url = UrlHelper.toServerUrl(RequestSender.getAppContext(), url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(HTTP_TIMEOUT_MILLIS);
            conn.setReadTimeout(HTTP_TIMEOUT_MILLIS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error(TAG, "httpGet " + url + ": " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "httpGet " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String fetchString(String url) {
        return httpGet(url);
    }

    public static String requestUrl(String url) {
        return httpGet(url);
    }

    /** The external storage's root, or null when no external storage is mounted. */
    public static File getExternalStorageDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }

    /** The external storage's root path, mounted or not. */
    public static File getStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /** Makes the folders of the file path, so a file can be saved there. */
    public static void saveFilePath(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** Makes the file's folders and the (empty) file when they are missing. */
    public static void prepareFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger.error(TAG, "prepareFile " + file + ": " + e);
        }
    }

    /** Writes the text to the file as UTF-8, replacing what it held; false when that fails. */
    public static boolean writeString(File file, String text) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "writeString " + file + ": " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(TAG, "writeString " + file + ": " + e);
                }
            }
        }
    }

    /** The file's text, read as UTF-8, or null when it is missing or cannot be read. */
    public static String readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            Logger.error(TAG, "readFile " + file + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error(TAG, "readFile " + file + ": " + e);
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The largest power of two to shrink a picture by (BitmapFactory.Options.inSampleSize) that
     * keeps it at least the given width and height; options holds the picture's size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The version code of the installed app, or 0 when it or its activity className is missing.
     */
    public static int getInstalledVersion(String packageName, String className, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            Intent intent = new Intent().setComponent(new ComponentName(packageName, className));
            if (intent.resolveActivity(pm) == null) {
                return 0;
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Starts the other app's activity in a task of its own. */
    public static void launchApp(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** What the app's web views add to their user agent: the app's package and version. */
    public static String getUserAgentSuffix(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getUserAgentSuffix: " + e);
        }
        return context.getPackageName() + "/" + version;
    }

    /** The drawable of the broker's logo (qs_logo_&lt;qsid&gt;), or the default logo. */
    public static int getQsIconId(Context context, String qsId) {
        int id = 0;
        if (qsId != null && qsId.length() > 0) {
            id = context.getResources().getIdentifier("qs_logo_" + qsId, "drawable", context.getPackageName());
        }
        return id != 0 ? id : R.drawable.qs_logo_default;
    }

    /** The F10 page's address: the format (String.format) filled with the stock code. */
    public static String buildF10Url(String urlFormat, String stockCode) {
        return String.format(urlFormat, stockCode);
    }

    /**
     * The simple F10 page's address: the F10 server's base address followed by the format
     * filled with the stock code and the market's key.
     */
    public static String buildSimpleF10Url(String urlFormat, String baseUrl, String stockCode, String key) {
        return (baseUrl == null ? "" : baseUrl) + String.format(urlFormat, stockCode, key);
    }

    /** The paid ("charge") indicators: MACD, KDJ, WR and RSI of the cloud (7136 to 7139). */
    public static boolean isChargeTech(int techId) {
        return techId >= 7136 && techId <= 7139;
    }

    /**
     * Periods whose prices can be adjusted for rights (fuquan): the day line (5) and the longer
     * ones after it; the minute periods below 5 are not.
     */
    public static boolean isFuQuanPeriod(int period) {
        return period >= 5;
    }

    /**
     * Whole days from the date (yyyyMMdd, as the kline's time values hold it) to today, or -1
     * when it is no such date or lies after today.
     */
    public static int getDayInterval(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(format.parse(String.valueOf(date)));
        } catch (ParseException e) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long diff = today.getTimeInMillis() - day.getTimeInMillis();
        if (diff < 0) {
            return -1;
        }
        return (int) Math.round((double) diff / DAY_MILLIS);
    }

    /** Whether the market id (as text) is the given market. */
    public static boolean isMarketMatch(String marketId, int market) {
        return marketId != null && marketId.trim().equals(String.valueOf(market));
    }

    /**
     * Whether the market ({@link RequestSender#getMarketId(String)}) is a foreign one (Hong Kong,
     * US), whose volumes are not in lots of 100.
     */
    public static boolean isSpecialMarket(String marketId) {
        return RequestSender.MARKET_HK.equals(marketId) || RequestSender.MARKET_US.equals(marketId);
    }

    /** Page transitions exist from Android 5.0 on. */
    public static boolean isTransitionEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The first page's ads hide unless the server's config turns them on (is_show_firstpage_ad
     * not 0), and while there is no config yet.
     */
    public static boolean shouldHideAds() {
        ConfigInfo config = RequestSender.getConfig();
        return config == null || config.getInt("is_show_firstpage_ad", 0) == 0;
    }

    /**
     * True for the second of two calls less than half a second apart, so a double tap opens
     * its dialog once.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < DOUBLE_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }

    /**
     * Reads the answer of a query of the user service into the result: the root element's
     * querytype, and each record element's attributes as one record, e.g.
     * {@code <result querytype="query_account"><record account="a@b.com"/></result>}. What cannot
     * be read leaves the result as it was.
     */
    public static void parseQueryResult(java.io.InputStream in, QueryResult result) {
        try {
            org.xmlpull.v1.XmlPullParser parser = org.xmlpull.v1.XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != org.xmlpull.v1.XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getDepth() == 1) {
                    result.queryType = parser.getAttributeValue(null, "querytype");
                } else if ("record".equals(parser.getName())) {
                    java.util.HashMap<String, String> record = new java.util.HashMap<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        record.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    result.records.add(record);
                }
            }
        } catch (Exception e) {
            Logger.error("StringUtils", "query result: " + e.getMessage());
        }
    }
}
