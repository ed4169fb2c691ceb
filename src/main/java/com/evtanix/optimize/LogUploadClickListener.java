/*
 * Acts on a choice from a maintenance dialog according to the item index it reports. Index 0
 * clears the host's cache, 1 and 2 build a log-upload URL for LogUploader, 6 shows logs, 7 reloads
 * the host, and 8 sends a new request through DataRequestManager. Any other index, including 3 to
 * 5, does nothing. The host's activity supplies both the resources and the context passed to
 * LogUploader.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.plat.android.R;

class LogUploadClickListener implements DialogInterface.OnClickListener {
    
    final ActivityHost host;
    
    LogUploadClickListener(ActivityHost host){
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:// clear cache.
            {
                host.clearCache();
                break;
            }
            case 1: // upload log.
            {
                StringBuffer buffer = new StringBuffer();
                String userName;
                // Each null step in the user info falls back to an empty string. With no user info
                // the URL ends in "&username=&userid=", and the upload still runs.
                if (RequestSender.getUserInfo() == null)
                    userName = "";
                else if (RequestSender.getUserInfo().getUserName() == null)
                    userName = "";
                else
                    userName = RequestSender.getUserInfo().getUserName();
                String openId;
                if (RequestSender.getUserInfo() == null)
                    openId = "";
                else if (RequestSender.getUserInfo().getUserId() == null)
                    openId = "";
                else
                    openId = RequestSender.getUserInfo().getUserId();
                // No '?' or '&' is inserted before platform=, so the upload_log_url resource must
                // end where a parameter can begin. The values are appended as they are, without
                // URL encoding.
                buffer.append(host.activity.getResources().getString(R.string.upload_log_url)).append("platform=gphone").append("&appver=").append("G037.08.55.1.32")
                        .append("&username=").append(userName).append("&userid=").append(openId);

                LogUploader.getInstance().uploadLog(host.activity, buffer.toString(), userName);
                break;
            }
            case 2: // quick upload.
            {
                StringBuffer buffer = new StringBuffer();
                String username;
                if (RequestSender.getUserInfo() == null)
                    username = "";
                else if (RequestSender.getUserInfo().getUserName() == null)
                    username = "";
                else
                    username = RequestSender.getUserInfo().getUserName();
                String userid;
                if (RequestSender.getUserInfo() == null)
                    userid = "";
                else if (RequestSender.getUserInfo().getUserId() == null)
                    userid = "";
                else
                    userid = RequestSender.getUserInfo().getUserId();
                buffer.append(host.activity.getResources().getString(R.string.upload_log_url)).append("platform=gphone").append("&appver=").append("G037.08.55.1.32")
                        .append("&username=").append(username).append("&userid=").append(userid);

                // Builds the same URL as case 1 but passes it to uploadLogQuietly.
                LogUploader.getInstance().uploadLogQuietly(host.activity, buffer.toString(), username);
                break;
            }
            case 6: // show logs.
            {
                LogUploader.getInstance().showLogs(host.activity);
                break;
            }
            case 7: // reload.
            {
                host.reload();
                break;
            }
            case 8:// send new request
                // Does not use the host; the request goes through the DataRequestManager
                // singleton.
                DataRequestManager.getInstance().request();
                break;
            default:
                break;
        }

    }

}
