/*
 * Shows a launch screen, either a local splash image or an opening ad drawn by a LaunchView, while
 * a background thread connects and then walks a numbered startup sequence, finally routing to
 * Hexin or LoginAndRegisterActivity. run() connects, then resetInitStep starts advanceInitStep,
 * whose counter initStep selects shortcut creation, the disclaimer, connection setup and the timed
 * end of the splash in that order. Steps that wait on a dialog or on InitHelper stop there, and
 * the listener objects built with this activity re-enter the sequence through the static call
 * helpers. UI work is posted to the LogoHandler, created on the main thread in onCreate.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.ad.OpeningAdvertising;
import com.evtanix.android.view.GuideView;
import com.evtanix.android.view.LaunchView;
import com.evtanix.optimize.StatAgent;
import com.evtanix.optimize.ThemeUtils;
import com.evtanix.optimize.ConnectionContext;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.BrokerInitTask;
import com.evtanix.optimize.HexinConnection;
import com.evtanix.optimize.SessionManager;
import com.evtanix.optimize.ConfigInfo;
import com.evtanix.optimize.PrefsUtil;
import com.evtanix.optimize.AdStatistics;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.QueryStringParser;
import com.evtanix.optimize.NetworkCancelButtonListener;
import com.evtanix.optimize.InitResultListener;
import com.evtanix.optimize.GuideLaunchTask;
import com.evtanix.optimize.NetworkMiddleButtonListener;
import com.evtanix.optimize.NetworkOkButtonListener;
import com.evtanix.optimize.NetworkDialogCancelListener;
import com.evtanix.optimize.DisclaimerAgreeListener;
import com.evtanix.optimize.DisclaimerRejectListener;
import com.evtanix.optimize.DisclaimerCancelListener;
import com.evtanix.optimize.DisclaimerKeyListener;
import com.evtanix.optimize.ShowDisclaimerTask;
import com.evtanix.optimize.StartupInitializer;
import com.evtanix.optimize.Base64Util;
import com.evtanix.optimize.ThreadPool;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.PreferenceUtil;
import com.evtanix.optimize.ConfigProperties;
import com.evtanix.optimize.InitHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

public class AndroidLogoActivity extends Activity implements Runnable {
    /**
     * Launch parameters copied from the intent in onCreate; static, so the handler reads whatever
     * the latest onCreate stored, and null when the caller sent none.
     */
    private static String stockName = null;
    private static String stockCode = null;
    private static String stockFrom = null;
    private static boolean kaipingRemembered = false;
    /**
     * Handler message codes: MSG_NEXT_STEP leaves the splash, MSG_INIT_APK_SIGN reports a
     * signing-key mismatch and closes the activity.
     */
    private final static int MSG_NEXT_STEP = 21;
    private final static int MSG_INIT_APK_SIGN = 30;
    private InitHelper initHelper;
    private Handler handler = null;
    private LaunchView launchView = null;
    private GuideView guideView = null;
    /**
     * Opening ad data; its bitmap reference is cleared once handed to the LaunchView, and the
     * whole object is dropped in onDestroy.
     */
    private OpeningAdvertising.ShowOpenAdDataModel adData;
    /**
     * Set in onCreate; scheduleSplashEnd measures elapsed time from here so the ad stays up for
     * adShowTime seconds in total, not counted from when init finishes.
     */
    private long startTime;
    /**
     * Seconds the ad must stay visible; it remains 0 for the local splash, when there is no usable
     * ad bitmap and when showAdTime is -1, so the splash then ends as soon as init reaches step 4.
     */
    private int adShowTime = 0;

    /**
     * Constructed in onCreate, so it runs on the main looper and receives the messages sent from
     * the background init thread; it holds the activity through a WeakReference.
     */
    public class LogoHandler extends Handler {
        WeakReference<AndroidLogoActivity> activityRef;

        public LogoHandler(AndroidLogoActivity activity){
            activityRef = new WeakReference<AndroidLogoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_NEXT_STEP:
                // Navigation is skipped when the activity is already finishing, for example after
                // MSG_INIT_APK_SIGN was handled first.
                if (!activityRef.get().isFinishing()) {
                    ConfigInfo configInfo = RequestSender.getConfigInfo();
                    // When the server config sets is_sywg_login_style to 10000 and the stored
                    // activation flag is still false, LoginAndRegisterActivity opens instead and
                    // Hexin is not started.
                    if (configInfo != null && configInfo.getInt("is_sywg_login_style", 0) == 10000
                            && !PrefsUtil.getBoolean(AndroidLogoActivity.this, "is_sywg_login_activated",
                                            "_key_sywg_activate", false)) {
                        Intent intent = new Intent(AndroidLogoActivity.this, LoginAndRegisterActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    
                    Intent intent = new Intent(activityRef.get(),Hexin.class);
                    //从 stock_assistant 进入时带上股票参数
                    if(stockName!= null&&stockCode!= null && "stock_assistant".equals(stockFrom)){
                        Bundle bundle = new Bundle();
                        bundle.putString("param_stock_name", stockName);
                        bundle.putString("param_stock_code", stockCode);
                        intent.putExtras(bundle);
                    }
                    kaipingRemembered = PreferenceUtil.getBoolean(activityRef.get().getApplicationContext(), "_sp_kaiping_image_show_info", "sp_key_kaiping_remember", false);
                    kaipingRemembered = true;
                    if (!kaipingRemembered) {
                        showKaipingGuide(intent);
                    } else {
                        // finish() removes the splash from the back stack, so Back from Hexin does
                        // not return here.
                        activityRef.get().startActivity(intent);
                        activityRef.get().finish();
                    }
                }
                break;
            case MSG_INIT_APK_SIGN:
                try {
                    // Shows the error toast, then closes the activity; any exception raised here
                    // is swallowed.
                    Toast.makeText(AndroidLogoActivity.this, "证书错误，程序异常关闭", Toast.LENGTH_LONG).show();
                    AndroidLogoActivity.this.finish();
                } catch (Exception e) {
                }
                break;
            }
        }
    };
    
    // 供外部监听类调用
    /**
     * @return the initHelper
     */
    public static InitHelper getInitHelper(AndroidLogoActivity activity) {
        // Null until initConnection has run; each initConnection call replaces it with a new
        // instance.
        return activity.initHelper;
    }

    /**
     * These static wrappers let the listener and task classes, which are given this activity,
     * reach its private members.
     */
    public static void saveDisclaimerAgreed(AndroidLogoActivity activity, String type, boolean isAgree) {
        activity.setDisclaimerAgreed(type, isAgree);
    }

    public static void callInitConnection(AndroidLogoActivity activity) {
        activity.initConnection();
    }

    /**
     * Moves the startup sequence to whichever step follows the current initStep.
     */
    public static void callAdvanceInitStep(AndroidLogoActivity activity) {
        activity.advanceInitStep();
    }

    public static void callShowDisclaimerDialog(AndroidLogoActivity activity) {
        activity.showDisclaimerDialog();
    }

    public static void callStartCommService(AndroidLogoActivity activity) {
        activity.startCommService();
    }

    public static void callPostGuideLaunch(AndroidLogoActivity activity) {
        activity.postGuideLaunch();
    }

    public static void callShowNetworkErrorDialog(AndroidLogoActivity activity) {
        activity.showNetworkErrorDialog();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the background thread starts, because the startup steps
        // post and send to it.
        handler = new LogoHandler(this);
        // The stock assistant launches with the stock to open; handed on to Hexin in MSG_NEXT_STEP.
        Intent launchIntent = getIntent();
        stockName = launchIntent.getStringExtra("param_stock_name");
        stockCode = launchIntent.getStringExtra("param_stock_code");
        stockFrom = launchIntent.getStringExtra("param_from");
        // Below API 14 the title bar is removed explicitly; requestWindowFeature has to be called
        // before setContentView.
        if (Build.VERSION.SDK_INT < 14){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        new StartupInitializer(getApplicationContext()).init();
        startTime = System.currentTimeMillis();
        
        // The flag comes from appconfig.properties through getConfigValue; any value other than
        // "true", including a missing key or file, takes the ad path.
        if("true".equals(this.getConfigValue("splash_local"))){
            
            ImageView img = new ImageView(this);
            // Kept in the splashImage field declared further down.
            splashImage = img;
             
            Bitmap bmp=BitmapFactory.decodeResource(AndroidLogoActivity.this.getResources(), R.drawable.splash);
            BitmapDrawable bd=new BitmapDrawable(getResources(),bmp);
            img.setImageDrawable(bd);
            
            RelativeLayout relativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            relativeLayout.setLayoutParams(layoutParams);
            
            // The background bitmap is stretched to the full screen, while the splash image keeps
            // its own size and is centred over it.
            Bitmap bgBmp = BitmapFactory.decodeResource(AndroidLogoActivity.this.getResources(), R.drawable.backgroung_splash);
            Bitmap scaledBgBmp = scaleBitmapToScreen(bgBmp);
            BitmapDrawable background = new BitmapDrawable(getResources(), scaledBgBmp);
            relativeLayout.setBackgroundDrawable(background);
            
            relativeLayout.addView(img);
            
            RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            backgroundLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            img.setLayoutParams(backgroundLayoutParams);
            
            img.setId(R.id.frame_layout);
            
            AndroidLogoActivity.this.setContentView(relativeLayout);
            
        }else{
            launchView = (LaunchView) LayoutInflater.from(AndroidLogoActivity.this).inflate(R.layout.launch_layout, null);
            // getOpeningPic supplies the ad bitmap, its statistics URL and its display time; the
            // bitmap is used only when present and not recycled.
            adData = new OpeningAdvertising(this.getApplicationContext()).getOpeningPic();
            Bitmap adPicture = adData.showAdPic;
            String adStatisticsUrl = adData.statisticUrl;
            if(adPicture != null && !adPicture.isRecycled()){
                launchView.setAdShowStatus(true);
                launchView.setBitmap(adPicture);
                // The model drops its reference once the view holds the bitmap;
                // launchView.recycleBitmap() releases it in onDestroy.
                adData.showAdPic = null;
                if (adData.showAdTime != -1) {
                    //展示时长不为-1时，上报统计        
                    adShowTime = adData.showAdTime;
                    AdStatistics.report(adStatisticsUrl, false);
                }
            }
            AndroidLogoActivity.this.setContentView(launchView);
        }
        
        // Runs run() off the main thread; content is already set, so the splash stays visible
        // while connecting and the startup steps proceed.
        Thread t = new Thread(this, "AndroidLogoActivity");
        t.start();
        //渠道统计
        QueryStringParser qp = new QueryStringParser(this);
        String channelId = qp.getValue("channelid");
        StatAgent.setChannel(channelId);
        Browser.FOR = qp.getValue("for");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        StatAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatAgent.onPause(this);
    }
    
    private ImageView splashImage = null;

    /**
     * Scales width and height separately to the display, so aspect ratio is not kept: a 720x1280
     * bitmap on a 1080x1920 screen scales by 1.5 both ways, while on 1080x2400 width scales by 1.5
     * and height by 1.875. The filter flag smooths the resize.
     */
    private Bitmap scaleBitmapToScreen(Bitmap bmp) {

        int orgWidth = bmp.getWidth();
        int orgHeight = bmp.getHeight();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        float widthScale = (float) dm.widthPixels / (float) orgWidth;
        float heightScale = (float) dm.heightPixels / (float) orgHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, heightScale);
        return Bitmap.createBitmap(bmp, 0, 0, orgWidth, orgHeight, matrix, true);
    }

    @Override
    protected void onDestroy() {
        // Recycles the launch and guide bitmaps before the views are released; guideView's
        // transfer data is nulled first so it no longer refers to this activity and the pending
        // intent.
        try {
            if (!(launchView == null)) {
                launchView.recycleBitmap();
            }
            if (!(guideView == null)) {
                guideView.setTransforData(null, null);
                guideView.recycleBitmap();
            }
            super.onDestroy();
            launchView = null;
            guideView = null;
            adData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a three-button no-network dialog (exit, middle action, retry), each button wired to a
     * listener given this activity and the dialog. The DialogFactory layout must contain
     * cancel_btn, middle_btn and ok_btn, since the buttons are used without null checks.
     */
    private void showNetworkErrorDialog() {
        String title = getResources().getString(R.string.network_noavailable_title);
        String negativeButtonLabel = getResources().getString(R.string.btn_exit_str);
        String middleButtonLabel = getResources().getString(R.string.network_noavailable_positivebutton);
        String positiveButtonLabel = getResources().getString(R.string.btn_retry_str);

        TextView contentMessage = new TextView(this);
        contentMessage.setText(R.string.network_noavailable_message);
        contentMessage.setTextColor(ThemeUtils.getColor(this, R.color.text_dark_color));

        final Dialog dialog = DialogFactory.createDialog(this, title, contentMessage,
                negativeButtonLabel, middleButtonLabel, positiveButtonLabel, null);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);

        cancelBtn.setOnClickListener(new NetworkCancelButtonListener(this, dialog));

        Button middleBtn = (Button) dialog.findViewById(R.id.middle_btn);
        middleBtn.setOnClickListener(new NetworkMiddleButtonListener(this, dialog));

        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new NetworkOkButtonListener(this, dialog));

        // Dismissing with Back goes to this cancel listener rather than to any button listener.
        dialog.setOnCancelListener(new NetworkDialogCancelListener(this));

        dialog.show();

    }

    /**
     * Plain AlertDialog with agree and reject buttons; cancel and key events go to their own
     * listeners, each given this activity.
     */
    private void showDisclaimerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.mzsm_title);
        builder.setMessage(R.string.mzsm_content);
        builder.setPositiveButton(R.string.mzsm_agree, new DisclaimerAgreeListener(this));
        builder.setNegativeButton(R.string.mzsm_reject, new DisclaimerRejectListener(this));
        builder.setOnCancelListener(new DisclaimerCancelListener(this));
        builder.setOnKeyListener(new DisclaimerKeyListener(this));

        builder.show();
    }

    /**
     * Executes on the thread started in onCreate: connects the shared session connection and, when
     * the server query string has qsid equal to 73, hands BrokerInitTask to the thread pool. Any
     * exception logs, finishes the activity and returns without starting the sequence.
     */
    @Override
    public void run() {
        try {
            ConnectionContext cc = new ConnectionContext(this, null, 0, "");
            HexinConnection conn = SessionManager.getConnection();
            conn.setConnectionContext(cc);
            conn.connect();
            //判断券商 qsid
            QueryStringParser qp = new QueryStringParser(SessionManager.getConnection().getServerConfig().getQueryString());
            String qsId = qp.getValue("qsid");
            if("73".equals(qsId)){
                ThreadPool.getInstance().execute(new BrokerInitTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("sendlog", "AndroidLogoActivity initRes error msg =" + e.getMessage());
            // 关闭AndroidLogoActivity
            this.finish();
            return;
        }
        
        // Only reached after a successful connect, so the startup steps begin on this background
        // thread until one hands off to the handler or a listener.
        resetInitStep();
    }

    // ---------------------
    // 初始化流程
    // ---------------------
    private int initStep;

    /**
     * Restarts the sequence from step 1; initStep is read and written only by this method and
     * advanceInitStep.
     */
    private void resetInitStep() {
        initStep = 0;
        advanceInitStep();
    }

    /**
     * Each call increments initStep and runs that step: 1 may create the shortcut and falls
     * straight into 2; 2 shows the disclaimer or moves on to 3; 3 starts InitHelper; 4 schedules
     * the end of the splash. Steps 2 and 3 can stop and wait, the sequence resumes only when
     * advanceInitStep is called again, and calls past step 4 do nothing.
     */
    private void advanceInitStep() {
        initStep++;
        switch (initStep) {
        case 1:
            // short_cut defaults to 0, so the shortcut is attempted unless the server sets another
            // value; without server config it is skipped.
            if (RequestSender.getConfigInfo() != null && RequestSender.getConfigInfo().getInt("short_cut", 0) == 0){
                createShortcut();
            }
            advanceInitStep();
            break;
        case 2:
            proceedAfterDisclaimer();
            break;
        case 3:
            initConnection();
            break;
        case 4:
            scheduleSplashEnd();
            break;
        }
    }

    /**
     * The key check runs only when the server sets is_need_judge_double_apk to 10000. A mismatch
     * queues MSG_INIT_APK_SIGN before MSG_NEXT_STEP, so the activity is already finishing when
     * navigation is handled and the isFinishing check stops it.
     */
    private void scheduleSplashEnd() {
        // 是否需要校验签名
        if (RequestSender.getConfigInfo() != null && RequestSender.getConfigInfo().getInt("is_need_judge_double_apk", 0) == 10000) {
            String appKey = getAppPublicKeyModulus();
            String storeKey = "";
            storeKey = readBase64Asset("signinfo_orginal.txt");
            checkPublicKey(appKey, storeKey);
        }
        // Example: adShowTime 3 with 1200 ms already elapsed gives a delay of 3000 - 1200 = 1800
        // ms; with adShowTime 0 the condition always holds and the message goes out at once.
        long consumingTime = System.currentTimeMillis() - startTime;
        if (consumingTime >= adShowTime * 1000) {
            handler.sendEmptyMessage(MSG_NEXT_STEP);
        } else {
            handler.sendEmptyMessageDelayed(MSG_NEXT_STEP, adShowTime * 1000 - consumingTime);
        }
    }

    /**
     * Returns the RSA modulus of the first signing certificate as a decimal string, or an empty
     * string when anything fails, such as a missing signature or a key that is not RSA (the cast
     * throws).
     */
    private String getAppPublicKeyModulus() {
        String result = "";

        try {
            final int AppcationPKrect = 64;
            // 读取包
            String packageName = getPackageName();

            // 获得本应用程序签名
            PackageInfo pinfo = getPackageManager().getPackageInfo(packageName, AppcationPKrect);
            Signature[] signs = pinfo.signatures;
            Signature currentSign = signs[0];

            // 产生证书
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream bais = new ByteArrayInputStream(currentSign.toByteArray());
            X509Certificate x509C = (X509Certificate) certFactory.generateCertificate(bais);

            // 获得公钥信息
            RSAPublicKey pk = (RSAPublicKey) x509C.getPublicKey();
            result = pk.getModulus().toString();

        } catch (Exception ee) {
            Logger.error("APP PUBLIC KEY GET ERROR", ee.toString());
            result = "";
        }
        return result;
    }

    /**
     * Reads the asset line by line, joins the lines without separators, Base64-decodes with flags
     * 0 and returns the result as UTF-8 text; any error gives an empty string.
     */
    private String readBase64Asset(String fileName) {
        String result  = "";
        try {
            InputStream is = getAssets().open(fileName);
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                result = result + line;
            }
            reader.close();
            byte[] bs = Base64Util.decode(result, 0);
            result = new String(bs, "utf-8");

        } catch (Exception ee) {
            Logger.error("APP PUBLIC KEY GET ERROR", ee.toString());
            result = "";
        }
        return result;
    }

    /**
     * Only queues MSG_INIT_APK_SIGN; the toast and the closing happen in the handler on the main
     * thread.
     */
    private void checkPublicKey(String keyStr, String storKey) {
        if (!(keyStr.equals(storKey))) {
            // 表示错误
            try {
                handler.sendEmptyMessage(MSG_INIT_APK_SIGN);
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }

    // ---------------------
    // 免责声明
    // ---------------------
    private static final String KEY_HAS_AGREE_DISCLAIMER = "has_agree_disclaimer";

    /**
     * Returns true only when all hold: the server config does not set show_disclaimer to 0 (absent
     * counts as 10000, and a null config skips this check), no agreement is stored under
     * has_agree_disclaimer, and appconfig.properties sets show_disclaimer to exactly "1". A
     * missing local key or file means no disclaimer.
     */
    private boolean needShowDisclaimer() {
        // 配置项 show_disclaimer 为 0 时不显示
        if (RequestSender.getConfigInfo() != null && RequestSender.getConfigInfo().getInt("show_disclaimer", 10000) == 0) {
            return false;
        }

        boolean hasAgree = getDisclaimerAgreed(KEY_HAS_AGREE_DISCLAIMER);
        boolean isShowConfigured = false;
        boolean needManifest = false;
        if (!hasAgree) {
            String showValue = getConfigValue("show_disclaimer");
            if (showValue != null) {
                isShowConfigured = "1".equals(showValue);
            }
        }
        needManifest = !hasAgree && isShowConfigured;
        return needManifest;
    }

    /**
     * Step 2: the dialog has to be built on the main thread, so ShowDisclaimerTask is posted
     * through the handler and the sequence waits for the dialog's listeners. If the activity is
     * finishing, nothing is posted and the sequence stops.
     */
    private void proceedAfterDisclaimer() {
        if (needShowDisclaimer()) {
            if (!isFinishing()) {
                handler.post(new ShowDisclaimerTask(this));
            }
        } else {
            advanceInitStep();
        }
    }

    // ---------------------
    // 连接
    // ---------------------
    private void initConnection() {
        // A new InitHelper replaces any earlier one on each call, and getInitHelper exposes it to
        // the listeners; InitResultListener receives this activity and so has the static call
        // helpers available.
        initHelper = new InitHelper(getApplicationContext());
        InitResultListener lister = new InitResultListener(this);
        CommunicationService communicationService = CommunicationService.getInstance();
        // checkNetwork(1) is called only when the service singleton already exists; InitHelper
        // starts either way.
        if (communicationService != null) {
            communicationService.checkNetwork(1);
        }
        initHelper.start(lister);
    }

    /**
     * Starts CommunicationService with the hexin_connect_hangqing_flag_key extra, then advances
     * the sequence by one step.
     */
    private void startCommService() {
        Intent intent = new Intent(this, CommunicationService.class);
        intent.putExtra("hexin_connect_hangqing_flag_key", "hexin_connect_hangqing_flag");
        this.startService(intent);
        advanceInitStep();
    }

    /**
     * Posts GuideLaunchTask to the main thread unless the activity is finishing.
     */
    private void postGuideLaunch() {
        if (!isFinishing()) {
            handler.post(new GuideLaunchTask(this));
        }
    }

    /**
     * The add_short_cut preference, false by default, is set to true only after the install
     * broadcast is sent, so the install happens once. When a launcher already lists a shortcut for
     * this package nothing is sent and the flag stays false, so the check repeats on later
     * launches.
     */
    public void createShortcut() {
        try {
            String SP_KEY_SHORT_CUT = "_sp_shortcut";
            String KEY_ADD_SHORT_CUT = "add_short_cut";
            SharedPreferences shareSp = this.getSharedPreferences(SP_KEY_SHORT_CUT, Context.MODE_PRIVATE);
            boolean needAdd = shareSp.getBoolean(KEY_ADD_SHORT_CUT, false);
            if (!needAdd && !hasShortcut()) {
                // Any shortcut with the app name is removed before the new one is installed, and
                // duplicate=false is also passed to the launcher.
                removeShortcut();
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
                Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
                shortcut.putExtra("duplicate", false);
                // The shortcut opens this package's launch intent as a MAIN/LAUNCHER entry with
                // NEW_TASK and RESET_TASK_IF_NEEDED.
                Intent shortcutIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                sendBroadcast(shortcut);
                shareSp.edit().putBoolean(KEY_ADD_SHORT_CUT, true).commit();	
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeShortcut() {
        try {
            Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT"); 
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            Intent shortcutIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());  
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            sendBroadcast(shortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Searches three launcher providers in turn for a favorites row whose iconPackage is this
     * package: com.android.launcher.settings, com.android.launcher2.settings, then whichever
     * authority findLauncherAuthority returns. The cursor is closed before each re-query and at
     * the end; an exception stops the search and returns what was found so far.
     */
    private boolean hasShortcut() {
        boolean isInstallShortcut = false;
        Cursor c = null;
        try {
            final ContentResolver cr = getContentResolver();
            final Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
            Logger.debug("KOP", "packageName=" + getPackageName());
            c = cr.query(CONTENT_URI, new String[]{"intent"}, "iconPackage = ?",
                    new String[] { getPackageName() }, null);
            if (c != null && c.getCount() > 0) {
                isInstallShortcut = true;
            }
            if(!isInstallShortcut){
                //兼容 launcher2
                if (c != null) {
                    c.close();
                }
                final Uri CONTENT_URL2 = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");  
                c = cr.query(CONTENT_URL2, new String[] { "intent" }, "iconPackage = ?", new String[] { getPackageName() }, null);  
                if (c != null && c.getCount() > 0) {  
                    isInstallShortcut = true;  
                }
            }
            if(!isInstallShortcut){
                if (c != null) {
                    c.close();
                }
                final String PROVIDER = findLauncherAuthority(this,"com.android.launcher.permission.READ_SETTINGS");
                final Uri CONTENT_URL3 = Uri.parse("content://" + PROVIDER + "/favorites?notify=true");
                c = cr.query(CONTENT_URL3, new String[] { "intent" }, "iconPackage = ?", new String[] { getPackageName() }, null);  
                if (c != null && c.getCount() > 0) {  
                    isInstallShortcut = true;  
                }
            }
            if(c != null){
                c.close();
            }
       } catch (Exception e) {
            e.printStackTrace();
        }
        return isInstallShortcut;
    }
    

    /**
     * Replaces the content with the guide view and gives it this activity and the Hexin intent;
     * onDestroy clears that data and recycles the view's bitmap.
     */
    private void showKaipingGuide(Intent intent) {
        guideView = (GuideView) LayoutInflater.from(AndroidLogoActivity.this).inflate(R.layout.hexin_kaiping_layout,
                null);
        guideView.setTransforData(this, intent);
        this.setContentView(guideView);

    }

    /**
     * Scans the providers of every installed package and returns the first authority whose read or
     * write permission equals the given permission, skipping the two launcher authorities that
     * hasShortcut queries on its own. Returns null when no provider matches.
     */
    public static String findLauncherAuthority(Context cxt, String permission) {
        String authority = null;
        PackageManager pm = cxt.getPackageManager();
        List<PackageInfo> packages = pm
                .getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packages != null) {
            for (PackageInfo packageInfo : packages) {
                ProviderInfo[] providers = packageInfo.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (permission.equals(provider.readPermission)
                                && !provider.authority
                                        .equals("com.android.launcher.settings") 
                                       &&!provider.authority.equals("com.android.launcher2.settings")) {
                            return provider.authority;
                        } else if (permission.equals(provider.writePermission)
                                && !provider.authority
                                        .equals("com.android.launcher.settings")
                                &&!provider.authority.equals("com.android.launcher2.settings")) {
                            return provider.authority;
                        }

                    }
                }
            }
        }
        return authority;
    }

    /**
     * Loads appconfig.properties on first use and caches it in configProps; if loading fails the
     * field stays null, this lookup returns null and the load is retried on the next call.
     */
    private String getConfigValue(String key) {
        String value = null;
        if (configProps == null) {
            try {
                configProps = loadConfigProperties("appconfig.properties");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (configProps != null) {
            value = configProps.get(key);
        }
        return value;
    }

    private ConfigProperties configProps;

    /**
     * Returns null when neither the private file nor the asset can be opened; otherwise parses the
     * stream as UTF-8 and closes it.
     */
    private ConfigProperties loadConfigProperties(String name) throws IOException {
        ConfigProperties retVal = null;
        InputStream is = openConfigStream(name);
        if (is != null) {
            retVal = new ConfigProperties();
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            retVal.load(reader);
            is.close();
        }
        return retVal;
    }

    /**
     * A copy in the app's private files takes precedence over the bundled asset. The leading slash
     * is stripped because openFileInput rejects names containing path separators with
     * IllegalArgumentException, which is caught and also falls back to assets; other exceptions
     * leave the stream null.
     */
    private InputStream openConfigStream(String fileName) {
        if (fileName.startsWith("/")) {
            fileName = fileName.substring(1);
        }
        InputStream is = null;
        // 尝试打开本地文件
        try {
            is = openFileInput(fileName);
        } catch (FileNotFoundException e) {
            try {
                is = getAssets().open(fileName);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            try {
                is = getAssets().open(fileName);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return is;
    }
    
    
    private static final String KEY_DISCLAIMER_AGREE = "_sp_disclaimer";
    /**
     * Agreement flags live in the _sp_disclaimer preferences file, keyed by type, and read as
     * false when never stored.
     */
    private boolean getDisclaimerAgreed(String type) {
        SharedPreferences prefs = getSharedPreferences(KEY_DISCLAIMER_AGREE, Context.MODE_PRIVATE);
        return prefs.getBoolean(type, false);
    }
    
    /**
     * commit() writes synchronously, so the value is already stored when this returns.
     */
    private void setDisclaimerAgreed(String type, boolean isAgree) {
        getSharedPreferences(KEY_DISCLAIMER_AGREE, Context.MODE_PRIVATE).edit().putBoolean(type, isAgree).commit();
    }
}
