/*
 * Checks the rules the vivo channel's jobs rest on. These are how many login requests go out while
 * the core is unreachable, how core and channel refusals become game codes, and
 * ErrorCodes.convert. The tests also cover ChannelAbstract's pay-config and pay-param parsing, and
 * check that a float-window logout reaches the game every time.
 */
package cn.jj.aggregationsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.ChannelAbstract;
import unnamed.ErrorCodes;

/**
 * The rules the channel jobs rest on: login retries, code conversions, pay-config parsing and the
 * game's lasting callbacks.
 */
public class ChannelRulesTest extends ChannelTestBase {

    @Test
    public void unreachableCoreIsRetriedEightTimesThenReported() throws Exception {
        startVivo(102);
        // With the core unreachable, login gives up with code 4 after 9 requests: the first plus
        // eight retries.
        core().setServerReachable(false);
        JSONObject resp = login(1);
        assertEquals(4, resp.getInt("retCode"));
        assertEquals(9, core().getLoginRequestCount());
    }

    @Test
    public void retryThatReachesTheCoreLogsIn() throws Exception {
        startVivo(102);
        core().setServerReachable(false);
        VivoUnionSDK.setAccount("tom", "open-1", 20);
        JJAggregationManager.channelLogin(1, 2);
        // Early retries fail during these 1200 ms of looper time. Once the core is reachable again
        // the next retry logs in, making 4 requests in all.
        idle(1200);
        core().setServerReachable(true);
        assertEquals(0, await("ChannelLoginResp", 2).getInt("retCode"));
        assertEquals(4, core().getLoginRequestCount());
    }

    @Test
    public void refusedPlatformLoginBecomes105AndPayNeedsLogin() throws Exception {
        startVivo(102);
        // An account with an empty open id is refused, which the game sees as 105. With no login,
        // doPay then answers 201.
        VivoUnionSDK.setAccount("nobody", "", 0);
        JJAggregationManager.channelLogin(1, 3);
        assertEquals(105, await("ChannelLoginResp", 3).getInt("retCode"));
        JJAggregationManager.doPay(PAY, 0, 4);
        assertEquals(201, await("AggregationPayResult", 4).getInt("retCode"));
    }

    @Test
    public void coreCodesConvert() {
        // Codes 0 through 6 pass through unchanged. 2153 and -1 both become 1.
        for (int code = 0; code <= 6; code++) {
            assertEquals(code, ErrorCodes.convert(code));
        }
        assertEquals(1, ErrorCodes.convert(2153));
        assertEquals(1, ErrorCodes.convert(-1));
    }

    @Test
    public void payConfigParsingKeepsItemsBeforeABadOne() {
        String good = "{\"PayMethodID\":\"7\",\"Product\":{\"QuotationType\":\"2\",\"Goods\":[{\"GoodsID\":\"1\","
                + "\"GoodsAmount\":\"1\",\"MoneyAmount\":\"1\",\"ECASchemeID\":\"1\",\"MoneyType\":\"1\",\"AppSchemeID\":\"1\","
                + "\"MoneyRate\":\"1\",\"PayChannelID\":\"1\",\"ShownMoney\":\"1\"}]}}";
        // Of the four items only the first is kept, because parsing stops at the first bad item
        // and drops the good copy after it. The kept entry writes PayMethodID as a number. An
        // empty string yields an empty list.
        List<String> list = ChannelAbstract.getInnerGoodsList("[" + good + ",{\"PayMethodID\":\"8\"},{\"Product\":{}}," + good + "]");
        assertEquals(1, list.size());
        assertTrue(list.get(0).contains("\"PayMethodID\":7"));
        assertEquals(0, ChannelAbstract.getInnerGoodsList("").size());
    }

    @Test
    public void payParamIsReadByItsWholeKey() {
        startVivo(102);
        ChannelAbstract channel = (ChannelAbstract) unnamed.ChannelManager.getInstance(app).getChannel();
        // The key must match the whole name before "=". "idx=5" and the bare "id" are skipped and
        // "7" comes from "id=7". With only a bare "id" the answer is "".
        assertEquals("7", channel.extractPayParam("id", new String[]{"idx=5", "id", "id=7"}));
        assertEquals("", channel.extractPayParam("id", new String[]{"id"}));
    }

    @Test
    public void unusableCatalogueAnswersGoodsListFailure() throws Exception {
        startVivo(102);
        // A GoodsID that is not a number, or an empty catalogue, makes getGoodsList answer 1.
        core().setGoodsCatalogue(10, GOODS.replace("\"GoodsID\":\"1001\"", "\"GoodsID\":\"x\""));
        JJAggregationManager.getGoodsList(1);
        assertEquals(1, await("GetGoodsList", 1).getInt("retCode"));
        core().setGoodsCatalogue(10, "");
        JJAggregationManager.getGoodsList(2);
        assertEquals(1, await("GetGoodsList", 2).getInt("retCode"));
    }

    @Test
    public void logoutFromTheFloatWindowReachesTheGameEachTime() throws Exception {
        startVivo(102);
        login(1);
        // Both logouts answer 101 on login handle 1, so the game's callback is still there after
        // its first use.
        for (int i = 0; i < 2; i++) {
            VivoUnionSDK.logoutFromFloatWindow();
            assertEquals(101, await("ChannelLoginResp", 1).getInt("retCode"));
        }
    }
}
