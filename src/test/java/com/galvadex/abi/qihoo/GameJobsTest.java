/*
 * Runs the game's login, pay, exit and share jobs from UnityLibrary through the channel test
 * double BDGameSDK and back. Helpers start the splash and game, sign in and wait for the static
 * hasLogin flag, and count log lines by tag and prefix. Pay results come from BDGameSDK's pay
 * code: -31 by default gives the failure toast, and 0 gives success. The @After step restores -31
 * for the next test.
 */
package com.galvadex.abi.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.baidu.gamesdk.BDGameSDK;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.IGPApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Login, pay and exit from the game activity, through the channel SDK and back. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    @After
    public void resetBilling() {
        // Restores the failing pay code after tests that switch it to 0.
        BDGameSDK.setPayResultCode(-31);
    }

    static UnityLibrary startGame() throws Exception {
        Start.startSplash();
        // The splash starts the game, so the next launched activity is the UnityLibrary instance.
        return (UnityLibrary) Start.launch();
    }

    static long logged(String tag, String prefix) {
        // Counts the lines under the tag that start with the prefix; ShadowLog is reset between
        // tests, so the counts are per test.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    static UnityLibrary login() throws Exception {
        UnityLibrary game = startGame();
        game.StartLogin();
        // Returns only after the static hasLogin flag is set by the asynchronous login.
        Start.await(() -> UnityLibrary.hasLogin);
        return game;
    }

    @Test
    public void loginSignsInOnceAndUploadsThePlayer() throws Exception {
        UnityLibrary game = login();
        IGPApi api = GPApiFactory.getGPApi();
        assertTrue(api.isLogin());
        assertEquals(BDGameSDK.getLoginUid(), api.getLoginUin());
        assertEquals(BDGameSDK.getLoginAccessToken(), api.getLoginToken());
        // The player upload finishes asynchronously and exactly once after login.
        Start.await(() -> logged("SingleGameGuopan", "onUploadFinish") == 1);

        long logins = logged("BDGameSDK", "login");
        // A second StartLogin while signed in makes no new channel login.
        game.StartLogin();
        Start.idle();
        assertEquals(logins, logged("BDGameSDK", "login"));
    }

    /** Pays through PayForActivity's dialog; returns the game's toast. */
    static String pay(UnityLibrary game) throws Exception {
        PayForActivity payActivity = (PayForActivity) Start.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the positive button confirms the purchase; the resulting toast shows that the
        // pay flow has answered.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(payActivity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void payBeforeLoginSignsInFirstAndUnpaidKeepsTheGameLocked() throws Exception {
        UnityLibrary game = startGame();
        game.StartPay();
        // Paying before login signs in first, places one order and gets the failure toast from the
        // default code -31.
        assertEquals("支付失败", pay(game));
        assertTrue(UnityLibrary.hasLogin);
        // The order line ends with 600 fen and the signed-in uid.
        assertEquals(1, logged("BDGameSDK", "pay order"));
        assertTrue(ShadowLog.getLogsForTag("BDGameSDK").stream()
                .anyMatch(l -> l.msg.endsWith(" 600 fen uid " + BDGameSDK.getLoginUid())));
        // An unpaid order leaves the game locked.
        assertTrue(game.isNeedPay());
    }

    @Test
    public void paidOrderUnlocksTheGameAndIsReported() throws Exception {
        UnityLibrary game = login();
        BDGameSDK.setPayResultCode(0);
        game.StartPay();
        assertEquals("支付成功", pay(game));
        // Success is reported once to LogManager with "[6, ]" and unlocks the game.
        assertEquals(1, logged("LogManager", "report paySuccess [6, ]"));
        assertFalse(game.isNeedPay());
    }

    @Test
    public void declinedPayOnlyClosesTheDialog() throws Exception {
        UnityLibrary game = login();
        game.StartPay();
        PayForActivity payActivity = (PayForActivity) Start.launch();
        // The negative button closes the dialog and its activity without ordering.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.idle();
        assertTrue(payActivity.isFinishing());
        // The prefix "pay" also matches "pay order", so a count of 0 proves no order was placed.
        assertEquals(0, logged("BDGameSDK", "pay"));
        assertTrue(game.isNeedPay());
    }

    @Test
    public void backKeyAndBackPressRunTheChannelExit() throws Exception {
        UnityLibrary game = startGame();
        // The back key and onBackPressed each lead to the channel's gameExit and finish the game,
        // giving 2 exit log lines.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Start.await(game::isFinishing);

        UnityLibrary again = startGame();
        again.onBackPressed();
        Start.await(again::isFinishing);
        assertEquals(2, logged("BDGameSDK", "gameExit"));
    }

    @Test
    public void shareTextOpensAChooserWithTheSubjectAndText() throws Exception {
        UnityLibrary game = startGame();
        // ShareText starts a chooser that wraps an ACTION_SEND intent of plain text, with the
        // subject and text passed through unchanged.
        game.ShareText("Abi", "第3关");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Abi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("第3关", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
