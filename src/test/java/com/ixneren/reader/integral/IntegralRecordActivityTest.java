/*
 * Earns points by claiming the read tasks, opens the points record from the left menu and checks
 * the entry for the 30-minute task. It then switches to the exchanges list and opens one
 * exchange's detail page.
 */
package com.ixneren.reader.integral;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.util.EarnMoneyUtil.TaskUtils;
import com.mianfeia.book.TestServer;
import com.mianfeia.book.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntegralRecordActivityTest {

    @Test
    public void pointsRecordListsEarnedPointsAndOpensAnExchangesDetail() throws Exception {
        TestServer.start();
        Device d = new Device();
        d.launch();
        for (int i = 0; i < 40 && !(d.top() instanceof FrameActivity); i++) {
            d.waitFor(250);
        }
        d.waitFor(1000);
        // the read tasks fetched at start are claimed once their reading time is reached
        TaskUtils.addReadTime(30 * 60 * 1000L, 1);
        TaskUtils.claimReadTasks(TaskUtils.getTodayReadMinutes(), null);
        d.waitFor(1000);

        d.tap("积分记录");
        d.waitFor(1500);
        assertTrue(d.top() instanceof IntegralRecordActivity);
        assertNotNull(d.find("完成任务：每日阅读30分钟"));
        assertNotNull(d.find("+30"));

        // an exchange from the points shop opens its detail
        d.tap("兑换记录");
        d.waitFor(1500);
        // The exchange row is tapped by its title. The detail page shows the same title, which the
        // last find checks.
        d.tap("会员体验卡（7天）");
        d.waitFor(1000);
        assertTrue(d.top() instanceof IntegralChangeDetailActivity);
        assertNotNull(d.find("会员体验卡（7天）"));
    }
}
