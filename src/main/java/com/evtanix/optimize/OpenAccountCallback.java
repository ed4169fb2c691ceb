/*
 * Confirm callback for an alert that launches the account-opening activity. It builds an explicit
 * intent whose target package and class names come from string resources, attaches a license
 * string and three LN_ fields as extras, and starts it from the login view's context.
 */
package com.evtanix.optimize;

import android.content.ComponentName;
import android.content.Intent;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * 打开开户界面
 */
public class OpenAccountCallback implements AlertHelper.OnConfirmListener {
    final WeituoLogin login;

    public OpenAccountCallback(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context used is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String license = "YURITjRFd0p1MDhxNnFXPU9jtHzMK1SoK1gSPxaCZGV5WSTGqGyhMBAKXKhCGSg5Ft7PyqIkgwU9MB1VYYJTO21dnIuCxQSRHce2jWXFIqz7uDYoKZcIl3pTQCd3B4zOGUigI03VPrWcIf9AFghTfTr9QVv9faQkOrFJXIFPTwD4u4S2RJUbveTfW8VNQATkOQFpDtaLSJVVPQNryJjkJ8VrMDUIrjeTKPuCYYnefKDwBmFuXcU9sBSsPuHajv5fhLC2GpewyGFju4MiKGI9FoSdm05mkUU8yE3jeMsmoY2vgiRqa9yiVpv6e2wkptjSA8EuC1TtzTG8Qb3tReTdvUo0mbZeOTF6KmNnazkqk53ayMckYThnxZqkbSRfwb7nJrY8";
        intent.putExtra("License", license);
        intent.putExtra("LN_organizationName", "example");
        intent.putExtra("LN_countryName", "cn");
        intent.putExtra("LN_pkcs9_emailAddress", "service@broker.example");
        // Package and activity class come from resources, so the target can be changed without
        // touching this code.
        intent.setComponent(new ComponentName(login
                .getResources().getString(
                        R.string.packagename_openaccount), login
                .getResources().getString(
                        R.string.main_openaccount)));
        login.getContext().startActivity(intent);
    }
}
