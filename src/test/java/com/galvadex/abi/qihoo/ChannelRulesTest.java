/*
 * Tests the rules beneath the game's jobs against the channel test double BDGameSDK. These cover
 * calls queued before the plugin loads, the bridge's init-then-login with retries, the
 * change-account and session-invalid codes, the mapping from pay codes to game codes, and order
 * serials. resetSdk clears the static singletons, so a test can rebuild the chain as a fresh
 * process would. The login and pay result codes are set on BDGameSDK per test and restored
 * afterwards. Outcomes are read from callback lists and from ShadowLog lines.
 */
package com.galvadex.abi.qihoo;

import static com.galvadex.abi.qihoo.GameJobsTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.galnotra.singlegame.SingleGameSDK;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.baidu.BaiduApi;
import com.veltevio.sdk.bridge.GPApiWrapper;
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.api.GPApiImpl;
import com.veltevio.sdkf.plugin.PluginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The rules under the game's jobs: deferred calls, the bridge's login and the channel's answers. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    @After
    public void resetChannel() {
        // Restores the codes the other tests assume: login answers 0 and pay answers -31.
        BDGameSDK.setLoginResultCode(0);
        BDGameSDK.setPayResultCode(-31);
    }

    /** Drops the SDK's singletons, so that the next call builds the chain anew, as a new process would. */
    static void resetSdk() throws Exception {
        // Each class must declare a static field named "instance", or getDeclaredField throws;
        // nulling it makes the next getInstance build a new object.
        for (Class<?> clazz : new Class<?>[] {GPApiImpl.class, PluginManager.class, GPApiWrapper.class, BaiduApi.class}) {
            Field instance = clazz.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    static GPSDKGamePayment payment() {
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mItemName = "abi";
        payment.mItemPrice = 6.0f;
        return payment;
    }

    @Test
    public void callsMadeBeforeThePluginLoadsAreEachMadeOnceAndTheLoadingScreenCloses() throws Exception {
        UnityLibrary game = GameJobsTest.startGame();
        resetSdk();
        List<Integer> inits = new CopyOnWriteArrayList<>();
        List<Integer> logins = new CopyOnWriteArrayList<>();
        List<Integer> pays = new CopyOnWriteArrayList<>();
        PluginActivity loading;
        // The plugin's entry waits on its own class lock, so the calls below come before it loads.
        synchronized (GPApiWrapper.class) {
            // While the lock is held, init, two logins and one buy are only queued;
            // hasApi("login") being false confirms that the plugin entry has not loaded.
            IGPApi api = GPApiFactory.getGPApi();
            api.initSdk(game, "1", "key", r -> inits.add(r.mInitErrCode));
            api.login(game, r -> logins.add(r.mErrCode));
            api.login(game, r -> logins.add(r.mErrCode));
            api.buy(payment(), r -> pays.add(r.mErrCode));
            assertFalse(PluginManager.getInstance().hasApi("login"));
            // The activity launched here is the PluginActivity shown while loading, and it must be
            // finished at the end.
            loading = (PluginActivity) Start.launch();
        }
        // Waits until every callback has arrived, then sleeps and idles the main looper, so the
        // loading screen's close has run before it is checked.
        Start.await(() -> inits.size() == 1 && logins.size() == 2 && pays.size() == 1);
        Thread.sleep(300);
        Start.idle();
        // Each queued call is answered exactly once; the pay's 1000 is the game code for the
        // default channel code -31.
        assertEquals(Arrays.asList(0), inits);
        assertEquals(Arrays.asList(0, 0), logins);
        assertEquals(Arrays.asList(1000), pays);
        assertTrue(loading.isFinishing());
        // The static instance is cleared once the loading activity closes.
        assertNull(PluginActivity.instance);
    }

    @Test
    public void loginInitialisesTheBridgeFirstAndRetriesUntilItIsDone() throws Exception {
        UnityLibrary game = GameJobsTest.startGame();
        resetSdk();
        // A channel login code of -1 makes the bridge try again later instead of answering the
        // callback.
        BDGameSDK.setLoginResultCode(-1);
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // Init log lines are counted beforehand, so exactly one more init shows that login ran the
        // bridge's initSdk first.
        long inits = logged("GPApiWrapper", "initSdk inMainProcess");
        GPApiWrapper.getInstance().login((Context) game, r -> codes.add(r.mErrCode));
        assertEquals(inits + 1, logged("GPApiWrapper", "initSdk inMainProcess"));
        assertEquals(1, logged("BDGameSDK", "login"));
        assertTrue(codes.isEmpty());

        // Each 2-second idle of the main looper gives exactly one more channel login attempt; the
        // callback stays silent while the code is -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, logged("BDGameSDK", "login"));
        assertTrue(codes.isEmpty());
        BDGameSDK.setLoginResultCode(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(0), codes);
        // Once the login succeeds, the bridge's uin equals the channel's uid.
        assertEquals(BDGameSDK.getLoginUid(), GPApiWrapper.getInstance().getLoginUin());
    }

    @Test
    public void changeAccountFollowsItsCodesAndReLoginTakesTheSwitchedUserOnce() throws Exception {
        UnityLibrary game = GameJobsTest.login();
        IGPApi api = GPApiFactory.getGPApi();
        int[] logouts = {0};
        api.setSDKInnerEventObserver(() -> logouts[0]++);
        List<Integer> codes = new CopyOnWriteArrayList<>();

        // Code -20 leaves the user signed in and fires no logout event.
        BDGameSDK.sChangeAccountListener.onResponse(-20, "cancelled", null);
        assertTrue(api.isLogin());
        assertEquals(0, logouts[0]);

        // Code 0 fires one logout event but keeps the session. The first reLogin then answers
        // without a new channel login, keeping the count at 1 from the earlier login; the second
        // reLogin goes to the channel.
        BDGameSDK.sChangeAccountListener.onResponse(0, "switched", null);
        assertEquals(1, logouts[0]);
        assertTrue(api.isLogin());
        api.reLogin(game, r -> codes.add(r.mErrCode));
        assertEquals(1, logged("BDGameSDK", "login"));
        api.reLogin(game, r -> codes.add(r.mErrCode));
        assertEquals(2, logged("BDGameSDK", "login"));
        assertEquals(Arrays.asList(0, 0), codes);

        // Codes -21 and -1 each sign out and fire a logout, so the total reaches 3.
        BDGameSDK.sChangeAccountListener.onResponse(-21, "", null);
        assertFalse(api.isLogin());
        api.login(game, r -> codes.add(r.mErrCode));
        BDGameSDK.sChangeAccountListener.onResponse(-1, "", null);
        assertFalse(api.isLogin());
        assertEquals(3, logouts[0]);
    }

    @Test
    public void onlySessionInvalidCodeZeroSignsOut() throws Exception {
        GameJobsTest.login();
        IGPApi api = GPApiFactory.getGPApi();
        // Session-invalid code 1 is ignored; only 0 signs out and clears the channel uid.
        BDGameSDK.sSessionInvalidListener.onResponse(1, "", null);
        assertTrue(api.isLogin());
        BDGameSDK.sSessionInvalidListener.onResponse(0, "", null);
        assertFalse(api.isLogin());
        assertNull(BDGameSDK.getLoginUid());
    }

    @Test
    public void payCodesMapOntoTheGameCodes() throws Exception {
        GameJobsTest.login();
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // Channel codes map as 0→0, -32→6, -31→1000, -30→4, and the unlisted -99 also gives 1000.
        for (int code : new int[] {0, -32, -31, -30, -99}) {
            BDGameSDK.setPayResultCode(code);
            GPApiFactory.getGPApi().buy(payment(), r -> codes.add(r.mErrCode));
        }
        assertEquals(Arrays.asList(0, 6, 1000, 4, 1000), codes);
    }

    @Test
    public void ordersStartedWithinOneSecondGetTheirOwnSerials() throws Exception {
        UnityLibrary game = GameJobsTest.login();
        // Twenty-one orders 2 ms apart fall within the same second, yet each must get a distinct
        // serial.
        for (int i = 0; i < 21; i++) {
            SingleGameSDK.getInstance().startPayForProduct(game, "600", "abi", "");
            Thread.sleep(2);
        }
        // The serial is the third space-separated word of each "pay order" log line.
        List<String> serials = ShadowLog.getLogsForTag("BDGameSDK").stream().filter(l -> l.msg.startsWith("pay order"))
                .map(l -> l.msg.split(" ")[2]).collect(Collectors.toList());
        assertEquals(21, serials.size());
        assertEquals(21, serials.stream().distinct().count());
    }
}
