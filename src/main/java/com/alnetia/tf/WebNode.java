/*
 * Three static handles: a newer activity overwrites them, so readers see whichever was set last.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

/** The activity, handler and layout of the current TfActivity, set by its onCreate. */
public class WebNode {
    public static Activity activity;
    public static Handler main_handler;
    public static RelativeLayout view_group;
}
