/*
 * Fetches a chapter's content from the backup domain as one step of the chapter chain. The request
 * goes to the chapter's CDN URL, but with the backup config's domain name. On success the chapter
 * is filled in; on failure task.next() hands control on to the following node.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;

public class ChapterBackupLoader implements ChapterLoadStep {

    @Override
    public void process(ChapterTask task) {
        new ChapterLoader().setCallback(new ChapterLoader.LoadCallback() {
            @Override
            public void onSuccess(String content, byte[] temp, int code) {
                task.getChapter().setContent(content);
                task.getChapter().setContentByte(temp);
                // A code of 1 marks the chapter as CDN-served, and only a code of 0 is also
                // written as the content status.
                task.getChapter().setCdn(code == 1);
                if (code == 0) {
                    task.getChapter().setContentStatus(code);
                }
            }

            @Override
            public void onFailure() {
                task.next();
            }
        }).setAsync(task.isLocked()).newRequest().setUrl(
                task.getChapter().getCdnUrl())
                .setBookId(task.getChapter().getBookId())
                .setDomain("" + UrlManager.UrlConfig.getBackupConfig().getDomainName()).setChapterId(
                task.getChapter().getId())
                .setVersion(task.getChapter().getVersion()).execute();
    }
}
