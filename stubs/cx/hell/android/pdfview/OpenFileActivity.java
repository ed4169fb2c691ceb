// Stand-in for the outside PDF viewer's activity (cx.hell.android.pdfview.OpenFileActivity),
// written for this project: the app starts it with a PDF file's address as the intent's data;
// the stand-in shows that it was opened and the file it was handed.
package cx.hell.android.pdfview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

public class OpenFileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri file = getIntent().getData();
        TextView view = new TextView(this);
        view.setText("PDF viewer (stand-in)\n" + (file == null ? "" : file.getPath()));
        setContentView(view);
    }
}
