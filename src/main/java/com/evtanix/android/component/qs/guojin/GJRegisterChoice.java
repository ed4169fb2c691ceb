/*
 * Registration chooser page: its three buttons go back, open the SMS registration page or open the
 * normal registration page, each through the hosting LoginAndRegisterActivity. Its lifecycle
 * callbacks are empty, so all of its behaviour lives in onFinishInflate and the click handler.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

public class GJRegisterChoice extends LinearLayout implements View.OnClickListener, ComponentLifecycle {

    private Button backButton;
    private Button smsRegisterButton;
    private Button normalRegisterButton;
    
    private LoginAndRegisterActivity activity;
    
    public GJRegisterChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GJRegisterChoice(Context context) {
        super(context);
    }
    
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // The context must be the LoginAndRegisterActivity; inflating this layout in any other
        // context makes the cast throw.
        activity = (LoginAndRegisterActivity)getContext();
        
        backButton = (Button)findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(this);
        
        smsRegisterButton = (Button)findViewById(R.id.btn_register_sms);
        smsRegisterButton.setOnClickListener(this);
        
        normalRegisterButton = (Button)findViewById(R.id.btn_register_nomal);
        normalRegisterButton.setOnClickListener(this);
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

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one call on the host activity. showPage gets the target layout id
        // and 0, the same way the normal registration page opens its disclaimer.
        if (v == backButton) {
            activity.goBack();
        } else if (v == smsRegisterButton) {
            activity.showPage(R.layout.page_guojin_sms_register, 0);
        } else if (v == normalRegisterButton) {
            activity.showPage(R.layout.page_guojin_normal_register, 0);
        }
    }

}
