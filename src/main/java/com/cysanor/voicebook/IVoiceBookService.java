package com.cysanor.voicebook;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the audio book playback service (VoiceBookService), written in the form
 * aidl generates. The service runs in the app's own process, so asInterface hands out the local
 * binder object itself.
 */
public interface IVoiceBookService extends IInterface {

    /** Plays chapter chapterIndex of the book. */
    void playChapter(String bookId, int chapterIndex, String bookName, String cover, int bookStatus) throws RemoteException;

    /** Plays the book from its play record (or from the first chapter). */
    void playBook(String bookId, String bookName, String cover, int bookStatus) throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void seekTo(int progress) throws RemoteException;

    String getChapterTitle() throws RemoteException;

    String getCoverUrl() throws RemoteException;

    String getAuthor() throws RemoteException;

    String getChapterName() throws RemoteException;

    /** Length of the chapter being played, in ms. */
    int getDuration() throws RemoteException;

    /** Position in the chapter being played, in ms. */
    int getCurrentPosition() throws RemoteException;

    /** Buffered part of the chapter being played, in percent. */
    int getBufferPercent() throws RemoteException;

    /** Sets the speed by its index (1.0, 1.25, 1.75, 2.0). */
    void setSpeed(int speedIndex) throws RemoteException;

    void playNext() throws RemoteException;

    void playPrevious() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    /** Sets the speed by its index, as setSpeed. */
    void setSpeedIndex(int speedIndex) throws RemoteException;

    String getBookId() throws RemoteException;

    String getBookName() throws RemoteException;

    String getPlayingBookId() throws RemoteException;

    int getChapterCount() throws RemoteException;

    int getSpeedIndex() throws RemoteException;

    String getPlayingChapterId() throws RemoteException;

    /** 1 on the first chapter, 2 on the last chapter, else -1. */
    int getEdgeState() throws RemoteException;

    /** Plays a downloaded chapter file. */
    void playLocalFile(String bookId, String bookName, String cover, String chapterId, String chapterName) throws RemoteException;

    void clearQueue() throws RemoteException;

    /** Sets the pay status of the chapter at an index of the play list. */
    void setChapterPayStatus(int chapterIndex, int payStatus) throws RemoteException;

    int getBookStatus() throws RemoteException;

    abstract class Stub extends Binder implements IVoiceBookService {

        private static final String DESCRIPTOR = "com.cysanor.voicebook.IVoiceBookService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVoiceBookService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVoiceBookService) {
                return (IVoiceBookService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
