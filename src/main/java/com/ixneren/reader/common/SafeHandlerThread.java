/*
 * A HandlerThread that starts itself in its constructor and offers two queues. The worker handler
 * runs on this thread's looper and passes messages to handleWorkerMessage. An optional handler on
 * the main looper passes them to handleMainMessage. Subclasses implement handleWorkerMessage and
 * post work through the send methods, each of which returns false when its handler is absent or
 * the message is null. Both handlers hold the owner through a SoftReference and drop messages once
 * it has been cleared. After quitThread, every send returns false.
 */
package com.ixneren.reader.common;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;

public abstract class SafeHandlerThread extends HandlerThread {
    private WorkerHandler workerHandler;
    private MainHandler mainHandler;
    private boolean started;

    public SafeHandlerThread(){
        this(true);
    }
   
    public SafeHandlerThread(boolean syncToMainThread) {
        // The name comes from the current time in milliseconds, so two threads created in the same
        // millisecond share a name.
        super("thread:"+System.currentTimeMillis());
        if(syncToMainThread){
            mainHandler = new MainHandler(this);
        }
        // The thread starts while the superclass constructor is still running, before any subclass
        // constructor body.
        startThreadIfNeeded();
    }

    protected boolean isStarted(){
        return started;
    }
    private void startThreadIfNeeded(){
        if(!started){
            started = true;
            start();
            // getLooper waits until the started thread has prepared its looper, and returns null
            // only if the thread is not alive.
            if(getLooper()!=null) workerHandler = new WorkerHandler(this);
        }
    }

    /**
     * Passing null removes every pending message and runnable from each handler.
     */
    public final void removeAllCallbacks(){
        if(workerHandler!=null){
            workerHandler.removeCallbacksAndMessages(null);
        }
        if(mainHandler!=null){
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Pending work is cleared first, then both handlers are dropped so later sends fail, then the
     * looper stops. quitSafely is used where the API level allows it, and quit otherwise.
     */
    public void quitThread(){
        removeAllCallbacks();
        workerHandler = null;
        mainHandler = null;
        if(started){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2){
                quitSafely();
            }else{
                quit();
            }
            // Nothing here restarts the thread afterwards, because startThreadIfNeeded is private
            // and runs only from the constructor.
            started = false;
        }
    }

    protected abstract void handleWorkerMessage(Message msg);
    protected void handleMainMessage(Message msg){}

    public final boolean sendEmptyToMain(int what){
        if(mainHandler!=null){
            mainHandler.sendEmptyMessage(what);
            return true;
        }
        return false;
    }
    public final boolean sendToMain(Message msg){
        if(mainHandler!=null && msg!=null){
            mainHandler.sendMessage(msg);
            return true;
        }
        return false;
    }
    public final boolean sendToMainDelayed(Message msg,long delayMillis){
        if(mainHandler!=null && msg!=null){
            // A delay of zero or less sends at once, so 0 and -5 behave the same.
            if(delayMillis>0){
                mainHandler.sendMessageDelayed(msg,delayMillis);
            }else{
                mainHandler.sendMessage(msg);
            }
            return true;
        }
        return false;
    }

    public final boolean sendEmptyToWorker(int what){
        if(workerHandler!=null){
            workerHandler.sendEmptyMessage(what);
            return true;
        }
        return false;
    }

    public final boolean sendToWorker(Message msg){
        if(workerHandler!=null && msg!=null){
            workerHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    public final boolean sendToWorkerDelayed(Message msg,long delayMillis){
        if(workerHandler!=null && msg!=null){
            if(delayMillis>0){
                workerHandler.sendMessageDelayed(msg,delayMillis);
            }else{
                workerHandler.sendMessage(msg);
            }
            return true;
        }
        return false;
    }

    public final boolean sendEmptyToWorkerDelayed(int what,long delayMillis){
        if(workerHandler!=null){
            if(delayMillis>0) {
                workerHandler.sendEmptyMessageDelayed(what,delayMillis);
            }else{
                workerHandler.sendEmptyMessage(what);
            }
            return true;
        }
        return false;
    }

    /**
     * Does nothing when there is no main handler. The runnable runs on the main thread directly
     * and does not pass through handleMainMessage.
     */
    public final void postToMain(Runnable runnable){
        if(mainHandler!=null && runnable!=null){
            mainHandler.post(runnable);
        }
    }

    /**
     * Bound to the main looper whatever thread builds the owner.
     */
    static class MainHandler extends Handler{
        private SoftReference<SafeHandlerThread> ownerRef;

        public MainHandler(SafeHandlerThread owner) {
            super(Looper.getMainLooper());
            ownerRef = new SoftReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the soft reference has been cleared under memory pressure, the message is dropped
            // silently.
            SafeHandlerThread owner = ownerRef==null? null :ownerRef.get();
            if(owner==null) return;

            owner.handleMainMessage(msg);
        }
    }

    static class WorkerHandler extends Handler {
        private SoftReference<SafeHandlerThread> ownerRef;

        public WorkerHandler(SafeHandlerThread owner) {
            // Uses the owner's own looper, so handleWorkerMessage runs on this thread instead of
            // the sender's.
            super(owner.getLooper());
            ownerRef = new SoftReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            SafeHandlerThread owner = ownerRef==null? null :ownerRef.get();
            if(owner==null) return;

            owner.handleWorkerMessage(msg);
        }
    }
}
