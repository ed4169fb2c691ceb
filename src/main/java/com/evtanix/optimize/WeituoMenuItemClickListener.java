/*
 * Dispatches a tap on the host's trade menu by the menu id of the tapped adapter item. Most ids
 * become a RequestMessage sent through RequestSender. Some are wrapped with the id as a
 * RequestParam and retargeted to a shared page. Others first check login state or function-config
 * values equal to 10000, and may send a preliminary request or a handler message instead. Whatever
 * the branch, the tapped item's name is then reported under tabName and the shared report map is
 * cleared.
 */
package com.evtanix.optimize;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.ListMenuItem;
import com.evtanix.android.weituo.component.WeituoHost;

public class WeituoMenuItemClickListener implements AdapterView.OnItemClickListener {
    final WeituoHost host;

    public WeituoMenuItemClickListener(WeituoHost host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This message is built with target 2602 for every tap. Branches that retarget it reuse
        // this object, while others send fresh messages.
        RequestMessage request = new RequestMessage(0, 2602);
        int clickid = ((ListMenuItem.MenuItemData) WeituoHost.getMenuAdapter(this.host).getItem(position)).menuId;
        // This is read for every tap, though only the 2621 branch uses it.
        int userState = RequestSender.getFunctionManager().getValue("is_yzzz_sign_agreement", 0);
        // These six ids all go to target 2642, with the tapped id carried as RequestParam(5, id).
        if (clickid == 2642 || clickid == 2643 || clickid == 2644 || clickid == 2645 || clickid == 2668 || clickid == 10000) {
            RequestParam param = new RequestParam(5, clickid);
            request.setTargetId(2642);
            request.setParam(param);
            RequestSender.send(request);
        } else if (clickid == 2647) {
            try {
                // A fresh instance id is registered first. If that throws, the trace is printed
                // and the branch goes on with the previous id.
                WeituoHost.setInstanceId(this.host, InstanceRegistry.getInstanceId(this.host));
            } catch (RequestException e) {
                e.printStackTrace();
            }
            DataManager dataManager = SessionManager.getInstance().getDataManager();
            // The order matters. With no login, the host goes to the login page; with an rzrq
            // login, 2647 opens directly. A host that skips rzrq login sends 2602/1989 with a
            // single control field. In every other case, a message with what=1 and obj 3051 goes
            // to the host's handler.
            if (!dataManager.isLoggedIn()) {
                WeituoHost.gotoLogin(this.host);
            } else if (dataManager.isRzrqLoggedIn()) {
                RequestSender.send(new RequestMessage(0, 2647));
            } else if (this.host.isSkipRzrqLogin()) {
                RequestSender.request(2602, 1989, WeituoHost.getInstanceId(this.host), "reqctrl=2020\nctrlcount=1\nctrlid_0=2916\nctrlvalue_0=1");
            } else {
                Message message = new Message();
                message.obj = 3051;
                message.what = 1;
                this.host.handler.sendMessage(message);
            }
        } else if (clickid == 65001) {
            this.host.showLogoutDialog(request);
        } else if (clickid == 3010) {
            try {
                WeituoHost.setInstanceId(this.host, InstanceRegistry.getInstanceId(this.host));
            } catch (RequestException e) {
                e.printStackTrace();
            }
            // Unless is_jhlc_competence_judge equals 10000, only request 2983/20236 is sent and
            // 3010 is not opened here. When it equals 10000, 3010 is opened, preceded by request
            // 2604/20257 if need_to_querry_fund_company also equals 10000.
            if (RequestSender.getFunctionManager().getValue("is_jhlc_competence_judge", 0) != 10000) {
                RequestSender.request(2983, 20236, WeituoHost.getInstanceId(this.host), "");
            } else {
                if (RequestSender.getFunctionManager().getValue("need_to_querry_fund_company", 0) == 10000) {
                    try {
                        WeituoHost.setInstanceId(this.host, InstanceRegistry.getInstanceId(this.host));
                    } catch (RequestException e) {
                        e.printStackTrace();
                    }
                    RequestSender.request(2604, 20257, WeituoHost.getInstanceId(this.host), "");
                }
                RequestSender.send(new RequestMessage(0, clickid));
            }
        } else if (clickid == 3058 || clickid == 3056) {
            // Ids 3058 and 3056 share target 3063, which receives the tapped id as its parameter.
            RequestParam param = new RequestParam(5, clickid);
            request.setTargetId(3063);
            request.setParam(param);
            RequestSender.send(request);
        } else if (clickid == 2987) {
            WeituoHost.gotoMenuPage(this.host, clickid);
        } else if (clickid == 3457) {
            // The extra request 2604/21793 goes out first only when jjphyw_cxjjxx equals 10000.
            // Target 3457 is sent in every case, on the reused message.
            if (RequestSender.getFunctionManager().getValue("jjphyw_cxjjxx", 0) == 10000) {
                RequestSender.request(2604, 21793, WeituoHost.getInstanceId(this.host), "");
            }
            request.setTargetId(clickid);
            RequestSender.send(request);
        } else if (clickid == 3075) {
            // This follows the same login-state ladder as 2647. A second-account login opens 3601,
            // and account-login config 10000 shows the account-login dialog. Otherwise a message
            // with what=5 and obj 3075 goes to the handler, taken from Message.obtain's pool,
            // whereas the 2647 branch allocates one.
            DataManager dataManager = SessionManager.getInstance().getDataManager();
            if (!dataManager.isLoggedIn()) {
                WeituoHost.gotoLogin(this.host);
            } else if (dataManager.isSecondAccountLoggedIn()) {
                RequestSender.send(new RequestMessage(0, 3601));
            } else if (WeituoHost.getAccountLoginConfig(this.host) == 10000) {
                WeituoHost.showAccountLoginDialog(this.host);
            } else {
                Message msg = Message.obtain();
                msg.obj = 3075;
                msg.what = 5;
                this.host.handler.sendMessage(msg);
            }
        } else if (clickid == 3641) {
            WeituoHost.requestByConfig(this.host, "otc_for_kcbp", 3641, 22283);
        } else if (userState == 10000 && clickid == 2621) {
            try {
                // Registration and request share one try here, so a failed registration sends
                // nothing.
                WeituoHost.setInstanceId(this.host, InstanceRegistry.getInstanceId(this.host));
                RequestSender.request(2621, 22421, WeituoHost.getInstanceId(this.host), "");
            } catch (RequestException e) {
                e.printStackTrace();
            }
        } else if (clickid == 3052) {
            // Target 3040 receives 3052 as its parameter, on the reused message.
            request.setParam(new RequestParam(5, Integer.valueOf(clickid)));
            request.setTargetId(3040);
            RequestSender.send(request);
        } else if (view instanceof ListMenuItem) {
            if (clickid == 3200 || clickid == 3068) {
                // When is_kfsjj_competence_judge equals 10000, both ids open 3200 with the id as
                // their parameter. Otherwise only request 2604/2037 is sent, and nothing is sent
                // if the instance id can't be registered.
                if (RequestSender.getFunctionManager().getValue("is_kfsjj_competence_judge", 0) == 10000) {
                    request.setParam(new RequestParam(5, Integer.valueOf(clickid)));
                    request.setTargetId(3200);
                    RequestSender.send(request);
                } else {
                    try {
                        WeituoHost.setInstanceId(this.host, InstanceRegistry.getInstanceId(this.host));
                        RequestSender.request(2604, 2037, WeituoHost.getInstanceId(this.host), "");
                    } catch (RequestException e) {
                        e.printStackTrace();
                    }
                }
            } else if (clickid == 3006 || clickid == 3008 || clickid == 3074) {
                // The target gets the tapped id, so for example 3074 opens 3005 with parameter
                // 3074.
                request.setParam(new RequestParam(5, Integer.valueOf(clickid)));
                request.setTargetId(3005);
                RequestSender.send(request);
            } else if (clickid == 3900 || clickid == 3903 || clickid == 3904 || clickid == 3905 || clickid == 3906 || clickid == 3907) {
                // Each of these six ids opens 3900 and passes itself as the parameter.
                request.setParam(new RequestParam(5, Integer.valueOf(clickid)));
                request.setTargetId(3900);
                RequestSender.send(request);
            } else if (clickid == 3812) {
                request.setParam(new RequestParam(5, Integer.valueOf(clickid)));
                request.setTargetId(3812);
                RequestSender.send(request);
            } else if (clickid == 400) {
                // Id 400 only shows a fixed message dialog on the host, and no request is sent.
                this.host.showMsgDialog("\u6682\u672a\u5f00\u653e\u6b64\u529f\u80fd\uff0c\u656c\u8bf7\u671f\u5f85");
            } else {
                // Any other id is sent as a new RequestMessage targeting that same id.
                RequestSender.send(new RequestMessage(0, clickid));
            }
        }
        // Report the clicked tab for statistics
        WeituoHost.getReportParams(this.host).put("tabName", WeituoHost.getMenuNames(this.host)[position]);
        // The tab name is looked up by the same position as the adapter item, so the names array
        // must stay aligned with the adapter and be at least as long.
        ClickReporter.getInstance(this.host.getContext()).report("", "", "", null, this.host.getContext(), WeituoHost.getReportParams(this.host), "trade_more");
        // Clearing the shared map after each report keeps tabName from carrying into the next
        // report.
        WeituoHost.getReportParams(this.host).clear();
    }
}
