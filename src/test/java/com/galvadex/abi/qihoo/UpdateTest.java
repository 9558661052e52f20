/*
 * Starts the launcher against a local update server and checks the dialog that the update check
 * raises. The version, control code and description given to the server decide whether a dialog
 * shows, whether it can be cancelled, what its button does, and whether the splash then starts
 * UnityLibrary. Helpers find the dialog's button by its tag -1 and its ProgressBar by walking the
 * view tree. Download tests click the button, then run the main looper with Start.await until the
 * button or bar changes. Any replacement HttpServer binds the port that gp_update_server names, so
 * the server that answered the check must be stopped first.
 */
package com.galvadex.abi.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.veltevio.sdk.config.FilePath;
import com.veltevio.sdk.util.ManifestUtils;
import com.veltevio.server.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/** The update check at launch, against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** Starts the launcher and returns the update dialog once it shows. */
    static Dialog updateDialog() throws Exception {
        Start.startSplash();
        // The main looper runs until ShadowDialog has recorded a dialog; a launch that shows none
        // fails here with "timed out" after about 15 s.
        Start.await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog of a required update, with the server stopped once it has answered. */
    static Dialog updateDialogWithServerGone() throws Exception {
        UpdateServer server = Start.startUpdateServer("1.1", 1, "required");
        try {
            return updateDialog();
        } finally {
            // Stops the server once the dialog is up, so a later click finds nothing on the port,
            // and another HttpServer can bind it.
            server.stop();
        }
    }

    static TextView button(Dialog dialog) {
        // findViewWithTag compares tags with equals, so the autoboxed Integer -1 matches a view
        // tagged with the int -1.
        return dialog.getWindow().getDecorView().findViewWithTag(-1);
    }

    static ProgressBar progressBar(View view) {
        // Depth-first in child order: the first ProgressBar found is returned, and null means the
        // tree has none.
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ProgressBar bar = progressBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    static void assertHandsOverWithoutDialog() throws Exception {
        // The latest dialog before launching may come from an earlier launch in the same test; if
        // it is still the latest afterwards, no new dialog was shown.
        Dialog before = ShadowDialog.getLatestDialog();
        Start.startSplash();
        // launch only returns after the splash has asked to start an activity, so the class of
        // that activity proves the hand-over.
        assertEquals(UnityLibrary.class, Start.launch().getClass());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionShowsItsDescriptionAndDismissingHandsOver() throws Exception {
        // With control 2, the dialog can be cancelled and shows the description; cancelling it has
        // to let the splash go on.
        UpdateServer server = Start.startUpdateServer("1.1", 2, "新版本: 更多关卡");
        try {
            Dialog dialog = updateDialog();
            assertTrue(Start.textOf(dialog.getWindow().getDecorView()).contains("新版本: 更多关卡"));
            assertTrue(shadowOf(dialog).isCancelable());
            dialog.cancel();
            assertEquals(UnityLibrary.class, Start.launch().getClass());
        } finally {
            server.stop();
        }
    }

    @Test
    public void controlCodesDecideHowTheDialogCloses() throws Exception {
        UpdateServer server = Start.startUpdateServer("1.1", 1, "required");
        try {
            // Control 1 makes the dialog impossible to cancel.
            assertFalse(shadowOf(updateDialog()).isCancelable());
        } finally {
            server.stop();
        }
        // Control 3 shows a button reading "我知道了" that closes the dialog and lets the splash hand
        // over.
        server = Start.startUpdateServer("1.1", 3, "announcement");
        try {
            Dialog dialog = updateDialog();
            TextView button = button(dialog);
            assertEquals("我知道了", button.getText().toString());
            button.performClick();
            assertFalse(dialog.isShowing());
            assertEquals(UnityLibrary.class, Start.launch().getClass());
        } finally {
            server.stop();
        }
        // Control 0 gives no dialog, and the splash hands over directly.
        server = Start.startUpdateServer("1.1", 0, "silent");
        try {
            assertHandsOverWithoutDialog();
        } finally {
            server.stop();
        }
    }

    @Test
    public void buttonDownloadsTheUpdateAndOpensTheInstaller() throws Exception {
        UpdateServer server = Start.startUpdateServer("1.1", 1, "required");
        try {
            Dialog dialog = updateDialog();
            TextView button = button(dialog);
            ProgressBar bar = progressBar(dialog.getWindow().getDecorView());
            button.performClick();
            // The button stays disabled for as long as the download runs.
            assertFalse(button.isEnabled());
            // The text switches to "马上安装" when the download ends, with the bar at 100.
            Start.await(() -> button.getText().toString().equals("马上安装"));
            assertEquals(100, bar.getProgress());
            assertTrue(button.isEnabled());
            File apk = new File(FilePath.SDK_PATH, "update.apk");
            // 4096 is the length of the zero-filled byte array that Start.startUpdateServer gives
            // the server, so the whole body was saved.
            assertEquals(4096, apk.length());
            button.performClick();
            // The second click opens the installer: an ACTION_VIEW intent for the saved file, with
            // the APK MIME type.
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(apk.getAbsolutePath(), install.getData().getPath());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedDownloadResetsTheBarAndEnablesTheButton() throws Exception {
        Dialog dialog = updateDialogWithServerGone();
        TextView button = button(dialog);
        ProgressBar bar = progressBar(dialog.getWindow().getDecorView());
        // Starts the bar at 40, because a bar left at 0 would pass the reset check even if nothing
        // had reset it.
        bar.setProgress(40);
        button.performClick();
        // Nothing listens on the port any more, so the download fails and the button becomes
        // enabled again.
        Start.await(button::isEnabled);
        assertEquals(0, bar.getProgress());
        assertEquals("更 新", button.getText().toString());
    }

    @Test
    public void progressOfAFileOverTwentyMegabytesStaysInRange() throws Exception {
        Dialog dialog = updateDialogWithServerGone();
        // 25 of 30 MB arrive, then the file stalls until the bar has been read.
        CountDownLatch read = new CountDownLatch(1);
        // Binds the port that updateDialogWithServerGone left free, so the download click reaches
        // this server.
        HttpServer large = HttpServer.create(new InetSocketAddress("127.0.0.1", updatePort()), 0);
        large.createContext("/", exchange -> {
            // Declares 30,000,000 bytes but sends 25,000,000, and 25/30 of 100 is 83 after
            // truncation; 25,000,000 × 100 = 2,500,000,000 is already above Integer.MAX_VALUE.
            exchange.sendResponseHeaders(200, 30_000_000);
            exchange.getResponseBody().write(new byte[25_000_000]);
            exchange.getResponseBody().flush();
            try {
                // Holding the response open keeps the download in mid-file, so the bar can be read
                // at 83 rather than after a failure.
                read.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        large.start();
        try {
            ProgressBar bar = progressBar(dialog.getWindow().getDecorView());
            button(dialog).performClick();
            Start.await(() -> bar.getProgress() == 83);
        } finally {
            // Counting down in finally lets the handler close its exchange even when the wait
            // timed out, before stop(0) ends the server without delay.
            read.countDown();
            large.stop(0);
        }
    }

    static int updatePort() throws Exception {
        return new URL(ManifestUtils.getManifestMetaData().getString("gp_update_server")).getPort();
    }

    /** Answers every request with the given status and body, on the update server's address. */
    static HttpServer answering(int code, String body) throws Exception {
        // Binds the same port that Start.startUpdateServer uses, which gp_update_server names.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", updatePort()), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is taken from the UTF-8 bytes, not from the string, so the declared
            // length matches the bytes written.
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** No newer version: AppStartTest. */
    @Test
    public void badAnswerOrNoServerLetsTheSplashHandOver() throws Exception {
        // A 500 status with a JSON body, and a 200 status whose body is not JSON, must each be
        // taken as no update.
        for (Object[] answer : new Object[][] {{500, "{}"}, {200, "<html>"}}) {
            HttpServer bad = answering((Integer) answer[0], (String) answer[1]);
            try {
                assertHandsOverWithoutDialog();
            } finally {
                bad.stop(0);
            }
        }
        // With no server at all, the connection fails and the splash still has to hand over
        // without a dialog.
        assertHandsOverWithoutDialog();
    }
}
