/*
 * Checks two GPApiWrapper behaviours under Robolectric. The first swaps the private
 * mInstrumentation of ActivityThread by reflection and calls checkInjectStatusAndRepair. A plain
 * Instrumentation is left in place. An outer one that wraps a DelegateInstrumentation is reordered
 * so that the delegate is installed, with the outer one as its mBase, still wrapping the system
 * one. The second checks the defaults that uploadPlayerInfo writes into an empty GPSDKPlayerInfo,
 * its result code 0, and the channel name "baidu".
 */
package com.veltevio.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Instrumentation;

import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.dynamic.delegate.DelegateInstrumentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPApiWrapperTest {

    /** Another SDK's Instrumentation that wraps whatever it found. */
    static class OuterInstrumentation extends Instrumentation {
        final Instrumentation inner;

        OuterInstrumentation(Instrumentation inner) {
            this.inner = inner;
        }
    }

    /**
     * Returns the field's value after any write. clazz is passed on its own because
     * getDeclaredField finds only fields declared on that class, not inherited ones.
     */
    static Object field(Object owner, Class<?> clazz, String name, Object value, boolean set) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        if (set) {
            field.set(owner, value);
        }
        return field.get(owner);
    }

    @Test
    public void repairPutsTheDelegateOutermostAndLeavesTheSystemOneAlone() throws Exception {
        Class<?> threadClass = Class.forName("android.app.ActivityThread");
        Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
        // Kept so that finally can put back the instrumentation that Robolectric installed, which
        // later tests in the same runtime rely on.
        Object original = field(thread, threadClass, "mInstrumentation", null, false);
        try {
            Instrumentation system = new Instrumentation();
            field(thread, threadClass, "mInstrumentation", system, true);
            GPApiWrapper.checkInjectStatusAndRepair();
            assertSame(system, field(thread, threadClass, "mInstrumentation", null, false));

            DelegateInstrumentation delegate = new DelegateInstrumentation(system);
            OuterInstrumentation outer = new OuterInstrumentation(delegate);
            // The chain is outer → delegate → system, as when another SDK has wrapped the delegate
            // after it was installed.
            field(thread, threadClass, "mInstrumentation", outer, true);
            GPApiWrapper.checkInjectStatusAndRepair();
            // After repair the chain is thread → delegate → outer → system.
            assertSame(delegate, field(thread, threadClass, "mInstrumentation", null, false));
            assertSame(outer, field(delegate, DelegateInstrumentation.class, "mBase", null, false));
            assertSame(system, outer.inner);
        } finally {
            field(thread, threadClass, "mInstrumentation", original, true);
        }
    }

    @Test
    public void uploadFillsEmptyPlayerFieldsAndChannelNameComesFromTheManifest() {
        GPSDKPlayerInfo info = new GPSDKPlayerInfo();
        List<Integer> codes = new ArrayList<>();
        GPApiWrapper.getInstance().uploadPlayerInfo(info, r -> codes.add(r.mResultCode));
        assertEquals("1", info.mPlayerId);
        assertEquals("unknown", info.mPlayerNickName);
        assertEquals("1", info.mServerId);
        assertEquals("1服", info.mServerName);
        assertEquals("1", info.mGameLevel);
        assertEquals("1", info.mGameVipLevel);
        assertEquals("", info.mPartyName);
        // The callback has to have run before uploadPlayerInfo returned; otherwise codes is empty
        // and get(0) throws.
        assertEquals(0, (int) codes.get(0));
        assertEquals("baidu", GPApiWrapper.getInstance().getChannelName());
    }
}
