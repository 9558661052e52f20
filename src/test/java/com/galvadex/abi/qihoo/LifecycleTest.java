/*
 * Drives the game activity through lifecycle steps under Robolectric and counts log lines by tag,
 * so that each hook must reach IBridgeApi, and the matching channel calls must reach BDGameSDK,
 * exactly once. startGame runs the launcher until it hands over, waits for the plugin to expose
 * onPause, and then clears the log. The second test checks that running another activity's
 * lifecycle adds nothing under either tag.
 */
package com.galvadex.abi.qihoo;

import static com.galvadex.abi.qihoo.GameJobsTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veltevio.sdkf.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The game activity's lifecycle goes on from SingleGameSDK to the channel SDK. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /** The game activity, once the plugin that the lifecycle calls go to is loaded. */
    static ActivityController<? extends Activity> startGame() throws Exception {
        Start.startSplash();
        ActivityController<? extends Activity> game = Start.launchController();
        // Waits until the plugin manager reports an onPause API, so the lifecycle steps that a
        // test drives next have a receiver.
        Start.await(() -> PluginManager.getInstance().hasApi("onPause"));
        // Drops the lines logged during splash and launch, so every count below starts at zero.
        ShadowLog.reset();
        return game;
    }

    @Test
    public void gameActivityLifecycleReachesTheChannelOnce() throws Exception {
        ActivityController<? extends Activity> game = startGame();
        // Each of the four hooks runs once here, which is why every expected count is 1.
        game.pause().stop().start().resume();
        for (String hook : new String[] {"onPause", "onStop", "onStart", "onResume"}) {
            assertEquals(hook, 1, logged("IBridgeApi", hook));
        }
        assertEquals(1, logged("BDGameSDK", "onPause"));
        assertEquals(1, logged("BDGameSDK", "onResume"));

        ((UnityLibrary) game.get()).onActivityResult(7, Activity.RESULT_OK, null);
        // RESULT_OK is -1, so request code 7 appears in the logged line as "7 -1".
        assertEquals(1, logged("IBridgeApi", "onActivityResult 7 -1"));

        game.pause().stop().destroy();
        assertEquals(1, logged("IBridgeApi", "onDestroy"));
        assertEquals(1, logged("BDGameSDK", "closeFloatView"));
    }

    @Test
    public void onlyTheGameActivityIsForwarded() throws Exception {
        startGame();
        // setup() followed by pause, stop and destroy gives PayForActivity a full lifecycle; the
        // log was cleared in startGame, so any forwarded call would show up.
        Robolectric.buildActivity(PayForActivity.class).setup().pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("IBridgeApi").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("BDGameSDK").isEmpty());
    }
}
