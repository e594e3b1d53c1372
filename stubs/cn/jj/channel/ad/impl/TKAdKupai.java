// Stand-in for the Kupai ad platform adapter (its vendor SDK isn't held here); see TKAdStandIn.
package cn.jj.channel.ad.impl;

import tk.ids.oaid.core.bridge.AdPlatform;

public class TKAdKupai extends TKAdStandIn implements AdPlatform {
}
