/*
 * Holds the state for reading a book one chapter at a time: the current Chapter, the book id and
 * name, and a BookReader bound to the BookModel. The navigation checks follow the Chapter's
 * previous and next links, and a missing previous link is filled from a chapter list that is
 * parsed once per reader. setChapterContent clears the shared FBReaderApp view and model, writes a
 * title and paragraphs through setContent, then attaches the text model again. Subclasses do the
 * actual loading and moving between chapters, and doEnd handles reaching the end.
 */
package org.geometerplus.fbreader.formats;

import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.IntentLauncher;
import com.ixneren.reader.ui.util.LogService;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.EventReporter;
import com.mianfeia.book.R;

import java.util.Iterator;
import java.util.List;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.BookReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.FBView;
import org.geometerplus.fbreader.formats.txt.ChapterParser;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;

/**
 * 阅读多章节
 */
public abstract class BasicChapterReader {
	
	/**
	 * Book对应的章节类Chapter类的子类对象
	 * 
	 */
	protected Chapter mReadingChapter;
    protected String myBookId;
    protected String myBookName;
    protected BookModel mBookModel;

	/**
	 * Created in setMyBookModel. After delete or destory sets it to null, setContent returns
	 * false.
	 */
	protected BookReader mBookReader;
	
    public BasicChapterReader(String myBookId,String myBookName,BookModel bookModel) {
    	this.myBookId = myBookId;
    	this.myBookName = myBookName;
    	setMyBookModel(bookModel);
    }
    
    /**
     * True only when a current chapter exists and its next link has a non-empty id. Nothing is
     * loaded here.
     */
    public boolean hasNextChapter(){
    	if( mReadingChapter==null ||  mReadingChapter.getNextChapter() == null || 
    			TextUtils.isEmpty(mReadingChapter.getNextChapter().getId()))
    		return false;
    	return true;
    }
    
