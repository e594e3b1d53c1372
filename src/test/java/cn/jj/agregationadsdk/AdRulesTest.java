/*
 * Checks ConfigUtils.readAssetParams and TKAdVivo's fail-code conversion under Robolectric, with
 * HostApp serving the asset file. read() installs one asset text and parses it with the
 * "initparam_" prefix. The result is a JSON object of the matching keys, an empty JSON object, or
 * an empty string.
 */
package cn.jj.agregationadsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ad.union.util.ConfigUtils;
import cn.jj.channel.ad.impl.TKAdVivo;
import testsupport.HostApp;
import testsupport.HostConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class AdRulesTest {
    String read(String plain) throws Exception {
        HostApp.assets = HostConfig.assets("init-ad.properties", plain);
        Application app = RuntimeEnvironment.getApplication();
        return ConfigUtils.readAssetParams(app, "init-ad.properties", "initparam_");
    }

    @Test
    public void readAssetParamsKeepsPrefixedKeysOnly() throws Exception {
        // Traced: "initparam_a= 1 " becomes a:"1" with the value trimmed; in "x_initparam_b=b=2"
        // the prefix is cut out of the key, giving x_b, and only the first '=' splits; "other=3"
        // has no prefix and is dropped.
        assertEquals("{\"a\":\"1\",\"x_b\":\"b=2\"}", read("initparam_a= 1 &x_initparam_b=b=2&other=3"));
        assertEquals("{}", read("other=3"));
        // A pair with no '=' gives an empty string, not "{}", as does a missing asset.
        assertEquals("", read("initparam_a"));
        HostApp.assets = null;
        assertEquals("", ConfigUtils.readAssetParams(RuntimeEnvironment.getApplication(), "init-ad.properties", "initparam_"));
    }

    @Test
    public void failCodesBecomeNegative() {
        TKAdVivo platform = new TKAdVivo();
        // Positive codes become negative, 0 becomes -100 and negative codes stay as they are, the
        // same way for init, load and play.
        for (int[] c : new int[][]{{3, -3}, {0, -100}, {-7, -7}}) {
            assertEquals(c[1], platform.convertAdInitFailCode(c[0]));
            assertEquals(c[1], platform.convertAdLoadFailCode(c[0]));
            assertEquals(c[1], platform.convertAdPlayFailCode(c[0]));
        }
    }
}
