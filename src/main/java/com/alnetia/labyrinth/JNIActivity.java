package com.alnetia.labyrinth;

import android.os.Bundle;

import com.alnetia.tf.TfActivity;

public class JNIActivity extends TfActivity {
    /** Called when the activity is first created. */
    @Override protected void onCreate(Bundle icicle) {
        // Must match this app's package, or TfActivity.onCreate throws at startup.
        super.onCreate(icicle, "com.alnetia.labyrinth");
    }
}
