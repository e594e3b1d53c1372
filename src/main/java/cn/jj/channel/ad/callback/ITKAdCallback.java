/*
 * Adds no methods of its own; ITKAdUnion's init and getOAID calls report through it.
 */
package cn.jj.channel.ad.callback;

import cn.jj.router.IGeneralCallback;

public interface ITKAdCallback extends IGeneralCallback {


}
