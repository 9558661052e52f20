package com.veltevio.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * The loading screen shown while calls wait for the plugin; GPApiImpl closes it through instance.
 */
public class PluginActivity extends Activity {

    public static PluginActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(new ProgressBar(this));
    }
}
