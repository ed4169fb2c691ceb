package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * The delete icon of a kept account in the sign-in's list: the account is forgotten and the list
 * shows the others.
 */
public class DeleteAccountClickListener implements View.OnClickListener {
    final WeituoLogin.AccountListAdapter adapter;
    final WeituoAccountInfo info;

    public DeleteAccountClickListener(WeituoLogin.AccountListAdapter adapter, WeituoAccountInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        WeituoInfoManager manager = WeituoLogin.getWeituoInfoManager(adapter.login);
        manager.removeInfo(info);
        manager.sync();
        adapter.notifyDataSetChanged();
    }
}
