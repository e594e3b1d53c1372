// Stand-in for the Sigmob ad platform adapter (its vendor SDK isn't held here); see TKAdStandIn.
package cn.jj.channel.ad.impl;

import tk.ids.oaid.core.bridge.AdPlatform;

public class TKAdSigmob extends TKAdStandIn implements AdPlatform {
}
