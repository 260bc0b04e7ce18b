/*
 * A dialog that lists every chapter of a book for the audio player and reports which chapter the
 * user taps. A background thread gathers the chapters of all volumes from VolumeRepository and
 * posts them to a Handler. The Handler appends them to the list the adapter already holds and then
 * redraws the list, the selection and the count. Callers may set the current chapter and playback
 * info before or after the views exist: the values are stored in fields and applied once the
 * adapter is present. A tap is passed on only when the device is online and the chapter has audio.
 */
package com.ixneren.player.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.bdtracker.PlayerChapterAdapter;
import com.bytedance.bdtracker.VolumeRepository;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BaseDialog;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerVolumeDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The only message code the handler acts on. The loader thread sends it with the gathered
     * chapters as msg.obj.
     */
    private static final int MSG_REFRESH_CHAPTERS = 1;
    public static final String BOOK_ID_KEY = "dialog_book_id";
    private String bookId;
    /**
     * The adapter holds this same list instance, so the handler's addAll changes what the adapter
     * shows.
     */
    private List<Chapter> chapters;
    private PlayerChapterAdapter adapter;

    /**
     * These four fields keep caller-supplied state until the adapter and views exist.
     * refreshHeader and applyChapters then apply them.
     */
    private String selectedChapterId;
    private String bookName;
    private int selectedIndex;
    private String stateText;

    private ListView chapterList;
    private Button closeButton;
    private TextView nameView;
    private TextView countView;
    private TextView stateView;
    private ChapterSelectListener chapterSelectListener;

    public interface ChapterSelectListener {
        void onChapterSelected(int index);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the dialog, so
     * handleMessage runs there and not on the loader thread. A null batch or a null list skips the
     * append, but applyChapters still runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_CHAPTERS) {
                @SuppressWarnings("unchecked")
                List<Chapter> loaded = (List<Chapter>) msg.obj;
                if (chapters != null && loaded != null) {
                    chapters.addAll(loaded);
                }
                applyChapters();
            }
        }
    };

    /**
     * Stores the book id in the fragment arguments under BOOK_ID_KEY, which is where initView
     * reads it back.
     */
    public static PlayerVolumeDialog newInstance(String bookId) {
        PlayerVolumeDialog dialog = new PlayerVolumeDialog();
        Bundle args = new Bundle();
        args.putString(BOOK_ID_KEY, bookId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setChapterSelectListener(ChapterSelectListener listener) {
        chapterSelectListener = listener;
    }

    /**
     * Returns the id last given to setCurrentChapter, or null if none has been set yet.
     */
    public String getCurrentChapterId() {
        return selectedChapterId;
    }

    /**
     * Order matters here. Views must be bound before the adapter is attached to chapterList, and
     * loadChapters must create the list before setupAdapter passes it to the adapter.
     */
    @Override
    protected void initView(Bundle bundle) {
        bookId = bundle.getString(BOOK_ID_KEY);

        bindViews();
        loadChapters();
        setupAdapter();
        refreshHeader();
    }

    private void bindViews() {
        chapterList = (ListView) findView(R.id.lv_pop_player_chapter);
        closeButton = (Button) findView(R.id.btn_pop_close);
        nameView = (TextView) findView(R.id.tv_pop_player_name);
        countView = (TextView) findView(R.id.tv_pop_player_count);
        stateView = (TextView) findView(R.id.tv_pop_player_state);
        closeButton.setOnClickListener(this);
    }

    private void loadChapters() {

        // A fresh list is created on each init. The handler fills this same instance with what the
        // loader thread collects, and the adapter also holds it.
        chapters = new ArrayList<>();

        // collect the chapters of all volumes off the main thread, then refresh through the handler
        new Thread() {
            @Override
            public void run() {
                // If the repository returns null, no message is sent. The list then stays empty
                // and the count text is never set.
                List<Volume> volumeList = VolumeRepository.getVolumeList(bookId);

                if (volumeList != null) {
                    List<Chapter> loaded = new ArrayList<>();
                    for (Volume volume : volumeList) {
                        for (Chapter chapter : volume.getChapters()) {
                            loaded.add(chapter);
                        }
                    }
                    // The batch travels as msg.obj and is appended on the handler's thread, so the
                    // loader thread never touches the shared list itself.
                    handler.obtainMessage(MSG_REFRESH_CHAPTERS, loaded).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * The adapter starts out with the list while it is still empty and fills as the handler
     * appends to it.
     */
    private void setupAdapter() {
        adapter = new PlayerChapterAdapter(getActivity(), chapters, bookId);
        chapterList.setAdapter(adapter);
        chapterList.setOnItemClickListener(this);
    }

    /**
     * Applies the name, state and free-chapter limit stored earlier by setPlaybackInfo. The
     * chapter count is set only later, in applyChapters.
     */
    private void refreshHeader() {
        adapter.setFreeChapterLimit(selectedIndex);
        nameView.setText(bookName);
        stateView.setText(stateText);
    }

    /**
     * Runs after each loaded batch. It pushes the stored limit and the selected id to the adapter,
     * scrolls to the selected chapter and updates the count.
     */
    private void applyChapters() {
        if (chapters != null && adapter != null) {
            adapter.setFreeChapterLimit(selectedIndex);
            adapter.updateChapters(chapters, true);
            adapter.setSelectedChapterId(selectedChapterId);

            // A probe chapter carrying only the selected id. indexOf finds the match through
            // Chapter's equals.
            Chapter chapter = new Chapter();
            chapter.setI(selectedChapterId);
            chapter.setId(selectedChapterId);

            int index = chapters.indexOf(chapter);
            chapterList.setSelection(index);

            // Shows the total number of chapters inside fixed surrounding text.
            countView.setText("共" + chapters.size() + "集");
        }
    }

    /**
     * The id is always stored. The adapter and the scroll position are updated only once the
     * adapter exists; before that, applyChapters uses the stored id.
     */
    public void setCurrentChapter(String chapterId) {
        selectedChapterId = chapterId;
        if (adapter != null) {
            adapter.setSelectedChapterId(chapterId);

            Chapter chapter = new Chapter();
            chapter.setI(chapterId);
            chapter.setId(chapterId);

            int index = chapters.indexOf(chapter);
            chapterList.setSelection(index);
        }
    }

    /**
     * The values are stored first so refreshHeader can apply them later. If the adapter already
     * exists, the views are updated at once.
     */
    public void setPlaybackInfo(String name, int chapterIndex, String state) {
        bookName = name;
        selectedIndex = chapterIndex;
        stateText = state;
        if (adapter != null) {
            adapter.setFreeChapterLimit(chapterIndex);
            nameView.setText(bookName);
            stateView.setText(stateText);
        }
    }

    /**
     * Redraws the rows from the adapter's current data without reloading any chapters.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pop_close:
                dismiss();
                break;
        }
    }

    /**
     * Does nothing but show a toast when the device is offline. Otherwise it logs the tap and
     * forwards the list position, not the chapter id, to the listener. Chapters whose mp3 flag is
     * 0 only show a toast.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!DeviceInfo2.isOnline()) {
            ToastUtils.showLong(getResources().getString(R.string.txt_please_check_net));
            return;
        }

        Chapter chapter = adapter.getChapter(position);
        // Logs the tap with fixed event codes, the chapter's book id and the chapter id.
        LogService.getInstance().logEvent(chapter.getBookId(), "2536", "2-12", chapter.getId());

        if (chapter.getMp3Exist() == 0) {
            ToastUtils.showLong(R.string.txt_have_not_listener_info);
        } else if (chapterSelectListener != null) {
            chapterSelectListener.onChapterSelected(position);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_player_volume_layout;
    }
}
