/*
 * Process-wide entry point that starts, binds and releases PlayerService. startPlay checks VIP
 * access first, then sends the request as an ACTION_START intent both to bindService and to a
 * start call. The binder arrives later in onServiceConnected, so getService returns null until the
 * connection completes. release unbinds, stops the service and clears the singleton, so the next
 * getInstance builds a new manager.
 */
package com.ixneren.player.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.bytedance.bdtracker.RefreshNotifier;
import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.R;

public class PlayerServiceManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private volatile static PlayerServiceManager instance;

    /**
     * Defaults to the application context; setContext may replace it, and startPlay and release
     * use whichever is current.
     */
    private Context context;

    private Intent playIntent;

    /**
     * Set when the connection completes; null before the first bind and after release.
     * onServiceDisconnected leaves it set.
     */
    private PlayerBinder binder;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            binder = (PlayerBinder) service;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}

    };

    private PlayerServiceManager() {

        context = GlobalApp.getInstance().getApplicationContext();

    }

    /**
     * The outer check avoids locking once an instance exists; the inner one stops two threads from
     * both creating one.
     */
    public static PlayerServiceManager getInstance() {

        if (instance == null) {

            synchronized (PlayerServiceManager.class) {

                if (instance == null) {

                    instance = new PlayerServiceManager();

                }

            }

        }

        return instance;

    }

    /**
     * Chainable setter; it returns the static instance, not this.
     */
    public PlayerServiceManager setContext(Context context) {

        this.context = context;

        return instance;

    }

    public PlayerService getService() {

        return binder == null ? null : binder.getService();

    }

    public void startPlay(String bookId, String bookName, String author, String bookCover,
                          int freeCount, int startPosition) {

        try {

            // 非VIP用户只能播放免费章节
            if (!(GlobalApp.getInstance().getCurrentUser() != null && GlobalApp.getInstance().getCurrentUser().isValidityVip()) && startPosition >= freeCount) {

                // Same rule as PlayerService.play, but on the freeCount argument: startPosition 10
                // with freeCount 10 is blocked. A bound service is paused, and nothing is started
                // or bound.
                Toast.makeText(context, R.string.txt_current_chapter_is_vip, Toast.LENGTH_SHORT).show();

                RefreshNotifier.getInstance().notifyRefresh();

                if (binder != null && binder.getService() != null) {

                    binder.getService().pause();

                }

                return;

            }

            // Kept in a field so release can stop the same service.
            playIntent = new Intent(context, PlayerService.class);
            playIntent.setAction(PlayerService.ACTION_START);
            playIntent.putExtra(PlayerService.EXTRA_BOOK_ID, bookId);
            playIntent.putExtra(PlayerService.EXTRA_BOOK_NAME, bookName);
            playIntent.putExtra(PlayerService.EXTRA_AUTHOR, author);
            playIntent.putExtra(PlayerService.EXTRA_BOOK_COVER, bookCover);
            playIntent.putExtra(PlayerService.EXTRA_FREE_COUNT, freeCount);
            playIntent.putExtra(PlayerService.EXTRA_POSITION, startPosition);

            // BIND_AUTO_CREATE creates the service if needed. The start call below delivers the
            // same intent to onStartCommand, which begins playback.
            context.bindService(playIntent, connection, Context.BIND_AUTO_CREATE);

            // From API 26, startForegroundService is used; PlayerService promotes itself through
            // PlayerNotification in onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                context.startForegroundService(playIntent);

            } else {

                context.startService(playIntent);

            }

        } catch (Exception e) {

            // Any exception is printed and swallowed; the caller gets no signal.
            e.printStackTrace();

        }

    }

    public void release() {

        try {

            // Unbind runs before stop. If either call throws, the fields below are left as they
            // were.
            context.unbindService(connection);

            context.stopService(playIntent);

            context = null;

            binder = null;
            // With the connection nulled, this manager cannot bind again; callers get a new one
            // from getInstance once instance is cleared.
            connection = null;
            playIntent = null;

            instance = null;

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}
