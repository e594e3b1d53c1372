package cn.jj.module_base;

import java.util.HashMap;

/**
 * The game engine's bridge: it runs work on the engine's main thread and posts events to the
 * script side.
 */
public interface IModuleInterfaceBase {
    void runOnMainThread(Runnable runnable);

    void postEventForCallBack(HashMap<String, Object> args);
}
