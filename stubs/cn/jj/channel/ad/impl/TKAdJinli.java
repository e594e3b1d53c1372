// Stand-in for the Jinli ad platform adapter (its vendor SDK isn't held here); see TKAdStandIn.
package cn.jj.channel.ad.impl;

import tk.ids.oaid.core.bridge.AdPlatform;

public class TKAdJinli extends TKAdStandIn implements AdPlatform {
}
