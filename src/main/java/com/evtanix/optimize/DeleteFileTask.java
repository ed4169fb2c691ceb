/*
 * Deletes the stored file when run, but only if it exists and is a regular file; directories and
 * missing paths are skipped.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

import java.io.File;

public class DeleteFileTask implements Runnable {

   final YhlcRiskTest owner;
   final File file;

   public DeleteFileTask(YhlcRiskTest owner, File file) {
      this.owner = owner;
      this.file = file;
   }

   public void run() {
      if (this.file.exists() && this.file.isFile()) {
         this.file.delete();
      }

   }
}
