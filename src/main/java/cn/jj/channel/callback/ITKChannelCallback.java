package cn.jj.channel.callback;

import cn.jj.router.IGeneralCallback;

/**
 * A channel result for the game: code 0 is success. Registered on the router like any callback.
 */
public interface ITKChannelCallback extends IGeneralCallback {
}
