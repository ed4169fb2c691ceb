package com.evtanix.optimize;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A server question as a two-button dialog: the message's caption and text, "取消" closing it
 * and "确定" going to the page named by {@link #setRequestInfo} with the product. Build the
 * dialog from {@link #getBuilder()}.
 */
public class ConfirmDialog {
    private final AlertDialog.Builder builder;
    private int frameId = -1;
    private String param;

    public ConfirmDialog(Context context, DataMessage message) {
        String title = "提示";
        String content = "";
        if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            if (error.getCaption() != null && error.getCaption().length() > 0) {
                title = error.getCaption();
            }
            if (error.getContent() != null) {
                content = error.getContent();
            }
        }
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (frameId != -1) {
                            RequestPacket packet = new RequestPacket(1, frameId);
                            packet.addParam(new RequestParam(0, param));
                            RequestSender.executePacket(packet);
                        }
                    }
                });
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    /**
     * "确定" goes to frame frameId with the param "code|name|type|pageId" (type 0), e.g. the
     * electronic contract of a bank wealth product: (3810, code, name, "djelectron", 20373).
     */
    public void setRequestInfo(int frameId, String productCode, String productName, String type, int pageId) {
        this.frameId = frameId;
        this.param = productCode + "|" + productName + "|" + type + "|" + pageId;
    }
}
