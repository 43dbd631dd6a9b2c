package com.mirebex.ieatwell.app.Activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity, so that a screen can set its Toolbar as the
 * action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
