/*
 * A singleton holds an init flag and a user id. The flag is an AtomicBoolean. The user id is
 * guarded by a read-write lock, so many readers can fetch it at once while a write holds the lock
 * exclusively. Both setters log the value they receive before storing it.
 */
package cn.jj.channel.ad.config;

import cn.jj.sdkcomtools.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TKDouyinzbStatus {
    private static final String TAG = "TKAD.douyinzbStatus";

    public static TKDouyinzbStatus TKDouyinzbStatus = null;


    public AtomicBoolean initFlag = new AtomicBoolean(false);

    public  String userId;
    private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * 单例
     */
    public static synchronized TKDouyinzbStatus getInstance() {
        if (TKDouyinzbStatus == null) {
            TKDouyinzbStatus = new TKDouyinzbStatus();
        }
        return TKDouyinzbStatus;
    }

    public boolean getInitFlag(){return this.initFlag.get();}

    public void setInitFlag(boolean initFlag){
        LogUtils.logI(TAG,"setInitFlag:" + initFlag);
        this.initFlag.set(initFlag);
    }

    /**
     * Takes the write lock, so this waits until any reader holding the read lock releases it. The
     * finally block releases the lock on every path.
     */
    public void setUserId(String userId) {
        try{
            LogUtils.logI(TAG,"setUserId:" + userId);
            readWriteLock.writeLock().lock();
            this.userId = userId;
        }catch (Exception e){
            LogUtils.logE(TAG,"setUserId e:" + e.getMessage());
        }finally {
            readWriteLock.writeLock().unlock();
        }
    }
	
    /**
     * Returns the stored id, which is null until setUserId runs. The finally block releases the
     * read lock after the return value is taken. The trailing empty string is returned only when
     * an exception was caught.
     */
    public String getUserId(){
        try {
            readWriteLock.readLock().lock();
            return this.userId;
        }catch (Exception e){
            LogUtils.logE(TAG,"getUserId e:" + e.getMessage());
        }finally {
            readWriteLock.readLock().unlock();
        }

        return "";
    }

}
