/*
 * SMS registration page with up to three carrier entries. Tapping one opens a messaging app
 * addressed to the number at that carrier's index in phoneNumbers, with a preset body, and reports
 * the tap to the ModuleMessenger. Where the numbers come from depends on the config values
 * double_authentication and qs_name: resource strings, a resource array, or a reply loaded through
 * SmsManager that handleStruct turns into registerInfo. onBackground empties phoneNumbers;
 * onForeground refills it through updateView when registerInfo exists, or from resources
 * otherwise.
 */
package com.evtanix.android.component.qs.guojin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.optimize.SmsInfoRunnable;
import com.evtanix.optimize.SmsNoticeRunnable;
import com.evtanix.optimize.ModuleMessenger;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SmsRegisterInfo;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.ResponseNode;
import com.evtanix.optimize.FieldTable;
import com.evtanix.optimize.SmsManager;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 通过短信注册的页面
 */

public class GJSmsRegister extends RelativeLayout implements View.OnClickListener, ComponentLifecycle, SmsManager.Listener {
    /**
     * Index into phoneNumbers for each carrier entry; it matches the order in which initViews and
     * buildPhoneNumbers add the numbers.
     */
    public static final int MOBILE_CODE_INDEX = 0;

    public static final int UNICOM_CODE_INDEX = 1;

    public static final int TELE_CODE_INDEX = 2;
    
    private Button backButton; // 返回

    private RelativeLayout mobileLayout; // 移动

    private RelativeLayout unicomLayout; // 联通

    private RelativeLayout teleLayout; // 电信

    private LoginAndRegisterActivity activity;

    /**
     * Server numbers and the united flag, set by handleStruct; null until a FieldTable reply
     * arrives.
     */
    SmsRegisterInfo registerInfo = null;

    /**
     * The numbers that carrier taps send to, indexed by the *_CODE_INDEX constants. Created in
     * initViews, so it is null until inflation finishes.
     */
    private Vector<String> phoneNumbers;

    /**
     * The title and number views are looked up only when double_authentication is 10000; otherwise
     * they stay null.
     */
    private TextView mobileTitle;
    private TextView unicomTitle;
    private TextView teleTitle;
    private TextView mobileNumberText;
    private TextView unicomNumberText;
    private TextView teleNumberText;
    
    /**
     * Created only in the double_authentication 10000 branch of initViews, and released in
     * onRemove.
     */
    protected SmsManager smsManager;
    
    /**
     * Decoded only by the two-argument constructor, the one used when inflating from XML; the
     * other constructors leave it null.
     */
    private Bitmap logo = null;
    
    /**
     * Static entry points that let code holding a page run updateView or get its host activity.
     */
    public static void refresh(GJSmsRegister page) {
        page.updateView();
    }

    public static LoginAndRegisterActivity getActivity(GJSmsRegister page) {
        return page.activity;
    }
    public GJSmsRegister(Context context) {
        super(context);
    }

