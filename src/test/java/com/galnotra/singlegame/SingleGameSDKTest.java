/*
 * Checks with Robolectric that SingleGameSDK's pay flag starts unset, reads as set after setPayMsg
 * while external storage is mounted, and is no longer seen once storage is reported removed. The
 * same test checks that the channel id resolves to "guopan".
 */
package com.galnotra.singlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingleGameSDKTest {

    @Test
    public void payFlagIsKeptOnExternalStorageAndChannelComesFromTheAssets() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SingleGameSDK sdk = SingleGameSDK.getInstance();
        // The storage state is set before the first read, so checkIsPay and setPayMsg both see a
        // mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertFalse(sdk.checkIsPay(activity));
        sdk.setPayMsg(activity);
        assertTrue(sdk.checkIsPay(activity));
        // With storage removed, checkIsPay reports false even though setPayMsg ran earlier.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(sdk.checkIsPay(activity));
        assertEquals("guopan", sdk.getChannelId(activity));
    }
}
