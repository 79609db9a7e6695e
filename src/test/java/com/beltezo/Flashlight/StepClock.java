package com.beltezo.Flashlight;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.os.SystemClock;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Test clock: a sleep off the main thread (a task's step) waits until the test lets it go, so the
 * test sees each step of a background task; the fake clock then moves on as usual.
 */
@Implements(SystemClock.class)
public class StepClock extends ShadowPausedSystemClock {
    private static final BlockingQueue<Long> sleeps = new LinkedBlockingQueue<>();
    private static final Semaphore steps = new Semaphore(0);

    @Implementation
    protected static void sleep(long ms) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sleeps.add(ms);
            try {
                steps.acquire();
            } catch (InterruptedException cancelled) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowPausedSystemClock.sleep(ms);
    }

    static void clear() {
        sleeps.clear();
        steps.drainPermits();
    }

    /** Waits until a task sleeps and gives the length it asked for. */
    static long nextSleep() throws InterruptedException {
        Long ms = sleeps.poll(5, TimeUnit.SECONDS);
        assertNotNull("no task step", ms);
        return ms;
    }

    /** Lets the sleeping task go on. */
    static void step() {
        steps.release();
    }
}
