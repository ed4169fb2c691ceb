/*
 * Self-rescheduling Runnable that drives the login page's verification-button countdown once per
 * second through the page's handler, reading and decrementing the countdown stored on the page.
 */
package com.evtanix.optimize;

import android.graphics.Color;

import com.evtanix.android.component.caitong.login.LoginQSNewCT;
import com.evtanix.plat.android.R;

public class LoginCountdownTask implements Runnable {
    final LoginQSNewCT loginPage;
    
    public LoginCountdownTask(LoginQSNewCT ct) {
        this.loginPage = ct;
    }

    @Override
    public void run() {
        // Only a tick where the countdown still equals the disable time disables and greys the
        // button, so the countdown must start at that value.
        if (LoginQSNewCT.getCountdown(this.loginPage) == LoginQSNewCT.getDisableTime(this.loginPage)) {
            LoginQSNewCT.getRegisterButton(this.loginPage).setEnabled(false);
            LoginQSNewCT.getRegisterButton(this.loginPage).setTextColor(Color.GRAY);
        }
        
        // With a disable time of 60, the button shows 60 down to 1 over 60 ticks; the 61st tick
        // sees 0, restores the label, the enabled state and the red colour, and stops reposting.
        if (LoginQSNewCT.getCountdown(this.loginPage) == 0) {
            LoginQSNewCT.getRegisterButton(this.loginPage).setText("验证");
            LoginQSNewCT.getRegisterButton(this.loginPage).setEnabled(true);
            LoginQSNewCT.getRegisterButton(this.loginPage).setTextColor(loginPage.getResources().getColor(R.color.red));
        } else {
            LoginQSNewCT.getRegisterButton(this.loginPage).setText(LoginQSNewCT.getVerifyCodeText(this.loginPage) + "(" + LoginQSNewCT.getCountdown(this.loginPage) + ")");
            LoginQSNewCT.decrementCountdown(this.loginPage);
            LoginQSNewCT.getHandler(this.loginPage).postDelayed(this, 1000L);
        }
    }
}
