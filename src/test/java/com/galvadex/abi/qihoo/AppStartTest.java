/*
 * Boots the app under Robolectric and follows its start: the application class, SingleGameSDK's
 * proxy, the splash screen and then the game activity. The splash runs while a local update server
 * answers, and the test checks that the game opens, the splash finishes and the channel logged
 * "init".
 */
package com.galvadex.abi.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnotra.singlegame.SingleGameSDK;
import com.galnotra.singlegame.guopan.SingleGameGuopanProxy;
import com.veltevio.sdk.baidu.BaiduSplashActivity;
import com.veltevio.server.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensTheGameOnceInitAndUpdateCheckHaveAnswered() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // The proxy is private, so it is read reflectively to check that SingleGameSDK was wired
        // to the Guopan proxy.
        Field proxy = SingleGameSDK.class.getDeclaredField("mSingleGameSDKProxy");
        proxy.setAccessible(true);
        assertTrue(proxy.get(SingleGameSDK.getInstance()) instanceof SingleGameGuopanProxy);

        UpdateServer server = Start.startUpdateServer("1.0", 2, "");
        try {
            BaiduSplashActivity splash = Start.startSplash();
            Activity game = Start.launch();
            assertEquals(UnityLibrary.class, game.getClass());
            assertTrue(splash.isFinishing());
            assertTrue(ShadowLog.getLogsForTag("BDGameSDK").stream().anyMatch(l -> l.msg.equals("init")));
        } finally {
            server.stop();
        }
    }
}
