/*
 * Runs the shared Douyin/Toutiao jobs for config channel 138, and checks that a pay whose params
 * lack required fields is answered 5 without any order request of type 52 being sent.
 */
package cn.jj.aggregationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Channel 138 (TKOnlineChannelToutiao): the shared jobs, and what only this channel does.
 */
public class ToutiaoChannelTest extends DouyinToutiaoJobs {
    @Override
    int channel() {
        return 138;
    }

    @Test
    public void payParamsAreCheckedBeforeAnyOrder() throws Exception {
        startChannel();
        loginAs(42, "token-42", 1);
        assertEquals(5, pay("{\"GoodsID\":1001}", 40));
        assertNull(core().getLastRequest(52));
    }
}
