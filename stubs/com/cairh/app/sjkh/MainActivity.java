// Stand-in for the outside account-opening SDK's entry activity (com.cairh.app.sjkh.MainActivity),
// written for this project: the app starts it with the kind of opening ("type") in its intent;
// the stand-in shows that it was opened and the extras it was handed, one "key=value" a line.
package com.cairh.app.sjkh;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Set;
import java.util.TreeSet;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("Account opening (stand-in)");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Set<String> keys = new TreeSet<String>(extras.keySet());
            for (String key : keys) {
                text.append('\n').append(key).append('=').append(extras.get(key));
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
