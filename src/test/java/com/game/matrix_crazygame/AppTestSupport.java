package com.game.matrix_crazygame;

import android.os.Looper;

import com.daltedex.stub.server.GameCenterServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the app's tests: the game-center server stand-in on 127.0.0.1, and waiting on the main looper. */
public abstract class AppTestSupport {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("app.server.address", GameCenterServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        GameCenterServer.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), at most 5 s; returns it. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) return condition.getAsBoolean();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for the given time, for replies that leave no mark to wait on. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }
}
