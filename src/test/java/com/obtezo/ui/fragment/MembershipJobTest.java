/*
 * Checks that the Mine tab hides the name badge and the open-membership row on a plain start, and
 * shows them once the partner service reports a member. The app is closed and started again after
 * setService, so the second start reads the service's new answer.
 */
package com.obtezo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.droi.unionvipfusionclientlib.UnionVipFusionClient;
import com.droi.unionvipfusionclientlib.data.LoginInfo;
import com.droi.unionvipfusionclientlib.data.MealExpire;
import com.obtezo.appstore.R;
import com.obtezo.market.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The partner membership on the Mine tab (a class of its own: a member's start leaves statics behind). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MembershipJobTest {
    @Test
    public void theMineTabShowsMembershipOnlyOnceTheServiceSaysMember() throws Exception {
        AppLauncher app = MineJobsTest.startAtMine();
        TextView name = app.current().findViewById(R.id.tv_user_name);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which is empty before
        // membership.
        assertEquals(null, name.getCompoundDrawables()[2]);
        assertFalse(app.current().findViewById(R.id.zy_rl_open_vip).isShown());
        app.close();
        // 86400000 ms is one day, so the plan is still running when the Mine tab asks for it.
        UnionVipFusionClient.setService(true, new LoginInfo("vip-1", "Member Ann", ""),
                new MealExpire(System.currentTimeMillis() + 86400000L, false));
        app = MineJobsTest.startAtMine();
        name = app.current().findViewById(R.id.tv_user_name);
        assertEquals("Member Ann", name.getText().toString());
        assertTrue(name.getCompoundDrawables()[2] != null);
        assertTrue(app.current().findViewById(R.id.zy_rl_open_vip).isShown());
        app.close();
    }
}
