/*
 * Serves as the binder implementation of IVoiceBookService and splits each remote call between two
 * collaborators. Transport and timing calls (play, pause, seek, speed, duration, buffer,
 * isPlaying) go straight to the VoiceBookService passed to the constructor. Book and chapter data,
 * queue moves, local-file playback and play records go to a VoiceDataControl that the constructor
 * builds around that same service. Both fields are set once in the constructor and never
 * reassigned, so every call after construction reaches the same pair of objects.
 */
package com.cysanor.voicebook.player.service;

import android.os.RemoteException;

import com.cysanor.voicebook.IVoiceBookService;
import com.cysanor.voicebook.player.manager.VoiceDataControl;

/**
 * 听书服务接口实现
 */
public class LivingVoiceBookService extends IVoiceBookService.Stub {

	/**
	 * Player that owns the media state; the source for position, duration, buffering and speed.
	 */
	private VoiceBookService voiceBookService;
	/**
	 * Holds the current book, chapter list and queue; built from the same service so data and
	 * playback act on one player.
	 */
	private VoiceDataControl voiceDataControl;
	private static LivingVoiceBookService instance = null;

	public LivingVoiceBookService(VoiceBookService pService) {
		voiceBookService = pService;
		voiceDataControl = new VoiceDataControl(voiceBookService);
	}

	@Override
	public void playChapter(String pBookId, int pChapterIndex,
			String pBookName, String pCover, int pBookStatus)
			throws RemoteException {
		// The chapter index passes through unchanged; playBook below uses the same call with -1.
		voiceDataControl.playBook(pBookId, pChapterIndex, pBookName, pCover, pBookStatus);
	}

	@Override
	public void playBook(String pBookId, String pBookName,
			String pCover, int pBookStatus) throws RemoteException {
		// Playing a book reuses playBook with chapter index -1 in place of a real chapter, and pass
		// the book status unchanged.
		voiceDataControl.playBook(pBookId, -1, pBookName, pCover, pBookStatus);
	}

	@Override
	public void play() throws RemoteException {
		voiceBookService.play();
	}

	@Override
	public void pause() throws RemoteException {
		voiceBookService.pause();
	}

	@Override
	public void seekTo(int progress) throws RemoteException {
		voiceBookService.seekTo(progress);
	}

	@Override
	public String getChapterTitle() throws RemoteException {
		return voiceDataControl.getChapterTitle();
	}

	@Override
	public String getCoverUrl() throws RemoteException {
		// Cover URL is read from VoiceDataControl's getBookCove.
		return voiceDataControl.getBookCove();
	}

	@Override
	public String getAuthor() throws RemoteException {
		// The author returned to clients is the lecturer value held by VoiceDataControl.
		return voiceDataControl.getLecturer();
	}

	@Override
	public String getChapterName() throws RemoteException {
		// Returns the same value as getChapterTitle; both read VoiceDataControl's chapter title.
		return voiceDataControl.getChapterTitle();
	}


	@Override
	// 获得当前播放的节目的总时长
	public int getDuration() throws RemoteException {
		return voiceBookService.getDuration();
	}

	@Override
	// 获得当前播放的节目进度 已经播放的时间
	public int getCurrentPosition() throws RemoteException {
		// The position comes from recordProgress(1) on the service rather than from a plain
		// position getter.
		return voiceBookService.recordProgress(1);
	}

	@Override
	public int getBufferPercent() throws RemoteException {
		return voiceBookService.getBufferPercent();
	}

	@Override
	public void setSpeed(int speedIndex) throws RemoteException {
		// setSpeedIndex below makes the same call, so either entry point changes speed the same
		// way.
		voiceBookService.setSpeed(speedIndex);
	}

	@Override
	public void playNext() throws RemoteException {
		voiceDataControl.playNext();
	}

	@Override
	public void playPrevious() throws RemoteException {
		voiceDataControl.playPrevious();
	}

	@Override
	public boolean isPlaying() throws RemoteException {
		return voiceBookService.isPlaying();
	}

	@Override
	public void setSpeedIndex(int speedIndex) throws RemoteException {
		voiceBookService.setSpeed(speedIndex);
	}


	@Override
	public String getBookId() throws RemoteException {
		return voiceDataControl.getBookId();
	}


	@Override
	public String getBookName() throws RemoteException {
		return voiceDataControl.getBookName();
	}

	@Override
	public String getPlayingBookId() throws RemoteException {
		// Same result as getBookId: both read the book id held by VoiceDataControl.
		return voiceDataControl.getBookId();
	}

	@Override
	public int getChapterCount() throws RemoteException {
		return voiceDataControl.getChapterCount();
	}

	@Override
	public int getSpeedIndex() throws RemoteException {
		// The speed index comes from the service, not from VoiceDataControl, unlike the book
		// fields.
		return voiceBookService.getSpeedIndex();
	}

	/**
	 * Not an interface override, so it can only be called in-process on this object, not across
	 * the binder.
	 */
	public String getCurrentTitle() {
		return voiceDataControl.getChapterTitle();
	}

	@Override
	public String getPlayingChapterId() throws RemoteException {
		return voiceDataControl.getChapterId();
	}

	@Override
	public int getEdgeState() throws RemoteException {
		return voiceDataControl.getEdgeState();
	}


	@Override
	public void playLocalFile(String bookId, String bookName, String cover, String chapterId, String chapterName) {
		voiceDataControl.playLocalFile(bookId, bookName, cover, chapterId, chapterName);
	}

	@Override
	public void clearQueue() {
		// Clearing the queue empties VoiceDataControl's playlist; the service is not paused here.
		voiceDataControl.clearPlaylist();
	}

	@Override
	public void setChapterPayStatus(int chapterIndex, int payStatus) {
		voiceDataControl.setChapterPayStatus(chapterIndex, payStatus);
	}


	public void stopVoiceData() {
		// Both stopVoiceData and startVoiceData only save the current play record; neither starts
		// nor stops playback.
		voiceDataControl.savePlayRecord();
	}

	public void startVoiceData() {
		voiceDataControl.savePlayRecord();
	}

	@Override
	public int getBookStatus() throws RemoteException {
		return voiceDataControl.getBookStatus();
	}
}
