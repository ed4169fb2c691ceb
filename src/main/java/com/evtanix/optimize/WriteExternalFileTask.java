/*
 * Writes the owner's file content into the app-specific Downloads directory on external storage,
 * using the owner's file name and charset. On success it sends message 1 to the owner's handler.
 * When the directory is unavailable or an IOException occurs, no message is sent.
 */
package com.evtanix.optimize;

import android.os.Environment;
import android.os.Message;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class WriteExternalFileTask implements Runnable {

   final YhlcRiskTest owner;

   public WriteExternalFileTask(YhlcRiskTest owner) {
      this.owner = owner;
   }

   public void run() {
      // getExternalFilesDir returns null when shared storage is not available, and that skips the
      // whole write.
      File downloadDir = this.owner.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
      if (downloadDir != null) {
         File targetFile = new File(downloadDir, YhlcRiskTest.getFileName(this.owner));
         if (targetFile != null) {
            try {
               if (!downloadDir.exists()) {
                  downloadDir.mkdirs();
               }

               String pathString = targetFile.getAbsolutePath();
               File file = new File(pathString);
               if (!file.exists()) {
                  file.createNewFile();
               }

               // Opening the stream truncates any existing file, so earlier content is replaced.
               FileOutputStream outputStream = new FileOutputStream(pathString);
               try {
                  OutputStreamWriter writer = new OutputStreamWriter(outputStream, YhlcRiskTest.getCharsetName(this.owner));
                  writer.write(YhlcRiskTest.getFileContent(this.owner));
                  writer.flush();
                  writer.close();
               } finally {
                  outputStream.close();
               }
               Message message = new Message();
               message.what = 1;
               YhlcRiskTest.getHandler(this.owner).sendMessage(message);
               return;
            } catch (IOException e) {
               e.printStackTrace();
               return;
            }
         }

      }
   }
}
