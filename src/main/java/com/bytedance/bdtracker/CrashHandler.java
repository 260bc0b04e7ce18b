/*
 * Singleton default handler for uncaught exceptions. init keeps the application, remembers
 * whatever handler was installed before, and installs itself. On a crash it formats the stack
 * trace, logs it, queues a timestamped CrashLog on LogService, and waits a second. It then passes
 * the crash on to the remembered handler.
 */
package com.bytedance.bdtracker;

import android.app.Application;

import com.ixneren.dbservice.aidl.CrashLog;
import com.ixneren.reader.ui.util.LogService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃收集：init(Application) 接管默认异常处理，崩溃时把堆栈交给 LogService 保存（下次启动上传），
 * 再交回原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previousHandler;
    private Application application;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        // Without this guard, a second init would save this handler as its own predecessor, and a
        // crash would then call itself endlessly.
        if (this.application != null) {
            return;
        }
        this.application = application;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            CrashLog log = new CrashLog();
            log.setLogContent(writer.toString());
            log.setTimeDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            LogUtil.e("CrashHandler", writer.toString());
            LogService.getInstance().enqueueCrashLog(log);
            // 给保存线程写库的时间
            Thread.sleep(1000);
        } catch (Throwable ignored) {
        }
        // When no previous handler existed, handling of the crash ends here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
