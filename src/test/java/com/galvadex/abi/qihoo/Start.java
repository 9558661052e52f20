package com.galvadex.abi.qihoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.sdk.baidu.BaiduSplashActivity;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.server.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * The host's part when the program is started here, with Robolectric as the device: it starts
 * the update server stand-in, creates the app from its manifest and the launcher activity, waits
 * until the splash hands over, starts the activity it names and prints what is on screen.
 * The tests start the program through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        UpdateServer server = startUpdateServer("1.0", 2, "");
        try {
            startSplash();
            Activity game = launch();
            System.out.println("on screen: " + game.getClass().getName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + textOf(dialog.getWindow().getDecorView()));
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop();
        }
    }

    /** The update server stand-in on the address that the manifest's gp_update_server names. */
    static UpdateServer startUpdateServer(String newVersion, int control, String description) throws Exception {
        int port = new URL(ManifestUtils.getManifestMetaData().getString("gp_update_server")).getPort();
        UpdateServer server = new UpdateServer(port, newVersion, control, description, new byte[4096]);
        server.start();
        return server;
    }

    static BaiduSplashActivity startSplash() {
        return Robolectric.buildActivity(BaiduSplashActivity.class).setup().get();
    }

    /** Waits until an activity asks to start another, then creates that one and shows it. */
    static Activity launch() throws Exception {
        return launchController().get();
    }

    static ActivityController<? extends Activity> launchController() throws Exception {
        Intent next = awaitStartedActivity();
        Class<? extends Activity> clazz = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(clazz, next).setup();
    }

    static Intent awaitStartedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds, for 15 s at the most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
