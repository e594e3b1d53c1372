// Stand-in for the 233 ad platform adapter (its vendor SDK isn't held here); see TKAdStandIn.
package cn.jj.channel.ad.impl;

import tk.ids.oaid.core.bridge.AdPlatform;

public class TKAd233 extends TKAdStandIn implements AdPlatform {
}
