/*
 * Drives BaseObservable with a recording SingleGameSDKObserver. The first test shows that each
 * delivery type picks its thread: a sync observer hears on the notifying thread, a main-async one
 * hears on the main looper, and a current-thread-async one hears on the thread that registered it.
 * The second test shows that observers are held weakly and that deleted ones hear nothing. The
 * third maps event arrays onto the observer callbacks. Events are Object arrays whose first
 * element picks the kind and whose second marks success.
 */
package com.galnotra.singlegame.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ObserverTest {

    /** Writes down each event it hears and the thread that it heard it on. */
    static class Recorder extends SingleGameSDKObserver {
        /**
         * A copy-on-write list, because events can be added from the worker or the main thread
         * while the test thread reads them.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * The latch counts down on the first event heard, so a test can wait for an async
         * delivery.
         */
        final CountDownLatch heard = new CountDownLatch(1);
        /**
         * volatile so that a thread recorded on another thread is visible to the asserting thread.
         */
        volatile Thread thread;

        void record(String event) {
            thread = Thread.currentThread();
            events.add(event);
            heard.countDown();
        }

        @Override
        protected void onUserLoginSuccessed() {
            record("login");
        }

        @Override
        protected void onUserLoginFailed(int errCode, String errMsg) {
            record("login failed " + errCode + " " + errMsg);
        }

        @Override
        protected void onPaySuccessed() {
            record("pay");
        }

        @Override
        protected void onPayFailed(int errCode, String errMsg) {
            record("pay failed " + errCode + " " + errMsg);
        }

        @Override
        protected void onCheckIsUserLegalSuccess(String msg) {
            record("legal " + msg);
        }

        @Override
        protected void onCheckIsUserLegalFailed(String msg) {
            record("not legal " + msg);
        }
    }

    @Test
    public void eachObserverHearsOnTheThreadOfItsType() throws Exception {
        BaseObservable<SingleGameSDKObserver> observable = new BaseObservable<>();
        Recorder sync = new Recorder();
        Recorder main = new Recorder();
        Recorder current = new Recorder();
        observable.addObserver(sync, BaseObserver.TYPE_CURRENT_THREAD_SYNC);
        observable.addObserver(main, BaseObserver.TYPE_MAIN_THREAD_ASYNC);
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        CountDownLatch added = new CountDownLatch(1);
        new Handler(worker.getLooper()).post(() -> {
            // The current-thread-async observer is added from the worker thread, and that is the
            // thread it is later called on.
            observable.addObserver(current, BaseObserver.TYPE_CURRENT_THREAD_ASYNC);
            added.countDown();
        });
        // Registration must finish before notifying, or the worker's observer could miss the
        // event.
        assertTrue(added.await(5, TimeUnit.SECONDS));

        // {2, true, 0} is a login success, as the third test's expected list shows.
        observable.notifyObservers(new Object[] {2, true, 0});
        // The sync observer has already run on the test thread before notifyObservers returns.
        assertSame(Thread.currentThread(), sync.thread);
        // The main-async observer has heard nothing until the main looper is idled below.
        assertTrue(main.events.isEmpty());
        assertTrue(current.heard.await(5, TimeUnit.SECONDS));
        assertSame(worker, current.thread);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), main.thread);
        worker.quit();
    }

    @Test
    public void observersAreHeldWeaklyAndRemovedOnes() throws Exception {
        BaseObservable<SingleGameSDKObserver> observable = new BaseObservable<>();
        Recorder gone = new Recorder();
        observable.addObserver(gone, BaseObserver.TYPE_CURRENT_THREAD_SYNC);
        WeakReference<Recorder> ref = new WeakReference<>(gone);
        gone = null;
        // The loop calls gc at most 50 times with 10 ms sleeps, about half a second, and stops
        // early once the reference clears.
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(ref.get());
        // Notifying after the observer has been collected must not throw; the cleared entry is
        // simply skipped.
        observable.notifyObservers(new Object[] {2, true, 0});

        Recorder removed = new Recorder();
        observable.addObserver(removed, BaseObserver.TYPE_CURRENT_THREAD_SYNC);
        observable.deleteObserver(removed);
        // After deleteObserver the removed recorder is not called, so its list stays empty.
        observable.notifyObservers(new Object[] {2, true, 0});
        assertTrue(removed.events.isEmpty());
    }

    @Test
    public void sdkObserverDispatchesLoginPayAndCheckEventsWithTheirArguments() {
        BaseObservable<SingleGameSDKObserver> observable = new BaseObservable<>();
        Recorder recorder = new Recorder();
        observable.addObserver(recorder, BaseObserver.TYPE_CURRENT_THREAD_SYNC);
        // Kind 2 is login, 1 is pay and 0 is the legality check. A login or pay failure needs both
        // a code and a message, and a check needs its message. Short arrays, the unknown kind 9,
        // the String "2" and the empty array all produce nothing.
        Object[][] events = {
                {2, true, 0}, {2, true}, {2, false, -1, "login faile"}, {2, false, -1},
                {1, true, 0}, {1, true}, {1, false, -1, "pay faile"}, {1, false, -1},
                {0, true, "ok"}, {0, true}, {0, false, "banned"}, {0, false},
                {9, true, 0}, {"2", true, 0}, {}};
        for (Object[] event : events) {
            observable.notifyObservers(event);
        }
        // A non-array argument is ignored, so the six recorded events are the whole result.
        observable.notifyObservers("not an array");
        assertEquals(Arrays.asList("login", "login failed -1 login faile", "pay", "pay failed -1 pay faile",
                "legal ok", "not legal banned"), recorder.events);
    }
}
