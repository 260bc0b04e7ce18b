package com.cysanor.voicebook.player.service;

import android.os.RemoteException;

import com.cysanor.voicebook.IVoiceBookService;
import com.cysanor.voicebook.player.manager.VoiceDataControl;

/**
 * 听书服务接口实现
 */
public class LivingVoiceBookService extends IVoiceBookService.Stub {

	private VoiceBookService voiceBookService;
	private VoiceDataControl voiceDataControl;
	private static LivingVoiceBookService instance = null;

	/**
	 * Each instance builds its own VoiceDataControl on the given service. Book metadata and queue
	 * calls go there, while playback state is read from the service itself.
	 */
	public LivingVoiceBookService(VoiceBookService pService) {
		voiceBookService = pService;
		voiceDataControl = new VoiceDataControl(voiceBookService);
	}

	/**
	 * Binder entry point. Calls from other processes arrive on binder threads and are passed
	 * straight through with no thread switch.
	 */
	@Override
	public void startReading(String pBookId, int pChapterIndex,
			String pTitle, String pAuthor, int pProgress)
			throws RemoteException {
		voiceDataControl.startReading(pBookId, pChapterIndex, pTitle, pAuthor, pProgress);
	}

	@Override
	public void saveBookmark(String pBookId, String pTitle,
			String pAuthor, int pProgress) throws RemoteException {
		// Bookmarks reuse startReading with chapter index -1 in place of a real chapter, and pass
		// the progress value unchanged.
		voiceDataControl.startReading(pBookId, -1, pTitle, pAuthor, pProgress);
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

	}

	@Override
	public String getTitle() throws RemoteException {
		return voiceDataControl.getTitle();
	}

	@Override
	public String getCoverUrl() throws RemoteException {
		return voiceDataControl.getCoverUrl();
	}

	@Override
	public String getAuthor() throws RemoteException {
		return voiceDataControl.getAuthor();
	}

	@Override
	public String getChapterName() throws RemoteException {
		return voiceDataControl.getChapterName();
	}


	@Override
	// 获得当前播放的节目进度 已经播放的时间
	public int getProgress() throws RemoteException {
		return voiceBookService.getProgress();
	}

	@Override
	// 获得当前播放的节目的总时长
	public int getDuration() throws RemoteException {
		return voiceBookService.getDuration(1);
	}

	@Override
	public int getPosition() throws RemoteException {
		return voiceBookService.getPosition();
	}

	@Override
	public void setSpeed(int speed) throws RemoteException {
		voiceBookService.setSpeed(speed);
	}

	@Override
	public void stop() throws RemoteException {
		voiceDataControl.stop();
	}

	@Override
	public void skipToNext() throws RemoteException {
		voiceDataControl.skipToNext();
	}

	@Override
	public boolean isPlaying() throws RemoteException {
		return voiceBookService.isPlaying();
	}

	@Override
	public void setVolume(int volume) throws RemoteException {
		voiceBookService.setVolume(volume);
	}


	@Override
	public String getBookId() throws RemoteException {
		return voiceDataControl.getBookId();
	}


	@Override
	public String getVoiceName() throws RemoteException {
		return voiceDataControl.getVoiceName();
	}

	@Override
	public String getLanguage() throws RemoteException {
		return voiceDataControl.getLanguage();
	}

	@Override
	public int getChapterCount() throws RemoteException {
		return voiceDataControl.getChapterCount();
	}

	@Override
	public int getCurrentChapter() throws RemoteException {
		// The current chapter comes from the service, not from VoiceDataControl, unlike the other
		// book fields.
		return voiceBookService.getCurrentChapter();
	}

	public String getCurrentTitle() {
		return voiceDataControl.getCurrentTitle();
	}

	@Override
	public String getCoverPath() throws RemoteException {
		return voiceDataControl.getCoverPath();
	}

	@Override
	public int getSleepTimer() throws RemoteException {
		return voiceDataControl.getSleepTimer();
	}


	@Override
	public void updateBookInfo(String bookId, String bookName, String lecturer, String iconUrl, String spell) {
		voiceDataControl.updateBookInfo(bookId, bookName, lecturer, iconUrl, spell);
	}

	@Override
	public void clearQueue() {
		voiceDataControl.clearQueue();
	}

	@Override
	public void playSegment(int durationMinus, int segmentNum) {
		voiceDataControl.playSegment(durationMinus, segmentNum);
	}


	/**
	 * Only the data side is stopped or started here; playback on the service is not touched.
	 */
	public void stopVoiceData() {
		voiceDataControl.stopData();
	}

	public void startVoiceData() {
		voiceDataControl.startData();
	}
}
