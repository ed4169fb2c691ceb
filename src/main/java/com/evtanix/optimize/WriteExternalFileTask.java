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
      File localFile1 = this.owner.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
      if (localFile1 != null) {
         File localFile2 = new File(localFile1, YhlcRiskTest.getFileName(this.owner));
         if (localFile2 != null) {
            try {
               if (!localFile1.exists()) {
                  localFile1.mkdirs();
               }

               String pathString = localFile2.getAbsolutePath();
               File localFile3 = new File(pathString);
               if (!localFile3.exists()) {
                  localFile3.createNewFile();
               }

               FileOutputStream localFileOutputStream = new FileOutputStream(pathString);
               try {
                  OutputStreamWriter localOutputStreamWriter = new OutputStreamWriter(localFileOutputStream, YhlcRiskTest.getCharsetName(this.owner));
                  localOutputStreamWriter.write(YhlcRiskTest.getFileContent(this.owner));
                  localOutputStreamWriter.flush();
                  localOutputStreamWriter.close();
               } finally {
                  localFileOutputStream.close();
               }
               Message localMessage = new Message();
               localMessage.what = 1;
               YhlcRiskTest.getHandler(this.owner).sendMessage(localMessage);
               return;
            } catch (IOException localIOException) {
               localIOException.printStackTrace();
               return;
            }
         }

      }
   }
}