    public GJSmsRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (logo == null ) {
            logo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.qs_logo); 
        }
    }

    public GJSmsRegister(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        
        super.onFinishInflate();
        initViews();
    }
    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
    }

    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void lock() {
        
    }

    @Override
    public void unlock() {
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onForeground() {
        // Acts only when the list exists but is empty, which is the state onBackground leaves it
        // in. With server data the view is rebuilt from registerInfo; without it the numbers are
        // reloaded from resources.
        if (phoneNumbers != null && phoneNumbers.isEmpty()) {
            if (registerInfo != null) {
                updateView();
            } else {
                refillPhoneNumbers();
            }
        }
    }

    private void refillPhoneNumbers() {
        // Mirrors how initViews fills the list. For type 10000 with a nonzero qs_name, or for any
        // other type, nothing is added and the list stays empty. Only the list is changed here,
        // not the views.
        int securetyType = RequestSender.getConfig().getInt("double_authentication", 0);
        if (securetyType == 0) {
            phoneNumbers.add(getContext().getResources().getString(R.string.mobile_num));
            phoneNumbers.add(getContext().getResources().getString(R.string.unicom_num));
            phoneNumbers.add(getContext().getResources().getString(R.string.tele_num));
        } else if (securetyType == 10000 && RequestSender.getConfig().getInt("qs_name", 0) == 0) {
            for (String phone : getContext().getResources().getStringArray(R.array.register_phone_nums)) {
                phoneNumbers.add(phone);
            }
        }
    }

    @Override
    public void onBackground() {
        // Emptying the list makes every carrier tap a no-op until onForeground, updateView or
        // initViews fills it again.
        if (phoneNumbers != null) {
            phoneNumbers.clear();
        }
    }

    @Override
    public void onRemove() {
        // Recycling frees the bitmap's pixels. The field is nulled so that a later updateView sets
        // a null bitmap rather than a recycled one.
        if (logo != null) {
            logo.recycle();
            logo = null;
        }
        if (smsManager != null) {
            // Detaches this page from the SmsManager before dropping the reference.
            smsManager.removeListener(this);
            smsManager = null;
        }
    }
    
    @Override
    public void onClick(View v) {
        ModuleMessenger messager = RequestSender.getModuleMessenger();
        String instanceKey = null;
        // Each carrier tap needs the list to reach that carrier's index. After a united reply, for
        // example, the list holds one number, so only the mobile entry sends. A tap that fails its
        // size check sets no key and so reports nothing.
        if (v == mobileLayout && phoneNumbers.size() >= 1) {
            sendSms(phoneNumbers.get(MOBILE_CODE_INDEX)); // 移动,第一个手机号
                                                    // 中国移动
            instanceKey = "smsregister.yidong";
        } else if (v == unicomLayout && phoneNumbers.size() >= 2) {
            sendSms(phoneNumbers.get(UNICOM_CODE_INDEX));
            instanceKey = "smsregister.liantong";

        } else if (v == teleLayout && phoneNumbers.size() >= 3) {
            sendSms(phoneNumbers.get(TELE_CODE_INDEX));
            instanceKey = "smsregister.dianxin";

        } else if (v == backButton) {
            instanceKey = "smsregister.back";
            activity.goBack();
        }
        // Only taps that set a key are reported, each with a count of 1 and the messenger's
        // current state.
        if (messager != null && instanceKey != null) {
            messager.report(instanceKey , 1, ModuleMessenger.getCurrentState());
        }

    }

    private void sendSms(String code) {
        // ACTION_SENDTO with an sms: URI opens a messaging app addressed to code; the sms_body
        // extra pre-fills the text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
                .parse("sms:" + code));
        int securetyType = RequestSender.getConfig().getInt(
                "double_authentication", 0);
        // Types 0 and 10000 use different body prefixes; any other type opens the message with no
        // body.
        if (securetyType == 0) {
            intent.putExtra("sms_body", getContext().getResources().getString(
                    R.string.prefix_pwd));
        }else if (securetyType == 10000) {
        	intent.putExtra("sms_body", getContext().getResources().getString(
                    R.string.prefix_pwd_qs));
        }
        ((Activity) getContext()).startActivityForResult(intent, 0);

    }
    
 
    private void openSmsUrl(int qsName) {
        // Loads only for a nonzero qsName. The URL is the resource base plus ?qs_name=<qsName>;
        // qsName 7, for example, appends ?qs_name=7. smsManager must already exist, and initViews
        // creates it just before calling this.
        if (qsName != 0) {
            String url = getContext().getResources().getString(R.string.xingye_sms_url) + "?qs_name=" + qsName;
             smsManager.loadUrl(url , null, getContext().getResources().getString(R.string.qs_get_sms_registe_tip));
        }
    }
    
    

    @Override
    public void handleStruct(ResponseNode struct) {
        // Only FieldTable replies are used, and each one replaces registerInfo. isUnited is true
        // only when the first isUnited value is exactly "true". A missing number field leaves that
        // member at its SmsRegisterInfo default.
        if (struct instanceof FieldTable) {
            registerInfo = new SmsRegisterInfo();
            FieldTable fieldsStruct = (FieldTable) struct;
            if (fieldsStruct.getValues("isUnited") != null
                    && "true".equals(fieldsStruct.getValues("isUnited")[0])) {
                registerInfo.isUnited = true;
            } else {
                registerInfo.isUnited = false;
            }
            if (fieldsStruct.getValues("mobile_num") != null) {
                String mobileNum = fieldsStruct.getValues("mobile_num")[0];
                registerInfo.mobileNum = mobileNum;
            }
            if (fieldsStruct.getValues("unicom_num") != null) {
                String unicomNum = fieldsStruct.getValues("unicom_num")[0];
                registerInfo.unicomNum = unicomNum;
            }
            if (fieldsStruct.getValues("tele_num") != null) {
                String teleNum = fieldsStruct.getValues("tele_num")[0];
                registerInfo.teleNum = teleNum;
            }
            // View.post queues the follow-up work on the UI thread, whichever thread called
            // handleStruct.
            post(new SmsInfoRunnable(this));
        }
    }

    @Override
    public void changeInfoStatus(int status) {
        // The status value is passed straight to showErrorNotice.
        showErrorNotice(status);
    }

    protected void showErrorNotice(int status) {
        // Statuses 4 and 5 show the same notice; any other status shows nothing.
        switch (status) {
        case 4:
            showNotice(getContext().getResources().getString(R.string.notice), 
                    getContext().getResources().getString(R.string.qs_get_sms_register_err_info));
            break;
        case 5:
            showNotice(getContext().getResources().getString(R.string.notice), 
                    getContext().getResources().getString(R.string.qs_get_sms_register_err_info));
            break;
        }
    }
    private void showNotice(CharSequence title, CharSequence contents) {
        // Posted so the dialog is built on the UI thread.
        post(new SmsNoticeRunnable(this,title,contents));
    }

    /*
     * 构建手机号向量
     */
    private List<String> buildPhoneNumbers(int qsName) {
        // With no server data, or with qs_name 0, the list is the resource array as it is.
        // Otherwise it always has three entries in carrier order, with "#" for a blank number. For
        // example, mobileNum "A" with a blank or all-space unicomNum and teleNum gives ["A", "#",
        // "#"].
        List<String> phoneNumbers = new ArrayList<String>();
        if (registerInfo == null || qsName == 0) {
            String[] phoneArray = getContext().getResources().getStringArray(
                    R.array.register_phone_nums);
            for (String phone : phoneArray) {
                phoneNumbers.add(phone);
            }
        } else {
            if (!"".equals(registerInfo.mobileNum.trim())) {
                phoneNumbers.add(registerInfo.mobileNum);
            } else {
                phoneNumbers.add("#");
            }
            if (!"".equals(registerInfo.unicomNum.trim())) {
                phoneNumbers.add(registerInfo.unicomNum);
            } else {
                phoneNumbers.add("#");
            }
            if (!"".equals(registerInfo.teleNum.trim())) {
                phoneNumbers.add(registerInfo.teleNum);
            } else {
                phoneNumbers.add("#");
            }
        }
        return phoneNumbers;
    }

    private void initViews() {
        // The list is created first, so the rest of the page can rely on it being non-null once
        // inflation has finished.
        phoneNumbers = new Vector<String>();
        activity = (LoginAndRegisterActivity)getContext();
        mobileLayout = (RelativeLayout) findViewById(R.id.btn_mobile);
        mobileLayout.setOnClickListener(this);
        unicomLayout = (RelativeLayout) findViewById(R.id.btn_link);
        unicomLayout.setOnClickListener(this);
        teleLayout = (RelativeLayout) findViewById(R.id.btn_tele);
        teleLayout.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        
        
        int securetyType = RequestSender.getConfig().getInt(
                "double_authentication", 0);
        TextView noticeText = (TextView) findViewById(R.id.sms_register_notice);
        TextView pwdNotice = (TextView) findViewById(R.id.register_pwd_notice);
        
        // Type 10000 replaces both notice texts; other types keep the layout's own texts.
        if (securetyType == 10000) {
            noticeText.setText(getContext().getResources().getString(R.string.sms_register_notice_qs));
            pwdNotice.setText(getContext().getResources().getString(R.string.register_pwd_qs));
        }
        securetyType = RequestSender.getConfig().getInt("double_authentication", 0);

        // Type 0 uses three fixed resource numbers in carrier order, and the title and number
        // views are not looked up.
        if (securetyType == 0) {
            phoneNumbers.clear();
            phoneNumbers.add(getContext().getResources().getString(R.string.mobile_num));
            phoneNumbers.add(getContext().getResources().getString(R.string.unicom_num));
            phoneNumbers.add(getContext().getResources().getString(R.string.tele_num));
        }else if (securetyType == 10000) {
            mobileTitle = (TextView) findViewById(R.id.yidong);
            unicomTitle = (TextView) findViewById(R.id.liantong);
            teleTitle = (TextView) findViewById(R.id.dianxin);
            
            mobileNumberText = (TextView) findViewById(R.id.yidongNum);
            unicomNumberText = (TextView) findViewById(R.id.liantongNum);
            teleNumberText = (TextView) findViewById(R.id.dianxinNum);
            
            mobileNumberText.setText("");
            unicomNumberText.setText("");
            teleNumberText.setText("");
            
            // The SmsManager is created, and this page registered as its listener, before
            // openSmsUrl, which needs it.
            smsManager = new SmsManager(getContext(), "SmsRegister");
            smsManager.addListener(this);
            int qsName = RequestSender.getConfig().getInt("qs_name", 0 );
            if (qsName == 0) {
            	// The carrier view triples match the phone array by position, so the array may
            	// have at most three entries. An empty entry hides that carrier's layout and title
            	// but is still added to the list, which keeps later indexes aligned. ["A", "",
            	// "C"] shows the first and third entries and hides the middle one.
            	CarrierViews[] carrierViews = {
                        new CarrierViews(mobileLayout, mobileTitle, mobileNumberText),
                        new CarrierViews(unicomLayout, unicomTitle, unicomNumberText),
                        new CarrierViews(teleLayout, teleTitle, teleNumberText)
                    };
                String[] phoneArray = getContext().getResources().getStringArray(
                        R.array.register_phone_nums);
                phoneNumbers.clear();
                for (int i = 0; i < phoneArray.length; i++) {
                    phoneNumbers.add(phoneArray[i]);
                    if (phoneArray[i] == null || phoneArray[i].length() == 0) {
                        carrierViews[i].layout.setVisibility(View.GONE);
                        carrierViews[i].titleText.setVisibility(View.GONE);
                    } else {
                        carrierViews[i].numberText.setText(phoneArray[i]);
                    }
                }
            } else{
            	// With a nonzero qs_name the list stays empty until updateView fills it from
            	// server data.
            	openSmsUrl(qsName);
            }
       
        }
    }
    
    /*
     * 根据是否一号通刷新页面显示内容
     */
    private void updateView() {
        // The list is rebuilt from scratch: it is cleared here and refilled only if registerInfo
        // exists. Without registerInfo it stays empty and carrier taps do nothing.
        List<String> phoneNumbers = buildPhoneNumbers(RequestSender.getConfig().getInt("qs_name", 0 ));
        this.phoneNumbers.clear();
        if (registerInfo != null) {
            // A united reply reduces the page to the single mobile entry: relabelled with the
            // register title, showing registerInfo.mobileNum and the logo. The list then holds
            // just that number.
            if (registerInfo.isUnited) {
                if (mobileTitle != null) {
                    mobileTitle.setText(getContext().getResources().getString(R.string.sms_register_title));
                }
                if (mobileNumberText != null) {
                    mobileNumberText.setText(registerInfo.mobileNum);
                }
                unicomLayout.setVisibility(View.GONE);
                if (unicomTitle != null) {
                    unicomTitle.setVisibility(View.GONE);
                }
                if (teleLayout != null) {
                    teleLayout.setVisibility(View.GONE);
                }
                if (teleTitle != null) {
                    teleTitle.setVisibility(View.GONE);
                }
                ImageView imageView = (ImageView) findViewById(R.id.img1);
                imageView.setImageBitmap(logo);
                this.phoneNumbers.add(registerInfo.mobileNum);

            } else {

                // Entries equal to "#" hide their carrier's layout and title but stay in the list,
                // so indexes still match the *_CODE_INDEX constants; other entries are written to
                // the number view. The list from buildPhoneNumbers must have at most three entries
                // for this indexing.
                CarrierViews[] carrierViews = {
                new CarrierViews(mobileLayout, mobileTitle, mobileNumberText),
                new CarrierViews(unicomLayout, unicomTitle, unicomNumberText),
                new CarrierViews(teleLayout, teleTitle, teleNumberText)
                };

                for (int i = 0; i < phoneNumbers.size(); i++) {
                    this.phoneNumbers.add(phoneNumbers.get(i));
                    if ("#".equals(phoneNumbers.get(i))) {
                        carrierViews[i].layout.setVisibility(View.GONE);
                        carrierViews[i].titleText.setVisibility(View.GONE);
                    } else {
                        carrierViews[i].numberText.setText(phoneNumbers.get(i));
                    }
                }
                
            }
        }
    }
    
    // 用来表示相关联的三个View，因为基本逻辑就是“若其中一个出现异动，其它两个亦是如此”
    class CarrierViews {
        /**
         * The layout, title and number view of one carrier, addressed together by position in
         * initViews and updateView.
         */
        public RelativeLayout layout;

        public TextView titleText;

        public TextView numberText;

        public CarrierViews(RelativeLayout layout, TextView titleText,
                TextView numberText) {
            this.layout = layout;
            this.titleText = titleText;
            this.numberText = numberText;
        }
    }
}
