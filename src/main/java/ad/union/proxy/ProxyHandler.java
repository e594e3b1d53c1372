/*
 * Puts a logging dynamic proxy in front of an AdPlatform. bind stores the real object and returns
 * a proxy, and invoke logs load and play calls by method name before forwarding every call to the
 * stored object. One handler keeps one target, so binding again redirects every proxy this handler
 * created earlier.
 */
package ad.union.proxy;

import tk.ids.oaid.core.bridge.AdPlatform;

import cn.jj.sdkcomtools.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyHandler implements InvocationHandler {
    public String TAG = "TK_ProxyHandler";
    //这个就是我们要代理的真实对象
    public AdPlatform target = null;

    public AdPlatform bind(AdPlatform target) {
        //将代理的实例返回
        AdPlatform newInstance = null;
        if (target != null) {
            this.target = target;
            // The proxy implements only the interfaces declared directly on the target's class, so
            // the cast fails if AdPlatform is inherited from a superclass instead.
            newInstance = (AdPlatform) Proxy.newProxyInstance(target.getClass().getClassLoader(), target.getClass().getInterfaces(), this);
        }
        return newInstance;
    }

    /**
     * A target exception reaches the caller as it was thrown.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        //在转调具体目标对象之前，可以执行一些功能处理
        logMethod(method);
        //转调具体目标对象的方法
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public final void logMethod(Method method) {
        // Only these three method names are logged; every other call is forwarded without a log
        // line.
        if ("loadRewardVideoAd".equals(method.getName())) {
            LogUtils.logI(TAG, "加载激励视频");
        }

        if ("playRewardVideoAd".equals(method.getName())) {
            LogUtils.logI(TAG, "播放激励视频");
        }

        if ("loadSplashAd".equals(method.getName())) {
            LogUtils.logI(TAG, "加载闪屏视频");
        }
    }

}
