/*
 * A minimal activity that calls the persistable onCreate overload and reads one generated
 * styleable attribute index into a local.
 */
package com.lanralio.common_library;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;

public class TestActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        int autoScrollHeight_textColor = R.styleable.autoScrollHeight_textColor;
    }
}
