/*
 * Writes the owner's file content into app-private internal storage under the owner's file name
 * and charset, then sends empty message 1 to the owner's handler; an IOException is only printed.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.yhlc.YhlcRiskTest;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class WriteFileTask implements Runnable {

   final YhlcRiskTest owner;
   FileOutputStream fileStream;
   OutputStreamWriter writer;

   public WriteFileTask(YhlcRiskTest owner) {
      this.owner = owner;
   }

   public void run() {
      try {
         // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file of that name.
         fileStream = this.owner.getContext().openFileOutput(YhlcRiskTest.getFileName(this.owner), 0);
         writer = new OutputStreamWriter(this.fileStream, YhlcRiskTest.getCharsetName(this.owner));
         writer.write(YhlcRiskTest.getFileContent(this.owner));
         writer.flush();
         writer.close();
         YhlcRiskTest.getHandler(this.owner).sendEmptyMessage(1);
         return;
      } catch (IOException e) {
         e.printStackTrace();
      }finally {
		// Closes the writer again if the write threw; closing a writer that is already closed has
		// no effect.
		try {
			if (writer != null) writer.close();
		} catch(IOException io) {
			io.printStackTrace();
		}
      }
   }
}
