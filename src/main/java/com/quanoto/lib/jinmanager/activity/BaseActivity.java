package com.quanoto.lib.jinmanager.activity;

import android.app.Activity;

/** Base of the screens that use the framework action bar. */
public class BaseActivity extends Activity {
}
