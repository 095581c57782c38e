package com.game.matrix_crazygame;

import android.os.Looper;

import com.daltedex.ezalter.EzalterClient;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.stub.server.GameCenterServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the app's tests: the game-center server stand-in on 127.0.0.1, diversions, and waiting on the main looper. */
public abstract class AppTestSupport {
    private static final Set<String> joined = new HashSet<>();

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("app.server.address", GameCenterServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        GameCenterServer.stop();
    }

    /** Puts the user into a diversion of the seed's "ezalter" entry, as the app's pixelpaint module does, for this test. */
    public static void joinDiversion(String div) {
        joined.add(div);
        EzParamUtils.triggerDiv(div);
    }

    /** The Ezalter client keeps its diversions across tests: the ones a test joined are taken out again. */
    @After
    public void leaveDiversions() throws Exception {
        Field f = EzalterClient.class.getDeclaredField("diversions");
        f.setAccessible(true);
        ((Set<?>) f.get(EzalterClient.getInstance())).removeAll(joined);
        joined.clear();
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

    /** A minimal APK (a manifest only) of the package, built with aapt as the app's resources are. */
    public static File apk(String pkg) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile(), m = new File(dir, "AndroidManifest.xml"), out = new File(dir, "game.apk");
        Files.write(m.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", m.getPath(), "-F", out.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return out;
    }
}
