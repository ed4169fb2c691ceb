/*
 * When run, sends message 2250, but only if the held text is non-blank and does not end with
 * "stocklist=".
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ChicangSetLayout;

public class ChicangStockListTask implements Runnable {
    final ChicangSetLayout layout;
    final String text;

    public ChicangStockListTask(ChicangSetLayout layout, String text) {
        this.layout = layout;
        this.text = text;
    }

    @Override
    public void run() {
        Logger.debug("sendlog", "ChicangSetLayout receive run " + this.text);
        // Null, empty and all-whitespace text stop here with nothing sent.
        if (this.text != null && !"".equals(this.text.trim())) {
            // For example, "a&stocklist=" ends with the key, so nothing is sent, while
            // "stocklist=1,2" does not, so 2250 goes out.
            boolean endsWith = this.text.endsWith("stocklist=");
            Logger.debug("sendlog", "ChicangSetLayout receive run" + endsWith);
            if (!endsWith) {
                RequestSender.send(new RequestMessage(1, 2250));
            }
        }
    }
}
