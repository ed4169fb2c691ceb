/*
 * Fetches a rotating banner ad list over HTTP, parses it into ad models and per-position weight
 * maps, downloads missing self-hosted ad images one at a time, and rotates the ads on a timer. The
 * query string is built from codes the server returned on earlier requests; those codes are
 * persisted to a small JSON file and reloaded at construction. checkAndExecutorShowAd works out
 * from the current page whether ads can be shown, then schedules ShowBannerAdTask, which picks an
 * ad at random by weight and posts it to a main-looper Handler that forwards it to the registered
 * IChangeBannerAdShowStatus. Download callbacks remove the head of needLoadImgList, start the next
 * download and, when nothing is rotating yet, retry showing. Shared state includes
 * mBannerAdListModel, adsFlag, needLoadImgList and the timer, and preferences hold the last
 * successful request time, the refresh interval and the last image cleanup time.
 */
package com.evtanix.android.component.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.optimize.BitmapLoader;
import com.evtanix.optimize.CacheCenter;
import com.evtanix.optimize.CacheResponseData;
import com.evtanix.optimize.DownloadManager;
import com.evtanix.optimize.DownloadNotifyCallback;
import com.evtanix.optimize.EQBasicStockInfo;
import com.evtanix.optimize.FileStorage;
import com.evtanix.optimize.HexinLog;
import com.evtanix.optimize.MiddlewareProxy;
import com.evtanix.optimize.PageFrame;
import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.optimize.ReadCacheCallback;
import com.evtanix.optimize.RefreshAdRunnable;
import com.evtanix.optimize.ShowBannerAdRunnable;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.ThreadPoolManager;
import com.evtanix.optimize.UiManager;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HxBannerAdManagerQs
{
    /**
     * Loaded from a string resource in the constructor; requestAndParseBannerAdList appends the
     * query string to it after turning the first '&' into '?'.
     */
    private String mAdListURL;
    public Context mContext;
    private static final String TAG = "HxBannerAdManager";
    /**
     * Static, but assigned from the context in the constructor, so the static cleanup in
     * deleteBannerAdImg depends on a manager having been built first; it ends with a separator, so
     * paths built from it contain a doubled separator.
     */
    private static String mobiCachePath;
    /**
     * Set only in the static initializer and only when an external storage directory is reported;
     * while it is null, every image lookup, load and download uses mobiCachePath instead.
     */
    private static String BANNERAD_SD_PATH = null;
    /**
     * 24*3600*1000 = 86,400,000 ms; deleteBannerAdImg runs a cleanup pass at most once per this
     * period.
     */
    public final static long DELETE_IMG_PERIOD = 24*3600*1000;//24小时
    /**
     * 30*24*3600*1000 = 2,592,000,000 ms, more than Integer.MAX_VALUE (2,147,483,647), so the int
     * product used for DELETE_IMG_PERIOD would overflow here; files whose last-modified time is
     * older than this are deleted by deleteInvalidImg.
     */
    public final static long KEEP_IMG_PERIOD = Long.parseLong("2592000000");//30天
    /**
     * Replaced with a new Timer on each scheduling in checkAndExecutorShowAd and cancelled by
     * onStopBannerAdShow and onDestory.
     */
    private Timer mShowBannerAdTimer;
    
    //缓存
    private final static int BANNER_LIST_CACHE_USERFLAG = 8;
    
    /**
     * These user flags go into CacheCenter.createCacheFlag; getBannerAdDataCacheName picks one,
     * together with a group key, before each save.
     */
    private final static int BANNER_PARAMETER_CACHE_USERFLAG = 4;
    
    
    /**
     * File read by getBannerListParameterCache at construction and rewritten by
     * parseBannerAdListData through FileStorage; this is a separate store from the CacheCenter
     * entry named BANNER_PARAMETERFILE.
     */
    private String bannerListParameterCacheName = "bnlistparameterCache.txt";
    

    /**
     * Codes sent back to the server as request parameters; created in the constructor, updated
     * from every parsed list, and written to disk only when parsing is asked to save.
     */
    private BannerParameterModel mBannerParameterModel;
    public IChangeBannerAdShowStatus mIChangeBannerAdShowStatus;
    
    /**
     * Set once by getInstance; the constructor is public as well, so other instances can exist,
     * and all of them share the static mobiCachePath.
     */
    private static HxBannerAdManagerQs instance;
    
    /**
     * Lazily creates the manager with the first context passed in; a context given on any later
     * call is ignored because the existing instance is returned.
     */
    public static HxBannerAdManagerQs getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new HxBannerAdManagerQs(context);
        }
        return instance;
    }
    
    
    /**
     * Holds the codes that getParameterValueWithKey sends on the next list request; every String
     * field starts as an empty string rather than null.
     */
    class BannerParameterModel
    {
        String adListVersion = "";
        String useCode = "";
        String mobiCode = "";
        String ipCode = "";
        Context context;

        public BannerParameterModel(Context context)
        {
            this.context = context;
        }

        public String getIpCode()
        {
            return ipCode;
        }

        /**
         * Keeps a '|'-separated history of at most five codes: "a" plus "b" gives "a|b", and
         * "a|b|c|d|e" plus "f" drops "a" and gives "b|c|d|e|f". Presence is tested with
         * String.contains on the whole joined text, so a code equal to an empty string, or found
         * inside the history as a substring, leaves ipCode unchanged; when ipCode is blank the new
         * code simply replaces it.
         */
        public void addIpCode(String serverIpCode)
        {
            if (ipCode != null && !"".equals(ipCode.trim()))
            {
                if (!ipCode.contains(serverIpCode))
                {
                    if (ipCode.contains("|"))
                    {
                        List<String> ipList = new ArrayList<String>(Arrays.asList(ipCode.split("\\|")));
                        
                        // Trims the oldest entries until four remain, so that after appending the
                        // new code the history holds at most five.
                        while(ipList.size() >= 5)
                        {
                            ipList.remove(0);
                        }
                        String ips = "";
                        for(String ip : ipList)
                        {
                            ips += ip + "|";
                        }
                        ipCode = ips + serverIpCode;
                    }
                    else
                    {
                        ipCode = ipCode + "|" + serverIpCode;
                    }
                }
            }
            else
            {
                ipCode = serverIpCode;
            }
        }
    }
    
    /**
     * One ad from the list; bitmap starts null and is filled in by ShowBannerAdTask the first time
     * the image is loaded from disk, and isOpenInnerWebView stays true unless the ad's JSON
     * carries that key.
     */
    public class BannerAdModel
    {
        String id;
        String imgUrl;
        String jumpUrl;
        String imgName;
        String adType;
        Bitmap bitmap;
        boolean isOpenInnerWebView = true;
        
        public String getAdType()
        {
            return adType;
        }
        
        public String getId()
        {
            return id;
        }
        
        public String getImgUrl()
        {
            return imgUrl;
        }
        
        public String getJumpUrl()
        {
            return jumpUrl;
        }
        
        public String getImgName()
        {
            return imgName;
        }
        
        public Bitmap getBitmap()
        {
            return bitmap;
        }
        
        public boolean isOpenInnerWebView()
        {
            return isOpenInnerWebView;
        }
        
        public void setOpenInnerWebView(boolean isOpenInnerWebView)
        {
            this.isOpenInnerWebView = isOpenInnerWebView;
        }
    }
    
    /**
     * cumulativeWeight is the running sum of weights up to and including this ad, so the entries
     * form contiguous ranges over [0, totalWeight).
     */
    class ShowAdEntry
    {
        private int cumulativeWeight;//累积权重,用于随机出現ad.
        private String adId;
    }
    
    /**
     * Keeps private copies of the id-to-weight and id-to-model maps, so replacing
     * mBannerAdListModel after scheduling does not change which ads a running timer picks from.
     */
    class ShowBannerAdTask extends TimerTask
    {
        /**
         * Ad id to percent weight for the current page's position, as filled by
         * getCPNeedAdAndExit.
         */
        private HashMap<String, Integer> adPositionWeights = new HashMap<String, Integer>();
        private HashMap<String, BannerAdModel> adModels = new HashMap<String, BannerAdModel>();
        int totalWeight = 0;
        
        private List<ShowAdEntry> weightedEntries = new ArrayList<ShowAdEntry>();// 包含权重信息的轮播广告列表

        public ShowBannerAdTask(HashMap<String, Integer> adPositionWeights, HashMap<String, BannerAdModel> adModels)
        {
            // With either argument null, the task keeps totalWeight at 0 and run() never posts
            // anything.
            if (adPositionWeights != null && adModels != null)
            {
                this.adPositionWeights.clear();
                this.adModels.clear();
                this.adPositionWeights.putAll(adPositionWeights);
                this.adModels.putAll(adModels);
                buildWeightedEntries();
            }
        }
        
        /**
         * Builds the cumulative ranges: weights A=30, B=0, C=70 give entries A:30 and C:100 with
         * totalWeight 100, and B is skipped because weights of zero or less never get a range.
         * Iteration follows HashMap order, which changes the position of each range but not its
         * width, so each ad's chance stays weight/totalWeight.
         */
        private void buildWeightedEntries()
        {
            if (adPositionWeights != null && !adPositionWeights.isEmpty() && adModels != null && !adModels.isEmpty())
            {
                totalWeight = 0;
                weightedEntries.clear();
                for (String adId : adPositionWeights.keySet())
                {
                    int weight = adPositionWeights.get(adId);
                    if (weight <= 0)
                    {
                        continue;
                    }
                    totalWeight += weight;
                    ShowAdEntry entry = new ShowAdEntry();
                    entry.cumulativeWeight = totalWeight;
                    entry.adId = adId;
                    weightedEntries.add(entry);
                }
            }
        }

        @Override
        public void run()
        {
            // Runs on the timer thread, not the main thread; only the handler message reaches the
            // UI thread.
            HexinLog.debug("AM_ADS", TAG + ' ' + "ShowBannerAdTask run count=" + totalWeight);
            // When every weight is zero or missing, totalWeight is 0 and a tick does nothing, even
            // though getCPNeedAdAndExit may have reported AD_EXIST.
            if(totalWeight > 0)
            {
                // nextInt gives a value in [0, totalWeight); with the A:30, C:100 example a draw
                // of 45 is not below 30 but is below 100, so C is chosen, and draws 0..29 choose
                // A.
                int number = new Random().nextInt(totalWeight);
                HexinLog.debug("AM_ADS", TAG + ' ' + "ShowBannerAdTask run number=" + number);
                // Stays empty if no range matches, and then the lookup below finds no model and
                // nothing is posted.
                String adId = "";
                if (weightedEntries != null)
                {
                    int len = weightedEntries.size();
                    for (int i = 0; i < len; i++)
                    {
                        ShowAdEntry bannerAdModellWeightEntry = weightedEntries.get(i);
                        if (number < bannerAdModellWeightEntry.cumulativeWeight)
                        {   
                            adId = bannerAdModellWeightEntry.adId;
                            break;
                        }
                    }
                }
                // The ad is looked up in the adModels copy held by this task.
                BannerAdModel bannerAd = adModels.get(adId);
                
                if (bannerAd != null)
                {
                    // Ads whose type is not the self-hosted type are posted at once with whatever
                    // bitmap the model holds, which is normally null since only self-hosted images
                    // are loaded here.
                    if(!AD_TYPE_HEXIN.equals(bannerAd.adType))
                    {
                     // 第三方广告直接展示
                        Message msg = new Message();
                        msg.obj = bannerAd;
                        msg.what = HANDLER_DISPLAY_AD;
                        // The handler runs on the main looper, so displayBannerAd is called on the
                        // UI thread at some point after this returns.
                        mBannerAdHandler.sendMessage(msg);
                        return;
                    }
                    else if(isAdImgObjectExit(bannerAd.imgName,false))
                    {
                        // The map copy holds the same model objects as
                        // mBannerAdListModel.adModelMap, so a bitmap cached on the model here is
                        // also seen there and later ticks skip decoding the file again.
                        Bitmap bmp = bannerAd.bitmap;
                        if (bmp == null)
                        {
                            bmp = getAdImgBitmap(bannerAd.imgName);
                        }
                        // If the file exists but cannot be decoded, this tick posts nothing and
                        // the next tick draws again.
                        if (bmp != null)
                        {
                            bannerAd.bitmap = bmp;
                            Message msg = new Message();
                            msg.obj = bannerAd;
                            msg.what = HANDLER_DISPLAY_AD;
                            mBannerAdHandler.sendMessage(msg);
                        }
                    }
                }
            }
            return;
        }

    }
    
    
    /**
     * 这些字段存的值来自于广告列表的数据
     */
    class BannerAdListInfo
    {
        String adListVersion;
        String useCode;
        String mobiCode;
        String ipCode;
        /**
         * Models keyed by ad id for every position together; an ad listed under both positions has
         * a single model.
         */
        HashMap<String, BannerAdModel> adModelMap;
        /**
         * Position name ("zixun" or "index") mapped to that position's ad id to percent weight
         * map.
         */
        HashMap<String, HashMap<String, Integer>> adPositionMap;
        
        String showUrl;
        String clickUrl;
        /**
         * Rotation period in seconds; stays 0 on a fresh instance until a list has been parsed,
         * and checkAndExecutorShowAd schedules nothing while it is 0.
         */
        int showTime;
        int refreshTime;
        /**
         * Seconds since the epoch, set when a list is parsed; together with refreshTime it gates
         * requestAndParseBannerAdList.
         */
        long lastRequestTime;
        
        public int getShowTime()
        {
            return showTime;
        }
        
        /**
         * Clamps the server value into [15, 120] seconds: "10" becomes 15, "300" becomes 120, "45"
         * stays 45, and a null or empty value becomes 60. Text that is not an integer makes
         * Integer.valueOf throw NumberFormatException, which is not caught here.
         */
        public void setShowTime(String showTime)
        {
            if (showTime == null || "".equals(showTime))
            {
                this.showTime = 60;
            }
            else
            {
                int time = Integer.valueOf(showTime);
                if (time < SHOW_AD_MIN_TIME)
                {
                    this.showTime = SHOW_AD_MIN_TIME;
                }
                else if (time > SHOW_AD_MAX_TIME)
                {
                    this.showTime = SHOW_AD_MAX_TIME;
                }
                else
                {
                    this.showTime = time;
                }
            }
        }
        
        public int getRefreshTime()
        {
            return refreshTime;
        }
        
        /**
         * Clamps the server value into [120, 3600] seconds: "60" becomes 120, "7200" becomes 3600,
         * and a null or empty value becomes 1800. As with showTime, non-numeric text throws
         * NumberFormatException.
         */
        public void setRefreshTime(String refreshTime)
        {
            if (refreshTime == null || "".equals(refreshTime))
            {
                this.refreshTime = 1800;
            }
            else
            {
                int time = Integer.valueOf(refreshTime);
                if (time < REFRESH_ADLIST_MIN_TIME)
                {
                    this.refreshTime = REFRESH_ADLIST_MIN_TIME;
                }
                else if (time > REFRESH_ADLIST_MAX_TIME)
                {
                    this.refreshTime = REFRESH_ADLIST_MAX_TIME;
                }
                else
                {
                    this.refreshTime = time;
                }
            }
            
        }

        public long getLastRequestTime()
        {
            return lastRequestTime;
        }

        public void setLastRequestTime(long lastRequestTime)
        {
            this.lastRequestTime = lastRequestTime;
        }
    }
    /**
     * Names the server may put in mBannerParameterList; getParameterValueWithKey maps each name to
     * the value sent.
     */
    private final String USERID = "userid", USE_CODE = "use_code", MOBI_CODE = "mobi_code",
            IP_CODE = "ip_code", GPS_CODE = "gps_code", UUID = "uuid", DEVICE = "device",
            OPERATOR = "operator", ADSIZE = "adsize";// 请求字段
    
    /**
     * Static because the static parse helpers below read them.
     */
    private static final String ADLIST = "adlist", ADLISTVERSION = "adlistversion",GET_ADLIST_TIME = "getadlisttime";
    private final String SHOW_AD_TIME = "showadtime", SHOW_URL = "showurl", CLICK_URL = "clickurl";// 服务器返回字段
    
    private final String AD_POSITION_ZIXUN ="zixun";
    private static final String AD_POSITION_YUNYING ="yunying",AD_POSITION_KAIPING ="kaiping", AD_POSITION_INDEX ="index";//广告位字段
    
    
    //广告字段
    private final String IMG_URL = "imgurl", JUMP_URL = "jumpurl", AD_TYPE = "adtype",IS_OPEN_INNER_WEBVIEW = "isOpenInnerWebView";
    
    /**
     * Per-ad weight inside a position; a missing value is read as 0 and that ad then gets no share
     * of the rotation.
     */
    private final String AD_PERCENT = "percent";
    
    /**
     * 自有广告的广告类型值，以及广告位中广告列表的字段名
     */
    public static final String AD_TYPE_HEXIN = "hexinad", BANNER_AD = "ad";
    
    private static final String INDEXVERSION = "indexversion";
    
    /**轮播广告图片缓存的文件夹*/
    private final String FOLDER = "hxbannerads";
    
    /**资讯页面的pageid*/
    private final List<Integer> ZIXUNADPAGELIST = Arrays.asList(1564,2222,2220,2704,1565,2713,2707,2209);
    
    /**广告轮播的最大时长，超出按照这个最大时长执行*/
    private final int SHOW_AD_MAX_TIME = 120;
    
    /**广告轮播的最小时长，小于按照这个最小时长执行*/
    private final int SHOW_AD_MIN_TIME = 15;
    
    /**刷新广告列表的最短时长，超小于按照这个最小时长执行*/
    private final int REFRESH_ADLIST_MIN_TIME = 120;
    
    /**刷新广告列表的最长时长，超出按照这个最大时长执行*/
    private final int REFRESH_ADLIST_MAX_TIME = 3600;
    
    /**
     * Message codes for BannerAdHandler.
     */
    private final int HANDLER_DISPLAY_DEFAULT_AD = 2,HANDLER_DISPLAY_AD = 1,HANDLER_CANCEL_AD = 0;
    
    /**
     * Keys that getBannerAdDataCacheName maps to a cache name, group key and user flag.
     */
    private final String BANNER_PARAMETER = "banner_ad_parameter";
    private final String BANNER_LIST = "banner_ad_list";
    
    
    /**
     * 缓存文件名称.
     */
    public static final String BANNER_LISTFILE = "banner_ad_list_qs.txt";
    /**
     * 缓存文件名称.
     */
    private final String BANNER_PARAMETERFILE = "banner_ad_parameter.txt";


    static{
        // The external storage directory is fetched twice, once for the null test and once to
        // build the path.
        if(StringUtils.getExternalStorageDir() != null){
            BANNERAD_SD_PATH = StringUtils.getExternalStorageDir().getAbsolutePath()+File.separator+"hexin/hxbannerads";
        }
    }
    /**
     * Values of adsFlag; REQUEST_ERROR survives a check on a page without ads, so the default ads
     * can still be shown.
     */
    private static final int NO_AD = 1,AD_UNLOADING = 2,AD_EXIST = 3,REQUEST_ERROR = 4;//参数异常，不展示广告
    
    private int adsFlag =  NO_AD;
    
    /**
     * Replaced as a whole by clearAllData, so code reading it keeps working on whichever instance
     * it fetched.
     */
    public BannerAdListInfo mBannerAdListModel = new BannerAdListInfo();
    
    /**
     * createRequestParameter appends one key=value pair for each entry except platform; cleared by
     * clearAllData.
     */
    private List<String> mBannerParameterList = new ArrayList<String>();
    
    /**
     * Built on the main looper so every display, default and cancel callback reaches the listener
     * on the UI thread.
     */
    private BannerAdHandler mBannerAdHandler = new BannerAdHandler(Looper.getMainLooper());
    /**
     * Changes as the manager runs: the constructor leaves it at 4, and getBannerAdDataCacheName
     * sets it just before each save.
     */
    private int groupKey = 0;
    CacheCenter.QueryCallback<CacheResponseData> readCacheCallback = new ReadCacheCallback(this);
    private int userFlag = 0;
    public boolean isServerConnected = false;
    /**
     * True while requestAndParseBannerAdList is fetching and parsing; reStartShowAd does nothing
     * while it is set.
     */
    private boolean isRequestingAd = false;
    /**
     * Set when a rotation timer is scheduled and cleared by onStopBannerAdShow; while false, each
     * finished download calls checkAndExecutorShowAd.
     */
    private boolean isBannerAdShowing = false;
    private DownloadNotifyListener notifyDownloadListener;
    /**
     * Download queue in which the head is the image being fetched; the download callbacks remove
     * the head while holding this list's lock and then start the next one.
     */
    private List<BannerAdModel> needLoadImgList = new ArrayList<BannerAdModel>();
    
    private OnAdsListReceiverListener mOnAdsListReceiverListener = null;

    /**
     * Creates CacheCenter groups 3 and 4 with room for 100 entries each and no encryption, then
     * sets the static mobiCachePath under the app cache dir, loads the persisted request
     * parameters, and reads the list URL from resources; the context must be set before the last
     * three steps because each of them uses it.
     */
    public HxBannerAdManagerQs(Context context){
        groupKey = 3;
        initCacheMap(groupKey,100,false);
        
        groupKey = 4;
        initCacheMap(groupKey,100,false);
        
        mContext = context;
        this.mobiCachePath = mContext.getCacheDir() + File.separator + FOLDER +File.separator;
        getBannerListParameterCache();
        mAdListURL = context.getResources().getString(R.string.banner_ad_list_url_qs);
    }
    

    /**
     * The listener gets the raw list text, both from the first-page cache file and from each
     * non-empty server response.
     */
    public void setOnAdsListReceiverListener(OnAdsListReceiverListener listener)
    {
        mOnAdsListReceiverListener  = listener;
    }
    public interface OnAdsListReceiverListener
    {
        public void onAdsListReceive(String adsList);
    }
    
    
    /**
     * Does nothing when no CacheCenter is available, and any exception from initialising the group
     * is printed and swallowed.
     */
    private void initCacheMap(int cacheGroupKey,int cacheListSize,boolean isEncrypt){
        CacheCenter cacheCenter = MiddlewareProxy.getCacheCenter();
        try {
            if(cacheCenter != null){
                cacheCenter.initCacheGroup(cacheGroupKey, null, cacheListSize,isEncrypt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the messages that ShowBannerAdTask and checkAndExecutorShowAd post, and forwards
     * each to mIChangeBannerAdShowStatus; a message arriving after the listener was removed is
     * dropped.
     */
    class BannerAdHandler extends Handler
    {

        public BannerAdHandler(Looper mainLooper)
        {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case HANDLER_DISPLAY_DEFAULT_AD:
                    //显示默认广告
                    if(mIChangeBannerAdShowStatus != null){
                        mIChangeBannerAdShowStatus.displayDefaultAds();
                    }
                    break;
                
                case HANDLER_DISPLAY_AD:
                    //显示广告
                    HexinLog.debug("AM_ADS", "HxBannerAdManager HANDLER_DISPLAY_AD");
                    BannerAdModel bannerAdModel = (BannerAdModel)msg.obj;
                    if(mIChangeBannerAdShowStatus != null && bannerAdModel != null){
                        // showUrl and clickUrl are read from mBannerAdListModel when the message
                        // is handled, not when it was posted, so a list parsed in between supplies
                        // the new URLs.
                        mIChangeBannerAdShowStatus.displayBannerAd(bannerAdModel.bitmap,bannerAdModel,mBannerAdListModel.showUrl,mBannerAdListModel.clickUrl);
                    }
                    break;
                    
                case HANDLER_CANCEL_AD:
                    //取消广告
                    if(mIChangeBannerAdShowStatus != null){
                        mIChangeBannerAdShowStatus.cancelBannerAd();
                    }
                    break;
                default:
                    break;
            }
        }
        
    }
    
    /**
     * Passes this manager to a ShowBannerAdRunnable on the shared thread-pool executor, off the
     * calling thread.
     */
    public void entryShowBannerAd(){
        ThreadPoolManager.getExecutor().execute(new ShowBannerAdRunnable(this));
    }   
    
    /**
     * Passes this manager to a RefreshAdRunnable on the shared thread-pool executor.
     */
    public void afterConnectedServerToRefreshAd(){
        ThreadPoolManager.getExecutor().execute(new RefreshAdRunnable(this));
    }
    
    /**
     * The cached copy goes to the list listener first, so it has content before the refresh is
     * queued.
     */
    public void showAdFromCreater(){
        // 获取首页的广告缓存
        loadFromCache();
        
        //进行广告重新请求刷新
        afterConnectedServerToRefreshAd();
    }
    
    /**
     * Reads cacheDir/firstpage/adsyunying.txt, a different file from BANNER_LISTFILE; a missing or
     * empty file, a missing listener, or any exception means no callback at all.
     */
    public void loadFromCache() {
        try {
            String savePath = mContext.getCacheDir().getAbsolutePath() + File.separator + "firstpage" + File.separator + "adsyunying.txt";
            File fileTemp = new File(savePath);
            String adContent = StringUtils.readFile(fileTemp);
            if(adContent != null && !"".equals(adContent) && mOnAdsListReceiverListener != null)
            {
                mOnAdsListReceiverListener.onAdsListReceive(adContent);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Sizes the buffer from available() and fills it with a single read, then decodes the bytes as
     * UTF-8; returns null when the stream is null, when it reports no bytes, or on IOException.
     */
    private String getCacheData(String key, Context context) {
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        String out=null;
        try {
            in = FileStorage.getInputStream(context, key);
            if (in != null) {
                DataInputStream dis=new DataInputStream(in);
                int count=dis.available();
                if(count>0){
                    byte[] data=new byte[count];
                    dis.read(data);
                    
                    if(data!=null){
                        out=new String(data,"utf-8");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                
                if (bos != null)
                {
                    bos.close();
                }
                
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return out;
    }
    
    /**
     * Returns null both when the file is missing or empty and when its text is not valid JSON, so
     * callers cannot tell the two apart.
     */
    public final JSONObject getJsonCacheFile(String fileKey, Context context) {
        String result;
        JSONObject json;
        try {
            result = getCacheData(fileKey, context);
            HexinLog.debug("AM_ADS", TAG+' '+"getJsonCacheFile data="+result);
            if (result != null) { 
                json = new JSONObject(result);
                return json;  
            } else {
                return null;
            }
        }  
        catch(JSONException e) { 
            HexinLog.error("sendlog", TAG+' '+"getJsonCacheFile JSONException= "+e.getMessage());
            e.printStackTrace();
            return null;
        } 
    }
    
    /**
     * The model is created even when no cache exists, so mBannerParameterModel is never null after
     * construction and its fields stay empty strings; a key absent from the file also reads back
     * as an empty string through optString.
     */
    private void getBannerListParameterCache(){
        JSONObject bannerParameterData = getJsonCacheFile(bannerListParameterCacheName, mContext);
        mBannerParameterModel = new BannerParameterModel(mContext);
        if(bannerParameterData != null){
            mBannerParameterModel.adListVersion = bannerParameterData.optString(ADLISTVERSION);
            mBannerParameterModel.useCode= bannerParameterData.optString(USE_CODE);
            mBannerParameterModel.mobiCode= bannerParameterData.optString(MOBI_CODE);
            mBannerParameterModel.ipCode= bannerParameterData.optString(IP_CODE);
        }

    }
    
    /**
     * Deletes the old file before opening a new one, so if no output stream can be opened the
     * method returns with the old parameters gone and nothing written in their place.
     */
    public final void saveBannerListParameterCache(byte[] data, String cacheFileName){

        DataOutputStream dos = null;
        OutputStream os = null;
        try {
            FileStorage.deleteFile(mContext, cacheFileName);
            os = FileStorage.getOutputStream(mContext, cacheFileName);
            // save in cache
            if (os == null) {
                return;
            }
            dos = new DataOutputStream(os);
            dos.write(data);
            dos.flush();
            
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try
            {
                if (os != null)
                {
                    os.close();
                }
                if (dos != null)
                {
                    dos.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    
    }
    
    /**
     * While a request is running, the call does nothing. If the last successful request is older
     * than the stored refresh interval, the data is cleared and the list is fetched and parsed on
     * the calling thread before adShowFlow runs; otherwise only the rotation is rescheduled.
     * Clearing first matters: the new BannerAdListInfo has refreshTime 0 and lastRequestTime 0, so
     * the time check inside requestAndParseBannerAdList always passes.
     */
    public final void reStartShowAd(){
        HexinLog.debug("AM_ADS", TAG+' '+"reStartShowAd");
        if(!isRequestingAd)
        {
            if (!isObjectValid("_sp_bannerad", "sp_bannerad_list_req_success", "sp_bannerad_refresh_time"))
            {
                // 列表刷新时间间隔已过,重新加载列表数据
                clearAllData();
                requestAndParseBannerAdList(true);
                adShowFlow();
            }
            else
            {
                checkAndExecutorShowAd();
            }
        }
    }
    
    /**
     * After this, getShowTime returns 0 and both maps are null until the next successful parse, so
     * checkAndExecutorShowAd schedules no rotation in between.
     */
    private void clearAllData(){
        needLoadImgList.clear();
        mBannerAdListModel = new BannerAdListInfo();
        mBannerParameterList.clear();
    }
    
    /**
     * Fetches and parses only when the list's own refresh time has passed; it sets adsFlag to
     * NO_AD before the request and to REQUEST_ERROR on an empty response or invalid JSON.
     */
    public final void requestAndParseBannerAdList(boolean isLoadNewData){
        HexinLog.debug("AM_ADS", TAG+' '+"requestAndParseBannerAdList");
        String requestParameter = createRequestParameter();
        
        // Example: keys [adlistversion, platform, use_code] give "&adlistversion=3&use_code="; the
        // single trailing '=' is cut to "&adlistversion=3&use_code", and replaceFirst below turns
        // that into "?adlistversion=3&use_code".
        if(requestParameter.endsWith("=")){
            requestParameter = requestParameter.substring(0, requestParameter.length()-1);
        }
        
        // Both values are in seconds: lastRequestTime 1000 and refreshTime 1800 give 2800, so a
        // call at second 2500 skips the request and one at second 2801 makes it.
        long requestNextTime = mBannerAdListModel.getRefreshTime() + mBannerAdListModel.getLastRequestTime();

        if (System.currentTimeMillis()/1000 > requestNextTime)
        {
            isRequestingAd = true;
            adsFlag = NO_AD;
            String cacheFileName = mContext.getCacheDir() + File.separator + BANNER_LISTFILE;
            File cacheFile = new File(cacheFileName);
            // The list file under the cache dir is removed before every request, so after a failed
            // request no list file is left there.
            if (cacheFile.exists())
            {
                cacheFile.delete();
            }

            String contentString = StringUtils.requestUrl(mAdListURL + requestParameter.replaceFirst("&", "?"));
            if(contentString == null || "".equals(contentString.trim())){
                adsFlag = REQUEST_ERROR;
            }else{

                // The success timestamp that reStartShowAd checks is written only when the list
                // was handed to CacheCenter.
                if (saveBannerAdData(BANNER_LIST, contentString.trim()))
                {
                    PreferenceUtil.putLong(mContext, "_sp_bannerad", "sp_bannerad_list_req_success", System.currentTimeMillis());
                }
            
                // The listener gets the untrimmed text, and gets it even when the JSON below fails
                // to parse.
                if (mOnAdsListReceiverListener != null)
                {
                    mOnAdsListReceiverListener.onAdsListReceive(contentString);
                }
                
                JSONObject contentJSON;
                try
                {
                    contentJSON = new JSONObject(contentString);
                    parseBannerAdListData(contentJSON,isLoadNewData);
                }
                catch (JSONException e)
                {
                    adsFlag = REQUEST_ERROR;
                    HexinLog.error("sendlog", TAG+' '+"requestAndParseBannerAdList JSONException= "+e.getMessage());
                    e.printStackTrace();
                }
            }
            // Reached after both a successful parse and a JSONException, so either outcome allows
            // the next reStartShowAd to proceed.
            isRequestingAd = false;
        }
    }
    
    /**
     * Shows whatever can be shown now, then queues missing images; each finished download can
     * start the rotation later.
     */
    public final void adShowFlow(){
        HexinLog.debug("AM_ADS", TAG+' '+"adShowFlow");
        checkAndExecutorShowAd();
        
        excuteDownLoadImg();
    }
    
    public final void excuteDownLoadImg(){
        getNeedDownLoadImgList();
        startDownLoadImg();
    }
    
    /**
     * Starts only the head of the queue; the next item is started from the download callback. With
     * an empty queue it runs the image cleanup instead, which itself runs at most once per day.
     */
    private void startDownLoadImg(){
        if(needLoadImgList != null && !needLoadImgList.isEmpty()){
            buildEQSiteInfoBean(needLoadImgList.get(0));
        }else{
            deleteBannerAdImg(mContext);
        }
    }
    
    /**
     * The save directory is chosen at the moment of the request, so one image may land in external
     * storage and another in the cache dir if the storage state changes.
     */
    private void buildEQSiteInfoBean(BannerAdModel bannerAdModel){
        HexinLog.debug("AM_ADS", TAG+' '+"buildEQSiteInfoBean");
        String fileName = bannerAdModel.imgName;
        String imgUrl = bannerAdModel.imgUrl;
        EQBasicStockInfo info = new EQBasicStockInfo();
        info.setSavePath(getDownLoadFilePath());
        info.setDownloadUrl(imgUrl);
        info.setFileName(fileName);
        downloadFiles(info);
    }
    
    protected void downloadFiles(EQBasicStockInfo info)
    {
        // Created once and reused for every download.
        if(notifyDownloadListener == null){
            notifyDownloadListener = new DownloadNotifyListener();
        }
        DownloadManager.getInstance().download(info, notifyDownloadListener);
    }
    
    class DownloadNotifyListener implements DownloadNotifyCallback
    {

        @Override
        public void onNotifyProgress(String url, boolean isPatch, long totalSize, long lastModifiedSize)
        {
            
        }

        @Override
        public void onNotifyStoped(boolean isAllStop)
        {
        }

        /**
         * Removes the head without comparing it with siteInfo, which matches the item only because
         * startDownLoadImg keeps a single download outstanding. The next download is started while
         * this list's lock is held.
         */
        @Override
        public void onNotifyfinish(EQBasicStockInfo siteInfo)
        {
            HexinLog.debug("AM_ADS", TAG+' '+"onNotifyfinish");
            synchronized (needLoadImgList) {
               if(needLoadImgList != null && needLoadImgList.size()>0){
                   needLoadImgList.remove(0);
                   
                   // Lets the first finished image start the rotation when none could start before
                   // it was downloaded.
                   if(!isBannerAdShowing){
                       checkAndExecutorShowAd();
                   }
                   startDownLoadImg();
               }
            }
            
        }

        /**
         * A failed image is dropped from this round with no retry; the next getNeedDownLoadImgList
         * queues it again because its file is still missing.
         */
        @Override
        public void onNotifyDownLoadError(int errorCode, EQBasicStockInfo siteInfo)
        {
            HexinLog.debug("AM_ADS", TAG+' '+"onNotifyDownLoadError");
            synchronized (needLoadImgList) {
               if(needLoadImgList != null && needLoadImgList.size()>0){
                   needLoadImgList.remove(0);
                   startDownLoadImg();
               }
            }
        }
        
    }
    
    /**
     * The sid value is the session id from index 15 to the end; an id shorter than 15 characters,
     * such as "abc", makes substring throw, the exception is swallowed, and sid is left out.
     */
    private String createRequestParameter(){
        StringBuffer mRequestParameter = new StringBuffer();
        
        if(mBannerParameterList != null && !mBannerParameterList.isEmpty()){
            for(String key : mBannerParameterList){

                if("platform".equals(key)){
                    continue;
                }
                mRequestParameter.append("&").append(key + "=").append(getParameterValueWithKey(key));
                
            }
        }
        if(MiddlewareProxy.getUserInfo()!=null&&MiddlewareProxy.getUserInfo().getSessionId()!=null){
            try{
                mRequestParameter.append("&sid="+MiddlewareProxy.getUserInfo().getSessionId().substring(15, MiddlewareProxy.getUserInfo().getSessionId().length()));
            }catch(Exception e){
                
            }
        }
        return mRequestParameter.toString();
    }
    
    /**
     * 根据key值，获取请求参数的值
     * 
     * @param key
     * @return
     */
    private String getParameterValueWithKey(String key)
    {
        // Returns an empty string for gps_code, device, adsize and any unknown key. uuid gives a
        // new random value on every call, and operator sends the OS release version. The "" +
        // prefix turns a null field into the text "null".
        String ret = "";
        if (ADLISTVERSION.equals(key))
        {
            ret =  ("" + mBannerParameterModel.adListVersion);
        }
        else if(USERID.equals(key))
        {
            if(MiddlewareProxy.getUserInfo()!=null){
                ret = ("" + MiddlewareProxy.getUserInfo().getUserId().trim());
            }
        }
        else if(USE_CODE.equals(key))
        {
            ret = ("" + mBannerParameterModel.useCode);
        }
        else if(MOBI_CODE.equals(key))
        {
            ret = ("" + mBannerParameterModel.mobiCode);
        }
        else if (IP_CODE.equals(key))
        {
            ret = ("" + mBannerParameterModel.ipCode);
        }
        else if (GPS_CODE.equals(key)){
            
        }else if (UUID.equals(key))
        {
            ret =(""+java.util.UUID.randomUUID().toString());
        }
        else if (DEVICE.equals(key))
        {
            
        }
        else if (OPERATOR.equals(key))
        {
            ret = ("" + android.os.Build.VERSION.RELEASE);
        }else if(ADSIZE.equals(key))
        {
            
        }
        return ret;
    }
    
    /**
     * 缓存数据
     * 
     * @param key
     * @param data
     */
    private boolean saveBannerAdData(String key, String data)
    {
        // The result only means the data was handed to CacheCenter; the outcome of the save itself
        // is reported through readCacheCallback, not here.
        boolean saveSuccess = true;
        
        CacheCenter cacheCenter = MiddlewareProxy.getCacheCenter();
        if (cacheCenter == null)
        {
            saveSuccess = false;
        }
        else
        {
            String cacheName = getBannerAdDataCacheName(key);
            CacheResponseData sendResponseData = new CacheResponseData();
            sendResponseData.setCacheName(cacheName);
            sendResponseData.setData(data.getBytes());
            // groupKey and userFlag are read after getBannerAdDataCacheName has set them for this
            // key; calling createCacheFlag before that would use the previous save's group.
            cacheCenter.saveCache(cacheName, CacheCenter.createCacheFlag(groupKey, 0x1A0, userFlag), readCacheCallback, sendResponseData, null);// 保存位置
        }
        return saveSuccess;
    }

    /**
     * Besides returning the cache name, this sets groupKey and userFlag as a side effect; an
     * unknown key returns null and leaves both as they were.
     */
    private String getBannerAdDataCacheName(String key)
    {
        String cacheName = null;
        if (BANNER_PARAMETER.equals(key))
        {
            groupKey = 3;
            userFlag = BANNER_PARAMETER_CACHE_USERFLAG;
            cacheName = BANNER_PARAMETERFILE;
            
        }
        else if (BANNER_LIST.equals(key))
        {
            groupKey = 4;
            userFlag = BANNER_LIST_CACHE_USERFLAG;
            cacheName = BANNER_LISTFILE;
        }

        return cacheName;
    }
    
    /**
     * Valid only when 0 < now - last < period seconds * 1000, with the period defaulting to 1800
     * seconds. A success 10 minutes ago gives 600,000 < 1,800,000 and is valid; a timestamp in the
     * future, for example after the clock was moved back, gives a negative difference and forces a
     * refresh.
     */
    private boolean isObjectValid(String spName,String timeTag,String validTimeTag){
        Long mLastTime = PreferenceUtil.getLong(mContext, spName, timeTag);
        int validPeriod = PreferenceUtil.getInt(mContext, spName, validTimeTag, 30*60);
        
        if(System.currentTimeMillis()-mLastTime > 0 && System.currentTimeMillis()-mLastTime < validPeriod*1000){
            return true;
        }else{
            return false;
        }

    }
    
    /**
     * The refresh and request times are set before the ad list is read, so even a response without
     * adlist holds off the next request for refreshTime seconds. When adlist is missing,
     * adModelMap and adPositionMap keep their previous values. Missing response keys become empty
     * strings in the parameter model, except the ip code, which is appended to the history.
     */
    public final boolean parseBannerAdListData(JSONObject jsonObject,boolean isSaveList){
        HexinLog.debug("AM_ADS", TAG+' '+"parseBannerAdListData");
        boolean isParseSuccess = false;
        if(jsonObject == null || "".equals(jsonObject)){
            adsFlag = REQUEST_ERROR;
        }else{
            mBannerAdListModel.setRefreshTime(jsonObject.optString(GET_ADLIST_TIME));
            mBannerAdListModel.setLastRequestTime(System.currentTimeMillis()/1000);
            
            mBannerAdListModel.setShowTime(jsonObject.optString(SHOW_AD_TIME));
            
            String optionaVersion = jsonObject.optString(ADLISTVERSION);
            mBannerParameterModel.adListVersion = mBannerAdListModel.adListVersion = optionaVersion;

            mBannerParameterModel.useCode = mBannerAdListModel.useCode = jsonObject.optString(USE_CODE);
            mBannerParameterModel.mobiCode = mBannerAdListModel.mobiCode = jsonObject.optString(MOBI_CODE);
            mBannerParameterModel.addIpCode(jsonObject.optString(IP_CODE));
            mBannerAdListModel.ipCode = mBannerParameterModel.ipCode;
            
            mBannerAdListModel.showUrl = jsonObject.optString(SHOW_URL);
            mBannerAdListModel.clickUrl = jsonObject.optString(CLICK_URL);
            
            JSONObject adListJsonObject = jsonObject.optJSONObject(ADLIST);
            
            // The clamped refresh interval is also saved to preferences, where isObjectValid reads
            // it as the validity period.
            PreferenceUtil.putInt(mContext, "_sp_bannerad", "sp_bannerad_refresh_time", mBannerAdListModel.getRefreshTime());
            if(adListJsonObject != null && !"".equals(adListJsonObject)){
                JSONObject zixunJsonObject = adListJsonObject.optJSONObject(AD_POSITION_ZIXUN);
                JSONObject indexJsonObject = adListJsonObject.optJSONObject(AD_POSITION_INDEX);
                
                // Both positions fill one shared model map, so an ad listed under zixun and index
                // keeps the zixun model and only gains a second weight entry.
                HashMap<String, BannerAdModel> adModelMap = new HashMap<String, BannerAdModel>();
                HashMap<String, HashMap<String, Integer>> adPositionMap = new HashMap<String, HashMap<String, Integer>>();
                
                if(zixunJsonObject != null && !"".equals(zixunJsonObject)){
                    JSONObject adJsonObject = zixunJsonObject.optJSONObject(BANNER_AD);
                    HashMap<String, Integer> adIdSet = new HashMap<String, Integer>();
                    parseBannerAdModel(adModelMap,adJsonObject,adIdSet);
                    
                    adPositionMap.put(AD_POSITION_ZIXUN, adIdSet);
                }
                
                if(indexJsonObject != null && !"".equals(indexJsonObject)){
                    JSONObject adJsonObject = indexJsonObject.optJSONObject(BANNER_AD);
                    HashMap<String, Integer> adIdSet = new HashMap<String, Integer>();
                    parseBannerAdModel(adModelMap,adJsonObject,adIdSet);
                    adPositionMap.put(AD_POSITION_INDEX, adIdSet);
                }
                
                mBannerAdListModel.adModelMap = adModelMap;
                mBannerAdListModel.adPositionMap = adPositionMap;
            }
            
            // The parameters are written to disk only when the caller asks; reStartShowAd passes
            // true.
            if(isSaveList){
                JSONObject parameterJsonObject = createJsonObject(mBannerParameterModel);
                if(parameterJsonObject.toString() != null){
                    saveBannerListParameterCache(parameterJsonObject.toString().getBytes(),bannerListParameterCacheName);
                }
            }
            isParseSuccess = true;
        }
        return isParseSuccess;
    }
    
    /**
     * 解析首页运营广告列表中的运营广告
     * @param yunyingData 运营广告数据
     * @return JSONObject 运营广告列表中的数据
     */
    public static JSONObject parseYunyingAdListData(String yunyingData){
        // Returns adlist.yunying.ad, or null when the text is not valid JSON or any of those
        // levels is missing or not an object.
        try
        {
            JSONObject mJsonObject;
            mJsonObject = new JSONObject(yunyingData);
            if (mJsonObject == null || "".equals(mJsonObject)){
                
            }else{
                JSONObject adListObject = mJsonObject.optJSONObject("adlist");
                if(adListObject != null && !"".equals(adListObject)){
                    JSONObject yunyingObject = adListObject.optJSONObject("yunying");
                    if(yunyingObject != null && !"".equals(yunyingObject)){
                        return yunyingObject.optJSONObject("ad");
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 解析开屏广告列表
     * @param openingData 
     * @return JSONObject 开屏广告列表
     */
    public static JSONObject parseOpeningAdListData(String openingData){
        // Unlike the yunying helper, this returns the whole kaiping object, not its ad child.
        try
        {
            JSONObject mJsonObject;
            mJsonObject = new JSONObject(openingData);
            if (mJsonObject == null || "".equals(mJsonObject)){
                
            }else{
                JSONObject adListObject = mJsonObject.optJSONObject("adlist");
                if(adListObject != null && !"".equals(adListObject)){
                    JSONObject openingObject = adListObject.optJSONObject("kaiping");
                    if(openingObject != null && !"".equals(openingObject)){
                        return openingObject;
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }

    
    /**
     * 解析indexversion
     * @param json
     * @return long : indexversion
     */
    public static long parseIndexVersion(String json){
        // Requires adlist to be an object, but reads indexversion from the top level; returns 0
        // when either is missing, when the value is not numeric, or when the text is not valid
        // JSON.
        try{
            JSONObject mJsonObject;
            mJsonObject = new JSONObject(json);
            if (mJsonObject == null || "".equals(mJsonObject)){
            }
            else{
                JSONObject mobiObject = mJsonObject.optJSONObject("adlist");
                if(mobiObject == null || "".equals(mobiObject)){
                    
                }
                else
                {
                    return  mJsonObject.optLong(INDEXVERSION);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return 0;
    }
    
    /**
     * 解析adlistversion
     * @param json
     * @return long : adlistversion
     */
    public static long parseAdlistVersion(String json){
        // Same rule as parseIndexVersion for the top-level adlistversion value.
        try{
            JSONObject mJsonObject;
            mJsonObject = new JSONObject(json);
            if (mJsonObject == null || "".equals(mJsonObject)){
            }
            else{
                JSONObject mobiObject = mJsonObject.optJSONObject("adlist");
                if(mobiObject == null || "".equals(mobiObject)){
                    
                }
                else
                {
                    return  mJsonObject.optLong(ADLISTVERSION);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return 0;
    }
    
    /**
     * 解析getadlisttime
     * @param json
     * @return long : getadlisttime
     */
    public static long parseAdlistTime(String json){
        // Same rule for the top-level getadlisttime value; 0 can mean missing as well as an actual
        // zero.
        try{
            JSONObject mJsonObject;
            mJsonObject = new JSONObject(json);
            if (mJsonObject == null || "".equals(mJsonObject)){
            }
            else{
                JSONObject mobiObject = mJsonObject.optJSONObject("adlist");
                if(mobiObject == null || "".equals(mobiObject)){
                    
                }
                else
                {
                    return  mJsonObject.optLong(GET_ADLIST_TIME);
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return 0;
    }

    /**
     * Writes the same four keys that getBannerListParameterCache reads, so the file round-trips; a
     * JSONException leaves whatever keys were already written.
     */
    private JSONObject createJsonObject(BannerParameterModel parameterModel)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put(ADLISTVERSION, parameterModel.adListVersion);
            jsonObject.put(USE_CODE, parameterModel.useCode);
            jsonObject.put(MOBI_CODE, parameterModel.mobiCode);
            jsonObject.put(IP_CODE, parameterModel.getIpCode());
        }
        catch (JSONException e)
        {
            HexinLog.error("sendlog", TAG+' '+"createJsonObject JSONException= "+e.getMessage());
            e.printStackTrace();
        }
        return jsonObject;
    }
    
    /**
     * Adds one model per new ad id, with its image name taken from the URL, and records each id's
     * percent in the position's map. An id already in adModelMap, from the other position, only
     * gets its percent recorded, so its model fields come from the first position parsed. A
     * missing percent becomes 0, which still counts in getCPNeedAdAndExit and the download queue
     * but gets no share in ShowBannerAdTask.
     */
    private void parseBannerAdModel(HashMap<String, BannerAdModel> adModelMap,JSONObject adJsonObject,HashMap<String, Integer> adIdPercentMap){
        HexinLog.debug("AM_ADS", TAG+' '+"parseBannerAdModel adJsonObject="+adJsonObject);
        if(adJsonObject != null && !"".equals(adJsonObject)){
            JSONObject mJsonObject;
            Iterator it = adJsonObject.keys();
            while(it.hasNext()){
                String key = String.valueOf(it.next());  
                if(adModelMap.containsKey(key)){
                    //已经字典中已加载过该广告，只做占比信息的补齐
                    mJsonObject = (JSONObject)adJsonObject.opt(key);
                    int percent = mJsonObject.optInt(AD_PERCENT); 
                    adIdPercentMap.put(key, percent);
                }else{
                    BannerAdModel adModel = new BannerAdModel();
                   
                    mJsonObject = (JSONObject)adJsonObject.opt(key);
                    if(mJsonObject != null && !"".equals(mJsonObject)){
                        adModel.id = key;
                        adModel.imgUrl = mJsonObject.optString(IMG_URL);
                        adModel.jumpUrl = mJsonObject.optString(JUMP_URL);
                        adModel.imgName = getImgNameWithURL(adModel.imgUrl);
                        adModel.adType = mJsonObject.optString(AD_TYPE);
                        adModel.isOpenInnerWebView = mJsonObject.has(IS_OPEN_INNER_WEBVIEW)?mJsonObject.optBoolean(IS_OPEN_INNER_WEBVIEW):true;
                        int percent = mJsonObject.optInt(AD_PERCENT); 
                        adIdPercentMap.put(key, percent);
                    }
                    adModelMap.put(key,adModel);
                }
            }
        }
    }
    
    /**
     * 解析图片url,提取图片的名字
     * @param imgUrl
     * @return
     */
    private String getImgNameWithURL(String imgUrl){
        String imgName = null;
        if(imgUrl == null || "".equals(imgUrl.trim())){
            
        }else{
            String[] imgUrlArray = imgUrl.split("/");
            for(int i = imgUrlArray.length -1;i >=0; i--){
                if(!"".equals(imgUrlArray[i])){
                    imgName = imgUrlArray[i];
                    break;
                }
            }
        }
        return imgName;
    }
    
    /**
     * 找出轮播列表中自有广告，如果广告图片缓存没有则需要下载
     */
    private void getNeedDownLoadImgList(){
        HexinLog.debug("AM_ADS", TAG+' '+"getNeedDownLoadImgList");
        // The queue is rebuilt from scratch on every call rather than merged with what is already
        // queued.
        needLoadImgList.clear();
        if(mBannerAdListModel == null || mBannerAdListModel.adModelMap == null || mBannerAdListModel.adPositionMap == null || mBannerAdListModel.adPositionMap.isEmpty()){
        }else{
            HashMap<String, BannerAdModel> adModelMap = mBannerAdListModel.adModelMap;
            
            HashMap<String, Integer> zixunAdIdsMap = mBannerAdListModel.adPositionMap.get(AD_POSITION_ZIXUN);
            HashMap<String, Integer> indexAdIdsMap = mBannerAdListModel.adPositionMap.get(AD_POSITION_INDEX);
            
            // On a zixun page the zixun images are queued first, elsewhere the index images are;
            // both positions are queued either way, and only the order differs.
            if(!(zixunAdIdsMap == null || zixunAdIdsMap.isEmpty()) && isCurrentPageNeedZXAd()){
                //当前可能存在资讯广告
                addNeedLoadAdToList(needLoadImgList,zixunAdIdsMap,adModelMap);
                addNeedLoadAdToList(needLoadImgList,indexAdIdsMap,adModelMap);
            }else{
                addNeedLoadAdToList(needLoadImgList,indexAdIdsMap,adModelMap);
                addNeedLoadAdToList(needLoadImgList,zixunAdIdsMap,adModelMap);
            }
        }
    }
    
    /**
     * 检查当前页面是否有可展示的广告，有则启动轮播定时器，请求失败则展示默认广告。
     */
    private void checkAndExecutorShowAd(){
        
        // Each call that finds AD_EXIST cancels the current timer and schedules the task on a new
        // one. showTime is 0 only while no list has been
        // parsed, and then nothing is scheduled.
        long showTime = Long.valueOf(mBannerAdListModel.getShowTime());
        HexinLog.debug("AM_ADS", TAG+' '+"checkAndExecutorShowAd showTime="+showTime);
                // A new map is built on each call, and the scheduled task copies its contents.
                HashMap<String, Integer> showAdIdMap = new HashMap<String, Integer>();//使用局部变量，因涉及到Timer
                HashMap<String, BannerAdModel> showModelMap = new HashMap<String, BannerAdModel>();//使用局部变量，因涉及到Timer
                int cpFlag = getCPNeedAdAndExit(showAdIdMap);
                // A failed list request is kept when the current page has no ads to show.
                if(cpFlag != NO_AD || adsFlag != REQUEST_ERROR){
                    // Example: after a failed request adsFlag is REQUEST_ERROR; on a page with no
                    // ad position cpFlag is NO_AD and the error stays, so default ads are shown,
                    // while AD_UNLOADING replaces it and nothing is shown until a download
                    // finishes.
                    adsFlag = cpFlag;
                }
                if(adsFlag == AD_EXIST && showTime > 0)
                {
                    //存在需要轮播展示的广告
                    //开始广告显示的定时器，展示广告
                    HexinLog.debug("AM_ADS", TAG+' '+"checkAndExecutorShowAd show AD_EXIST");
                    
                    if(mShowBannerAdTimer != null){
                        mShowBannerAdTimer.cancel();
                    }
                    // A new Timer is needed each time because a cancelled java.util.Timer rejects
                    // new tasks with IllegalStateException.
                    mShowBannerAdTimer = new Timer("hx_bannerAdManager");
                    isBannerAdShowing = true;
                    // Every model is copied, not just this position's; the task only draws from
                    // the ids in showAdIdMap.
                    showModelMap.putAll(mBannerAdListModel.adModelMap);
                    // Delay 0 picks the first ad at once, then one every showTime seconds at a
                    // fixed rate; showTime 60 means every 60,000 ms.
                    mShowBannerAdTimer.scheduleAtFixedRate(new ShowBannerAdTask(showAdIdMap,showModelMap), 0, showTime*1000);
                }else if (adsFlag == REQUEST_ERROR){
                    // 轮播广告列表请求数据失败
                    HexinLog.debug("AM_ADS", TAG+' '+"checkAndExecutorShowAd show default ads");
                    Message msg = new Message();
                    msg.what = HANDLER_DISPLAY_DEFAULT_AD;
                    mBannerAdHandler.sendMessage(msg);
                }else{
                    HexinLog.debug("AM_ADS", TAG+' '+"checkAndExecutorShowAd adsFlag="+adsFlag);
                }
        
    }
    
    /**
     * 在onFailedToReceiveAd回调，加载异常调用此方法。
     */
    public void onFailedToReceiveAd(){
        // Stops the rotation and reschedules it, which draws a new ad at once.
        HexinLog.debug("AM_ADS", TAG+' '+"onFailedToReceiveAd");
        onStopBannerAdShow();
        checkAndExecutorShowAd();
    }
    
    /**
     * 停止轮播。
     */
    public void onStopBannerAdShow(){
        // isBannerAdShowing is cleared only when a timer existed.
        if(mShowBannerAdTimer != null){
            isBannerAdShowing = false;
            mShowBannerAdTimer.cancel();
            mShowBannerAdTimer = null;
        }
    }
    
    /**
     * Unlike onStopBannerAdShow, this leaves isBannerAdShowing unchanged.
     */
    public void onDestory(){
        if(mShowBannerAdTimer != null){
            mShowBannerAdTimer.cancel();
            mShowBannerAdTimer = null;
        }
    }
    
    /**
     * 获取当前页面需要轮播的广告及其占比
     * @param bannerAdModelRandomMap 存放当前页面广告位的广告ID及占比
     * @return 
     * int AD_EXIST 有可展示的广告  AD_UNLOADING 有广告但图片未下载完成  NO_AD 没有广告
     */
    private int getCPNeedAdAndExit(HashMap<String, Integer> bannerAdModelRandomMap) {
        // Copies every id of the page's position into the map, zero weights included, and returns
        // AD_EXIST at the first ad that is not self-hosted or whose image file exists; otherwise
        // it returns AD_UNLOADING. Zixun pages use the zixun position, and page id 2790 uses the
        // index position. Any other page, a position without ads, or a missing UI manager or frame
        // gives NO_AD with the map left empty.
        HexinLog.debug("AM_ADS", TAG+' '+"getCPNeedAdAndExit");
        UiManager manager = MiddlewareProxy.getUiManager();

        if (manager != null) {
            PageFrame frame = manager.getCurrentFrame();
            if (frame != null) {
                int currentPageId = frame.getPageId();
                HexinLog.debug("AM_ADS", TAG+' '+"getCPNeedAdAndExit currentPageId="+currentPageId);
                if (ZIXUNADPAGELIST.contains(Integer.valueOf(currentPageId))) {
                    if(mBannerAdListModel != null&& mBannerAdListModel.adPositionMap != null && mBannerAdListModel.adModelMap != null){
                        HashMap<String, Integer> adIdPercentMap = mBannerAdListModel.adPositionMap.get(AD_POSITION_ZIXUN);
                        
                        if(adIdPercentMap == null || adIdPercentMap.isEmpty()){
                        }else
                        {
                            bannerAdModelRandomMap.putAll(adIdPercentMap);
                            
                            for(String adId:adIdPercentMap.keySet()){
                                BannerAdModel bannerAdModel = mBannerAdListModel.adModelMap.get(adId);
                                if(bannerAdModel!=null){
                                    if(!AD_TYPE_HEXIN.equals(bannerAdModel.adType)){
                                        // 第三方广告直接展示
                                        return AD_EXIST;
                                    }else if(isAdImgObjectExit(bannerAdModel.imgName,false)){
                                        // 本地广告已经存在，进行展示
                                        return AD_EXIST;
                                    }
                                }
                            }
                            return AD_UNLOADING;//存在广告，图片没下载完成
                        }
                    }
                }else if(currentPageId == 2790){
                    //在首页,获取首页广告信息
                    if(mBannerAdListModel != null&& mBannerAdListModel.adPositionMap != null&&mBannerAdListModel.adModelMap != null){
                        HashMap<String, Integer> adIdPercentMap = mBannerAdListModel.adPositionMap.get(AD_POSITION_INDEX);
                        
                        if(adIdPercentMap == null || adIdPercentMap.isEmpty()){
                            
                        }else
                        {
                            bannerAdModelRandomMap.putAll(adIdPercentMap);
                            
                            if(!adIdPercentMap.isEmpty()){
                                for(String adId:adIdPercentMap.keySet()){
                                    BannerAdModel bannerAdModel = mBannerAdListModel.adModelMap.get(adId);
                                    if(bannerAdModel!=null){
                                        if(!AD_TYPE_HEXIN.equals(bannerAdModel.adType)){
                                            // 第三方广告直接展示
                                            return AD_EXIST;
                                        }else if(isAdImgObjectExit(bannerAdModel.imgName,false)){
                                            // 本地广告已经存在，进行展示
                                            return AD_EXIST;
                                        }
                                    }
                                }
                                return AD_UNLOADING;//存在广告，图片没下载完成
                            }
                        }
                    }
                    
                }
            }
        }
        return NO_AD;
    }
    /**
     * 返回需要下载的图片，加入到下载列表中
     * @param needLoadImgList 
     * @param someAdIdsMap 某广告位的广告ID
     * @param adModelMap 全部广告的信息
     */
    private void addNeedLoadAdToList(List<BannerAdModel> needLoadImgList,HashMap<String, Integer> someAdIdsMap,HashMap<String, BannerAdModel> adModelMap){
        // Queues only self-hosted ads that have an image name, whose file is missing and whose
        // name is not queued yet. The existence check here passes true, so each existing image has
        // its modification time refreshed and is kept from the 30-day cleanup as long as its ad
        // stays listed.
        if(someAdIdsMap == null || someAdIdsMap.isEmpty()){
            
        }else{
            for(String adId:someAdIdsMap.keySet()){
                BannerAdModel bannerAdModel = adModelMap.get(adId);
                boolean isOpenadImgName = bannerAdModel != null && bannerAdModel.imgName != null;
                if(isOpenadImgName && AD_TYPE_HEXIN.equals(bannerAdModel.adType) && !isAdImgObjectExit(bannerAdModel.imgName, true) && !hasContainsDownLoadImg(needLoadImgList, bannerAdModel.imgName)){
                       needLoadImgList.add(bannerAdModel);
                }
            }
        }
    }

    /**
     * Matches by image name, so two ads sharing one image trigger one download.
     */
    private boolean hasContainsDownLoadImg(List<BannerAdModel> needLoadImgList,String imgName)
    {
        boolean hasContainsDownLoadImg = false;
        
        if(needLoadImgList != null && needLoadImgList.size() > 0 && imgName != null){
            for(BannerAdModel adModel:needLoadImgList){
                if(imgName.equals(adModel.getImgName())){
                    hasContainsDownLoadImg = true;
                    break;
                }
            }
        }
        
        return hasContainsDownLoadImg;
    }

    
    
    /**
     * 判断当前页面是否可能需要展示资讯广告
     * @return
     */
    private boolean isCurrentPageNeedZXAd(){
        // Uses the same page-id list that getCPNeedAdAndExit uses for the zixun position.
        UiManager manager = MiddlewareProxy.getUiManager();

        if (manager != null) {
            PageFrame frame = manager.getCurrentFrame();
            if (frame != null) {
                int currentPageId = frame.getPageId();
                if(ZIXUNADPAGELIST.contains(Integer.valueOf(currentPageId))){
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * 判断指定的文件是否存在
     * @param key 文件的名字，即广告图片的名字。
     * @param isRefreashTime 存在时是否刷新文件的修改时间
     * @return
     */
    private boolean isAdImgObjectExit(String key, boolean isRefreashTime){
        // Checks external storage first and returns true if the file is there. Otherwise it checks
        // the cache dir, where checkCacheFileAvailable creates the folder if missing; a blank key
        // or an unavailable folder returns false. Checking either folder can create it on disk.
        boolean isAdImgObjectExit = true;
        if(key == null || "".equals(key.trim())){
            isAdImgObjectExit = false;
        }else {
            if(BANNERAD_SD_PATH != null && checkSDFileAvailable(new File(BANNERAD_SD_PATH))){
                String filePath = BANNERAD_SD_PATH + File.separator + key;
                File file = new File(filePath);
                if(file.exists()){
                    if (isRefreashTime)
                    {
                        file.setLastModified(System.currentTimeMillis());
                    }
                    return isAdImgObjectExit;
                }else{
                }
            }
                
            if(checkCacheFileAvailable(new File(mobiCachePath))){
                String filePath = mobiCachePath + File.separator + key;
                File file = new File(filePath);
                if(file.exists()){
                    if (isRefreashTime)
                    {
                        file.setLastModified(System.currentTimeMillis());
                    }
                }else{
                    isAdImgObjectExit = false;
                }
                
            }else{
                isAdImgObjectExit = false;
            }
        }
        return isAdImgObjectExit;
    }
    
    /**
     * 获取广告图片
     * @param key
     * @return
     */
    private Bitmap getAdImgBitmap(String key){
        // Loads from external storage first and falls back to the cache dir when that yields no
        // bitmap; returns null if neither path decodes.
        Bitmap bitmap = null;
        if(BANNERAD_SD_PATH != null && checkSDFileAvailable(new File(BANNERAD_SD_PATH))){
            String filePath = BANNERAD_SD_PATH + File.separator + key;
            bitmap = BitmapLoader.getInstance().loadBitmap(filePath);
        }
        
        if(bitmap == null && checkCacheFileAvailable(new File(mobiCachePath))){
            String filePath = mobiCachePath + File.separator + key;
            bitmap = BitmapLoader.getInstance().loadBitmap(filePath);
        }

            return bitmap;
    }
    
    /**
     * 删除过期的广告图片
     * @param context
     */
    public static void deleteBannerAdImg(Context context){
        // Example: a last cleanup 25 hours ago exceeds the 24-hour period and runs a pass. The
        // timestamp is updated after every pass, even when nothing was deleted.
        long mLastTime = PreferenceUtil.getLong(context, "_sp_bannerad", "sp_bannerad_delete_time");
        if(System.currentTimeMillis()-mLastTime > DELETE_IMG_PERIOD){
            if(BANNERAD_SD_PATH != null && StringUtils.getExternalStorageDir() != null && checkSDFileAvailable(new File(BANNERAD_SD_PATH))){
                deleteInvalidImg(BANNERAD_SD_PATH,KEEP_IMG_PERIOD);
            }
            
            deleteInvalidImg(mobiCachePath,KEEP_IMG_PERIOD);
            PreferenceUtil.putLong(context, "_sp_bannerad", "sp_bannerad_delete_time", System.currentTimeMillis());
        }
    }
    
    /**
     * 删除过期文件.
     * 
     */
    private static void deleteInvalidImg(String dirPath, long keepTime) {
        // Looks only at direct children of the folder, since listFiles does not recurse, and
        // deletes those whose last-modified time is older than keepTime; a file last touched 31
        // days ago goes, one touched 29 days ago stays.
        File dir = new File(dirPath);
        if (dir.exists()) {
            File[] filesArray = dir.listFiles();
            if (filesArray != null && filesArray.length > 0) {
                long currentTime = System.currentTimeMillis();
                for (int i = 0; i < filesArray.length; i++) {
                    File file = filesArray[i]; 
                    if (currentTime - file.lastModified() > keepTime) {
                        file.delete(); // 删除过期的文件
                    }
                }
            }
        }
    }
    
    /**
     * 获取下载图片保存的文件夹路径.
     * @return
     */
    private String getDownLoadFilePath(){
        // Prefers external storage when it is mounted and the folder exists or can be created;
        // both results end with a separator.
        if(BANNERAD_SD_PATH != null &&checkSDFileAvailable(new File(BANNERAD_SD_PATH))){
            return BANNERAD_SD_PATH + File.separator;
        } else{
            return mobiCachePath + File.separator;
        }
    }
    
    /**
     * 判断手机内存下的广告缓存路径是否可用
     * @param path
     * @return
     */
    private boolean checkCacheFileAvailable(File path) {
        // Returns true when the folder exists or mkdirs creates it; null, a failed mkdirs or an
        // exception gives false.
        boolean flag = false;
        if (null != path) {
            try {
                if (!path.exists()) {
                    flag = path.mkdirs();
                } else {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }
    
    /**
     * 判断SD卡路径是否可用
     * @param path
     * @return
     */
    private static boolean checkSDFileAvailable(File path) {
        // Same as checkCacheFileAvailable, but also requires the external storage state to be
        // MEDIA_MOUNTED.
        boolean flag = false;
        if (null != path) {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (!path.exists()) {
                        flag = path.mkdirs();
                    } else {
                        flag = true;
                    }
                } else {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }
    
    /**
     * Holds one listener; registering another replaces the first.
     */
    public void addIChangeBannerAdShowStatus(IChangeBannerAdShowStatus iChangeBannerAdShowStatus){
        mIChangeBannerAdShowStatus = iChangeBannerAdShowStatus;
    }
    public void removeIChangeBannerAdShowStatus(){
        mIChangeBannerAdShowStatus = null;
    }
    /**
     * Except reStartDisPlayAds, these are called only from BannerAdHandler and therefore on the
     * main thread.
     */
    public interface IChangeBannerAdShowStatus{
        void reStartDisPlayAds();
        void cancelBannerAd();
        void displayDefaultAds();
        void displayBannerAd(Bitmap bmp,BannerAdModel bannerAdModel,String showUrl,String clickUrl);
    }
}
