/*
 * Checks that the test sandbox's application is TPApplication and that, once its start-up work has
 * run, HomeActivity opens with RecommendTabFragment as its first fragment and an open dialog on
 * top.
 */
package com.game.matrix_crazygame;

import android.app.Dialog;
import android.os.Looper;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.home.HomeActivity;
import com.daltedex.smartdialer.home.recommend.RecommendTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts: TPApplication runs its start-up and the launcher, HomeActivity, opens on the recommend tab. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupTest extends AppTestSupport {

    @Test
    public void appStartsAndHomeOpens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TPApplication);
        // The application's static context must be the same object Robolectric created, not a
        // second instance.
        assertSame(RuntimeEnvironment.getApplication(), TPApplication.getAppContext());
        // Runs the tasks the start-up posted to the main looper, so the token check below sees
        // what they set.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountUtil.getAuthToken().isEmpty());

        // setup() drives the activity through create, start, resume and visible before the
        // fragments are read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof RecommendTabFragment);
        // getLatestDialog returns the last dialog shown in this sandbox; it must exist and still
        // be showing after setup.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        assertTrue(privacy.isShowing());
    }
}
