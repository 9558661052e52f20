package com.veltevio.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevio.sdk.util.LogTool;
import com.veltevio.sdk.util.ManifestUtils;

/**
 * The channel's launcher: a subclass does its own start-up work, then calls finishSplash and
 * finishInit to hand over to the game activity named by lilith_single_game_activity_class.
 */
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    /** Whether the SDK's own splash picture is shown; none ships with this program. */
    protected static boolean GP_SPLASH_ON = true;

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    protected void finishSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    protected void finishInit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String gameActivity = ManifestUtils.getManifestMetaData().getString("lilith_single_game_activity_class");
                    startActivity(new Intent(mContext, Class.forName(gameActivity)));
                } catch (ClassNotFoundException e) {
                    LogTool.e(TAG, "game activity not found: " + e.getMessage());
                }
            }
        });
    }
}
