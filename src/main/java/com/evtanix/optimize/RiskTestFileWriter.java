/*
 * Writes the risk test's file content as UTF-8 to its private app file, then sends message 1 to
 * the test's handler. On an IOException the stack trace is printed and no message is sent. The
 * finally block closes whichever streams were opened.
 */
package com.evtanix.optimize;

import android.content.Context;

import com.evtanix.android.weituo.component.otc.OTCRiskTest;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class RiskTestFileWriter implements Runnable {
    final OTCRiskTest riskTest;
    FileOutputStream outputStream;
    OutputStreamWriter writer;

    public RiskTestFileWriter(OTCRiskTest test) {
        riskTest = test;
    }

    @Override
    public void run() {
        try {
            outputStream = riskTest.getContext().openFileOutput(OTCRiskTest.getFileName(riskTest), Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(outputStream, "UTF-8");
            writer.write(OTCRiskTest.getFileContent(riskTest));
            writer.flush();
            writer.close();
            // Reached only when writing, flushing and closing all succeed.
            OTCRiskTest.getHandler(riskTest).sendEmptyMessage(1);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