    /**
     * Parsed on the first hasPreviousChapter call and kept for the life of the reader.
     */
    private List<Chapter> chapters;
    public boolean hasPreviousChapter(){
    	try {
			if (chapters == null) {
				// The chapter list is looked up by the hash code of the book id.
				ChapterParser parser = new ChapterParser(this.myBookId
						.hashCode());
				chapters = parser.loadDir();
			}
			if(chapters != null)
			{
				 // i counts the entries before the match, so it ends up as the current chapter's
				 // index. For example, a match at position 3 gives i = 3, which drops to 2 for the
				 // previous entry. A match at position 0 gives -1, and then nothing is set.
				 int i = 0;
				 for (Iterator<Chapter> iter2 = chapters.iterator(); iter2
							.hasNext();) {
						Chapter temp = iter2.next();
						if (temp.getI().equals(mReadingChapter.getI())) {
							i--;
							if( i >= 0 )
							{
								// An existing previous link is replaced only when it is missing or
								// has no loaded content.
								if( mReadingChapter.getPreChapter() == null || mReadingChapter.getPreChapter().getContent() == null)
								{
									mReadingChapter.setPreChapter(chapters.get(i));
								}
							}
							break;
						}
						i++;
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// Any exception above is printed and ignored. The answer then depends only on the current
    	// previous link having a non-empty id.
    	if( mReadingChapter==null ||  mReadingChapter.getPreChapter() == null||
    			TextUtils.isEmpty(mReadingChapter.getPreChapter().getId()))
    		return false;
    	return true;
    }
    
    /**
     * 获取下一章，但不设置为正在阅读的章
     * @return
     */
    public Chapter getNextChapter(){
      		Chapter nextChapter = null;
    		if (mReadingChapter != null) {
    			nextChapter = mReadingChapter.getNextChapter();
    			// Fills in the next chapter's back link so that a later step back from it returns
    			// to this chapter.
    			if (nextChapter != null && nextChapter.getPreChapter() == null) {
    				nextChapter.setPreChapter(mReadingChapter);
    			}
    		}
    		return nextChapter;
    }
    
    /**
     * 获取上一章，但不设置为正在阅读的章
     * @return
     */
    public Chapter getPreviousChapter(){
			Chapter previousChapter = null;
    		if (mReadingChapter != null) {
    			previousChapter = mReadingChapter.getPreChapter();
    			// Fills in the previous chapter's forward link so that a later step forward from
    			// it returns to this chapter.
    			if (previousChapter != null && previousChapter.getNextChapter() == null) {
    				previousChapter.setNextChapter(mReadingChapter);
    			}
    		}
    		return previousChapter;
    }
    
    /**
     * 获取正在阅读的章
     * @return
     */
    public Chapter getReadingChapter(){
		return mReadingChapter;
    }
    
 
    public void setReadChapter(Chapter chapter) {
		this.mReadingChapter = chapter;
	}
    
    public void setChapterContent(String title,char[][] content) {
    	final FBReaderApp fbreader = (FBReaderApp)FBReaderApp.Instance();
		// Without a running FBReaderApp, nothing is changed.
		if (fbreader == null) {
			return;
		}
		// The view is detached and the caches are cleared before the model is reset. The text
		// model is attached again only after the new content is written.
		fbreader.BookTextView.setModel(null);
		fbreader.clearTextCaches();
		if (fbreader.Model != null) {
			fbreader.Model.reset();
		}
		
		this.setContent(title, content);
		if (fbreader.Model != null) {
			fbreader.BookTextView.setModel(fbreader.Model.getTextModel());
		}
    }
    
    /**
     * This function set the current Chapter's content into mBookModle's mBookReader;
     * 
     * @param title chapter'title
     * @param content chapter's con
     * @return if success return true esle false;
     */
    public synchronized boolean setContent(String title,char[][] content) {
    	if (mBookReader == null) {
			return false;
		}

		 // Null content becomes FBView.emptyContents, so a chapter that has only a title is still
		 // written.
		 char[][] _content = content == null ? FBView.emptyContents : content;
    	  mBookReader.setMainTextModel();
	      // The title goes in under kind 34 and the body under kind 0. Each pushKind is paired
	      // with a popKind.
	      mBookReader.pushKind((byte) 34);
	
	      mBookReader.addTitle("", title == null ? "" : title);
	
	      mBookReader.popKind();
	      mBookReader.pushKind((byte) 0);
      
      formatAndSetChapterCotentData(_content);
      mBookReader.popKind();
		return true;
    }
    
    protected void formatAndSetChapterCotentData(char[][] _content) {
    	if (_content != null) {
    	    final int len = _content.length;
    	    for (int i = 0; i < len; ++i) {
 
    	        // Each row of the array becomes one paragraph, with a fixed horizontal space of 2
    	        // placed before its text.
    	        mBookReader.beginParagraph();
				// use a constant number(two Chinese characters) to simulate the paragraph indent;
    	        mBookReader.addFixedHSpace((short)2);
    	        mBookReader.addData(_content[i]);
    	        mBookReader.endParagraph();
    	    }
    	}
    	System.gc();
        System.gc();
    }
    
    /**
     * Binds a new BookReader to the model and replaces any earlier reader. setContent writes into
     * this model.
     */
    public void setMyBookModel(BookModel mBookModel) {
		this.mBookModel = mBookModel;
		this.mBookReader = new BookReader(mBookModel);
	}
    
    /**
     * After this call, setContent returns false until setMyBookModel is called again.
     */
    public void delete(){
    	this.mBookReader = null;
    }
    
    /**
     * 进入读书</br>
     * @param isEnd 是否最后一章
     */
    public void doEnd(boolean isEnd, String bookId, String memo) {
		// The completion event is logged only for the last chapter, but the toast is shown in both
		// cases.
		if (isEnd) {
			// 阅读完毕
			LogService.getInstance().logEvent(bookId, "2003", "3-11");
		}
		ToastUtils.showLong(R.string.txt_book_end_chapter);

		FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
		
		String bookName = "";
		String bookAuther = "";
		try {
			// The name and author come from the shelf book only for 17K plain text files. For
			// other files they stay empty and no completion event is reported. Any failure here is
			// printed and ignored.
			if(mBookModel!= null && 
					mBookModel.Book != null && mBookModel.Book.File != null && 
					mBookModel.Book.File instanceof ZL17KPlainTxtFile){
				
				ShelfBook shelfBook = ((M17kPlainTxtBook)mBookModel.Book).getShelfBook();
				bookName = shelfBook.getBookName();
				bookAuther = shelfBook.getAuthorName();
				EventReporter.getInstance().reportBookEvent(shelfBook, "readAccomplish", new String[]{""});
			}
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (app != null) {
			// When the end is not reached, the activity is finished and the window closed. At the
			// end, the book-end page opens with the name and author collected above.
			if (!isEnd) {
				app.getAppContext().finish();
				app.closeWindow();
			} else {
				IntentLauncher.openBookEnd(app.getAppContext(), bookId, bookName,	bookAuther);
			}

		}
	}
    
    public String getBookId() {
		return myBookId;
	}
    
	/**
	 * 读取章节
	 * @param book 要阅读的章节
	 * @param exitAfterReadChapter 在就Activity中读取章节时，章节读取完毕后是否要退出该Activity
	 * @param readCallback 网络数据请求后的回调
	 */
	public abstract void gotoChapter(Chapter book,
			boolean exitAfterReadChapter, ReadActivity.ReadCallback readCallback);
	
	/**
	 * 阅读下一章 and read下一章节 
	 * @param readCallback 网络数据请求后的回调
	 * @param display 为true表示显示下一章并不退出阅读页面，为false表示要退出阅读页面
	 */
	public abstract void gotoNextChapter(ReadActivity.ReadCallback readCallback, boolean display);
	
	/**
	 * 阅读上一章 and read上一章节 
	 * @param display 为true表示显示下一章并不退出阅读页面，为false表示要退出阅读页面
	 * @param readCallback 网络数据请求后的回调
	 */
	public abstract void gotoPreChapter(boolean display, ReadActivity.ReadCallback readCallback);

	public abstract boolean readChapter(String bookId, String chapterId,
			boolean exitAfterReadChapter, ReadActivity.ReadCallback readCallback);

	/**
	 * 当没有网络时，点击下一章，要求阅读 
	 * @param fbreader {@link FBReaderApp}
	 * @param mPreChapter 要阅读的章节
	 */
	protected abstract void doReadChapter4NetError(FBReaderApp fbreader, Chapter mPreChapter);
	
	/**
	 * 阅读章节
	 * @param bookId
	 * @param chapterId
	 * @param exitAfterReadChapter 内嵌到activity中的阅读器，章节读取完毕后是否要退出阅读页面
	 * @param readCallback 网络数据请求后的回调
	 */
	protected abstract void doReadChapter(String bookId, String chapterId,
			boolean exitAfterReadChapter, ReadActivity.ReadCallback readCallback);
	
	/**
	 * Same effect as delete: setContent returns false afterwards.
	 */
	public void destory(){
		if (mBookReader != null) {
			mBookReader = null;
		}
	}
	
}
