/*
 * Runs without SdkTestBase, so there is no server setup and no singleton reset. It checks that the
 * Robolectric application is GameSDKApplication. It then checks that a freshly built
 * SDKLoginActivity, once the main looper is idle, shows the phone and account login entries and
 * hides the close button.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.branefen.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void appStartsAndLoginActivityShowsMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameSDKApplication);
        SDKLoginActivity activity = Robolectric.buildActivity(SDKLoginActivity.class).setup().get();
        // Runs anything the activity posted during setup before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (String id : new String[]{"tv_phone_login", "tv_normal_login"}) {
            View view = activity.findViewById(ResourceMan.getResourceId(activity, id));
            // isShown also needs every parent to be visible, so a view that is present but hidden
            // fails, and the id names which one.
            assertTrue(id, view != null && view.isShown());
        }
        assertEquals(View.GONE, activity.findViewById(ResourceMan.getResourceId(activity, "iv_close")).getVisibility());
    }
}
