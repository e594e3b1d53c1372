// Stand-in for the Douyinzb ad platform adapter (its vendor SDK isn't held here); see TKAdStandIn.
package cn.jj.channel.ad.impl;

import tk.ids.oaid.core.bridge.AdPlatform;

public class TKAdDouyinzb extends TKAdStandIn implements AdPlatform {
}
