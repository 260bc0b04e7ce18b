/*
 * Lays out, draws and pages through the current chapter's ZLTextModel. layout cuts paragraphs into
 * Line and Page records once for each size-and-style key, and keeps the reading place through
 * myPendingPosition or myPendingAtEnd. paint lays out when needed, then draws the header, footer,
 * lines, bookmark icon and ads for the current page or a neighbour of it. onScrollingFinished
 * moves myCurrentPage. When a scroll passes either end, doProcessNoPageData asks the chapter
 * reader for the neighbouring chapter, and myPendingLoad blocks a second request until
 * LoadCallback clears it.
 */
package org.geometerplus.fbreader.fbreader;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.BitmapCache;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.ReadSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLPaintContext;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.ZLTextElement;
import org.geometerplus.zlibrary.text.view.ZLTextFixedHSpaceElement;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextParagraphCursor;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextTitleElement;
import org.geometerplus.zlibrary.text.view.ZLTextWord;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

/**
 * The page view of the book: it lays the chapter's text out into pages with the style and the
 * colours of the settings, draws them, and turns pages, going on to the next or the previous
 * chapter past either end.
 */
public final class FBView extends ZLView {
    /**
     * The content of a chapter that has no text.
     */
    public static final char[][] emptyContents = new char[0][];

    private final FBReaderApp myReader;
    private ZLTextModel myModel;
    /**
     * Pages from the last layout, in reading order. The list is empty until paint has run with a
     * model and a usable size.
     */
    private final ArrayList<Page> myPages = new ArrayList<Page>();
    /**
     * Size and style values the pages were laid out for. Null makes the next paint lay out again.
     */
    private String myLayoutKey;
    private int myCurrentPage;
    /**
     * Place to show after the next layout. gotoPosition or clearCaches sets it, and a layout
     * clears it once used.
     */
    private ZLTextPosition myPendingPosition;
    /**
     * When set, the next layout shows the last page, as when a chapter is entered from its end.
     */
    private boolean myPendingAtEnd;
    /**
     * True while a chapter read started here is running. It is volatile so that the value written
     * by LoadCallback is seen by other threads.
     */
    private volatile boolean myPendingLoad;
    private AdvertData myTextAd;
    private final FooterArea myFooterArea = new FooterArea();

    /**
     * One laid-out line of a paragraph. It runs from char FromChar of element FromElement up to,
     * but not including, char ToChar of element ToElement. Width is the space its content takes,
     * and Justify says whether the leftover width is spread across the line. A title line sets
     * Title instead.
     */
    private static final class Line {
        ZLTextParagraphCursor Cursor;
        int FromElement, FromChar, ToElement, ToChar;
        int Top, Width;
        boolean Justify;
        ZLTextTitleElement Title;
    }

    /**
     * Bottom is the y just under the last line, and paint uses it to see how much room is left for
     * the chapter-end ad.
     */
    private static final class Page {
        final ArrayList<Line> Lines = new ArrayList<Line>();
        int Bottom;

        ZLTextFixedPosition start() {
            // layout never stores a page without lines, so every stored page has a first line.
            final Line line = Lines.get(0);
            return new ZLTextFixedPosition(line.Cursor.Index, line.FromElement, line.FromChar);
        }
    }

    /**
     * The line under the page with the time, the battery and the page number.
     */
    public final class FooterArea {
        private ZLColor myColor;

        public void resetColor() {
            final ZLColor text = myReader.getColorProfile().RegularTextOption.getValue();
            // Footer colour is the text colour at alpha 0x99 out of 0xff. The header and footer
            // are therefore dimmer than the text, and they follow a change of text colour after
            // resetColor.
            myColor = new ZLColor(text.Red, text.Green, text.Blue, 0x99);
        }

        ZLColor getColor() {
            // Built on first use, so the colour profile is first read when drawing starts.
            if (myColor == null) {
                resetColor();
            }
            return myColor;
        }
    }

    FBView(FBReaderApp reader) {
        super(reader);
        myReader = reader;
    }

    public FooterArea getFooterArea() {
        return myFooterArea;
    }

    public synchronized void setModel(ZLTextModel model) {
        // Page list and index go back to the start. The shared paragraph-cursor cache is cleared
        // so that no cursor made for the old model is reused.
        myModel = model;
        myPages.clear();
        myLayoutKey = null;
        myCurrentPage = 0;
        ZLTextParagraphCursor.clearCache();
    }

    public ZLTextModel getModel() {
        return myModel;
    }

    /**
     * Forgets the layout and the drawn pages, so the pages are laid out again with the current style.
     */
    public synchronized void clearCaches() {
        // Remembers where the current page starts before the pages are discarded, unless a
        // position or an end jump is already waiting. The relayout with the new style then opens
        // at the same text.
        if (!myPages.isEmpty() && myPendingPosition == null && !myPendingAtEnd) {
            myPendingPosition = myPages.get(myCurrentPage).start();
        }
        myPages.clear();
        myLayoutKey = null;
        myFooterArea.resetColor();
        ZLTextParagraphCursor.clearCache();
        // Resetting and repainting the widget makes paint run again, and with the key cleared it
        // lays out anew.
        resetWidget();
    }

    /**
     * Shows the page that holds the position once the text is laid out; null shows the first
     * page, and atEnd the last one.
     */
    public synchronized void gotoPosition(ZLTextPosition position, boolean atEnd) {
        // Only records the request. Clearing the key makes the next paint lay out and apply it.
        myPendingPosition = position;
        myPendingAtEnd = atEnd;
        myLayoutKey = null;
        myPages.clear();
        myCurrentPage = 0;
    }

    /**
     * Reads the chapter of the book and shows its first page.
     */
    public void gotoChapter(String bookId, String chapterId) {
        final BasicChapterReader reader = getChapterReader();
        if (reader != null) {
            // Set before the read so that doProcessNoPageData does not start a second chapter read
            // in the meantime. LoadCallback clears it.
            myPendingLoad = true;
            reader.readChapter(bookId, chapterId, false, new LoadCallback());
        }
    }

    private BasicChapterReader getChapterReader() {
        final BookModel model = myReader.Model;
        if (model != null && model.Book instanceof IChapterReadBook) {
            return ((IChapterReadBook) model.Book).getReader();
        }
        return null;
    }

    private Chapter getReadingChapter() {
        final BasicChapterReader reader = getChapterReader();
        return reader != null ? reader.getReadingChapter() : null;
    }

    private String chapterId() {
        final Chapter chapter = getReadingChapter();
        return chapter != null ? chapter.getId() : null;
    }

    /**
     * Where the page on the screen begins, tagged with the chapter id; null before a layout.
     */
    public synchronized ZLTextPosition getStartPosition() {
        if (myPages.isEmpty() || myPages.get(myCurrentPage).Lines.isEmpty()) {
            return null;
        }
        final ZLTextFixedPosition position = myPages.get(myCurrentPage).start();
        // Tagged with the chapter id so that storePosition and bookmarks can tell chapters apart.
        position.setTag(chapterId());
        return position;
    }

    /**
     * Where the page on the screen ends, tagged with the chapter id; null before a layout.
     */
    public synchronized ZLTextWordCursor getEndCursor() {
        if (myPages.isEmpty() || myPages.get(myCurrentPage).Lines.isEmpty()) {
            return null;
        }
        final ArrayList<Line> lines = myPages.get(myCurrentPage).Lines;
        final Line last = lines.get(lines.size() - 1);
        // Points at the exclusive end of the last line, which is where the next page begins.
        final ZLTextWordCursor cursor = new ZLTextWordCursor(last.Cursor, last.ToElement, last.ToChar);
        cursor.setTag(chapterId());
        return cursor;
    }

    public synchronized int getPageCount() {
        return myPages.size();
    }

    public synchronized int getCurrentPageIndex() {
        return myCurrentPage;
    }

    /**
     * Repaints at once so that the ad text appears on the current page.
     */
    public void setTextAd(AdvertData advertData) {
        myTextAd = advertData;
        resetWidget();
    }

    /**
     * Shows or hides the ad after the end of the chapter, below the text of its last page.
     */
    public void showChapterEndAd(int pageIndex, int top, boolean show) {
        // Shown only inside ReadActivity. A negative page index always hides the ad.
        if (myReader.getAppContext() instanceof ReadActivity) {
            ((ReadActivity) myReader.getAppContext()).showChapterEndAd(top, show && pageIndex >= 0);
        }
    }

    private void resetWidget() {
        final ZLViewWidget widget = myReader.getViewWidget();
        if (widget != null) {
            widget.reset();
            widget.repaint();
        }
    }

    @Override
    public Animation getAnimationType() {
        return ScrollingPreferences.Instance().AnimationOption.getValue();
    }

    @Override
    public synchronized boolean canScroll(PageIndex index) {
        switch (index) {
            case next:
                return myCurrentPage + 1 < myPages.size();
            case previous:
                return myCurrentPage > 0 && myCurrentPage - 1 < myPages.size();
            default:
                return true;
        }
    }

    @Override
    public void onScrollingFinished(PageIndex pageIndex) {
        synchronized (this) {
            // The index moves only within the laid-out pages. A scroll past either end changes
            // nothing and loads no ad.
            if (pageIndex == PageIndex.next && myCurrentPage + 1 < myPages.size()) {
                myCurrentPage++;
            } else if (pageIndex == PageIndex.previous && myCurrentPage > 0) {
                myCurrentPage--;
            } else {
                return;
            }
        }
        final ZLViewWidget widget = myReader.getViewWidget();
        if (widget != null) {
            // Loads the text ad for the page now on screen.
            widget.loadTxtAd(myCurrentPage);
        }
    }

    /**
     * Turns to the next or the previous page, as a key or a tap at the page side does.
     */
    public void turnPage(boolean forward) {
        final ZLViewWidget widget = myReader.getViewWidget();
        if (widget == null) {
            return;
        }
        final ZLView.PageIndex index = forward ? PageIndex.next : PageIndex.previous;
        // Starts the animation as if the finger were at the right edge when going forward or the
        // left edge when going back, halfway down the page.
        widget.startAnimatedScrolling(index, forward ? myWidth - 1 : 1, myHeight / 2, Direction.rightToLeft, 0);
    }

    /**
     * Size of the last paint context. Taps and page turns use it, so both values are 0 until the
     * first paint.
     */
    private int myWidth;
    private int myHeight;

    @Override
    public boolean preDoTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && myReader.getAppContext() instanceof ReadActivity) {
            // On touch-down the activity may hide its menu, and its answer is passed back as the
            // result.
            return ((ReadActivity) myReader.getAppContext()).hideMenuOnTouch();
        }
        return false;
    }

    @Override
    public void onFingerPress(float x, float y) {
        final ZLViewWidget widget = myReader.getViewWidget();
        if (widget != null) {
            widget.startManualScrolling(x, y, Direction.rightToLeft);
        }
    }

    @Override
    public boolean onFingerMove(float x, float y) {
        final ZLViewWidget widget = myReader.getViewWidget();
        return widget != null && widget.scrollManuallyTo(x, y);
    }

    @Override
    public void onFingerRelease(float x, float y) {
        final ZLViewWidget widget = myReader.getViewWidget();
        if (widget != null) {
            widget.startAnimatedScrolling(x, y, Direction.rightToLeft, 0);
        }
    }

    /**
     * The page has no selection, so a long press does nothing and the later long-press moves do
     * not come.
     */
    @Override
    public boolean onFingerLongPress(float x, float y) {
        return false;
    }

    @Override
    public void onFingerMoveAfterLongPress(float x, float y) {
    }

    @Override
    public void onFingerReleaseAfterLongPress(float x, float y) {
    }

    /**
     * A tap on the left third turns back, on the right third forward, and in the middle opens
     * the menu.
     */
    @Override
    public void onFingerSingleTap(float x, float y) {
        // Example: on a page 1080 wide, x below 360 turns back, x above 720 turns forward, and
        // anything from 360 to 720 opens the menu.
        if (x < myWidth / 3) {
            turnPage(false);
        } else if (x > myWidth * 2 / 3) {
            turnPage(true);
        } else if (myReader.getAppContext() instanceof ReadActivity) {
            ((ReadActivity) myReader.getAppContext()).showReadMenu();
        }
    }

    @Override
    public void onTrackballRotated(int diffX, int diffY) {
        // A positive diffY turns forward and a negative one turns back. Sideways motion is
        // ignored.
        if (diffY != 0) {
            turnPage(diffY > 0);
        }
    }

    @Override
    public boolean isPendingLoadPageData() {
        return myPendingLoad;
    }

    @Override
    public void stopPendingLoadPageData() {
        myPendingLoad = false;
    }

    /**
     * Past the last page the next chapter is read and shown from its start; before the first
     * page the previous chapter is read and shown from its end.
     */
    @Override
    public void doProcessNoPageData(PageIndex pageIndex) {
        final BasicChapterReader reader = getChapterReader();
        // Nothing happens without a reader, while a load is running, or for the current page, so a
        // second swipe at a chapter's end does not queue another read.
        if (reader == null || myPendingLoad || pageIndex == PageIndex.current) {
            return;
        }
        myPendingLoad = true;
        if (pageIndex == PageIndex.next) {
            reader.gotoNextChapter(new LoadCallback(), true);
        } else {
            reader.gotoPreChapter(true, new LoadCallback());
        }
    }

    private final class LoadCallback implements ReadActivity.ReadCallback {
        @Override
        public void onChapterRead(boolean success) {
            // Cleared whether or not the read succeeded, so a failed load does not block the next
            // one.
            myPendingLoad = false;
        }
    }

    @Override
    public void closedDialog() {
        resetWidget();
    }

    @Override
    public synchronized List<Bookmark> getBookmarksInCurPage() {
        return getBookmarksOnPage(myCurrentPage);
    }

    private List<Bookmark> getBookmarksOnPage(int index) {
        final List<Bookmark> result = new ArrayList<Bookmark>();
        final BookModel model = myReader.Model;
        final String chapterId = chapterId();
        // Returns an empty list before a layout, for an index outside the page list, or when no
        // chapter is being read.
        if (model == null || index < 0 || index >= myPages.size() || chapterId == null) {
            return result;
        }
        final ZLTextPosition start = myPages.get(index).start();
        // A page covers everything from its own start up to the next page's start. The last page
        // has no upper bound, so every later bookmark of this chapter belongs to it.
        final ZLTextPosition end = index + 1 < myPages.size() ? myPages.get(index + 1).start() : null;
        // Holds the bookmark list's monitor while iterating, so code that locks the same list
        // cannot change it during the loop.
        synchronized (model.getAllBookmarks()) {
            for (Bookmark bookmark : model.getAllBookmarks()) {
                // Example: if page 2 starts at paragraph 5 and page 3 at paragraph 9, page 2 takes
                // a bookmark of this chapter at paragraph 7 but not one at paragraph 9.
                if (chapterId.equals(bookmark.getTag()) && bookmark.compareTo(start) >= 0
                        && (end == null || bookmark.compareTo(end) < 0)) {
                    result.add(bookmark);
                }
            }
        }
        return result;
    }

    /**
     * Removes the bookmarks of the page on the screen, or marks the page when it has none.
     * Returns true when a bookmark was added.
     */
    public boolean toggleBookmark() {
        final BookModel model = myReader.Model;
        // Read before the null check, which does no harm because it is empty when there is no
        // model.
        final List<Bookmark> onPage = getBookmarksInCurPage();
        if (model == null) {
            return false;
        }
        // A page that holds bookmarks is unmarked. Each bookmark leaves both the in-memory list
        // and the database, and the result is false.
        if (!onPage.isEmpty()) {
            for (Bookmark bookmark : onPage) {
                model.getAllBookmarks().remove(bookmark);
                SQLiteBooksDatabase.Instance().deleteBookmark(bookmark);
            }
            return false;
        }
        final ZLTextPosition position = getStartPosition();
        if (position == null) {
            return false;
        }
        final Chapter chapter = getReadingChapter();
        // The bookmark's text is the first 30 characters of the page, and an unknown chapter gets
        // an empty name.
        final Bookmark bookmark = new Bookmark(model.Book.getId(), chapter != null ? chapter.getName() : "",
                getPageText(30), position);
        SQLiteBooksDatabase.Instance().saveBookmark(bookmark);
        // The newest bookmark goes to the front of the list.
        model.getAllBookmarks().add(0, bookmark);
        return true;
    }

    /**
     * A title line adds its subtitle and a space. Other lines add their word pieces and single
     * spaces until maxLength characters are gathered, and the result is then cut to maxLength.
     * Example: with maxLength 30, a first line holding a 40-character subtitle gives that
     * subtitle's first 30 characters.
     */
    private synchronized String getPageText(int maxLength) {
        final StringBuilder text = new StringBuilder();
        if (myPages.isEmpty()) {
            return "";
        }
        for (Line line : myPages.get(myCurrentPage).Lines) {
            if (line.Title != null) {
                text.append(line.Title.getSubTitle()).append(' ');
                continue;
            }
            for (int e = line.FromElement; e < line.Cursor.getParagraphLength() && text.length() < maxLength; ++e) {
                // Stops at the end of the line. Elements after ToElement belong to the next line,
                // and ToElement itself is only partly on this line when ToChar is above 0.
                if (e > line.ToElement || (e == line.ToElement && line.ToChar == 0)) {
                    break;
                }
                final ZLTextElement element = line.Cursor.getElement(e);
                if (element instanceof ZLTextWord) {
                    final String word = ((ZLTextWord) element).Text;
                    // The first element starts at FromChar and the last partial one stops before
                    // ToChar, so a word split across lines adds only this line's part.
                    text.append(word.substring(e == line.FromElement ? line.FromChar : 0,
                            e == line.ToElement ? line.ToChar : word.length()));
                } else if (element == ZLTextElement.Space) {
                    text.append(' ');
                }
            }
            if (text.length() >= maxLength) {
                break;
            }
        }
        return text.length() > maxLength ? text.substring(0, maxLength) : text.toString();
    }

    @Override
    public synchronized void paint(ZLPaintContext context, PageIndex pageIndex, boolean commit) {
        myWidth = context.getWidth();
        myHeight = context.getHeight();
        final ColorProfile colors = myReader.getColorProfile();
        final String wallpaper = colors.WallpaperOption.getValue();
        // The wallpaper is tried first. An empty path or a failed clear falls back to the plain
        // background colour.
        if (wallpaper.length() == 0 || !context.clear(wallpaper)) {
            context.clear(colors.BackgroundOption.getValue());
        }
        // layout returns at once when the size and style key is unchanged.
        layout(context);
        int index = myCurrentPage;
        if (pageIndex == PageIndex.next) {
            index++;
        } else if (pageIndex == PageIndex.previous) {
            index--;
        }
        // A neighbour page outside the chapter is left as the bare background.
        if (index < 0 || index >= myPages.size()) {
            return;
        }
        final Page page = myPages.get(index);
        final ZLColor textColor = colors.RegularTextOption.getValue();
        final BitmapCache metrics = BitmapCache.getInstance();
        final int left = metrics.getHorizontalMargin();
        final int right = myWidth - left;

        final int headerSize = metrics.getHeaderTitleSize();
        context.setFont(ReadSettings.getInstance().getFontFamily(), headerSize, false, false, false, false);
        context.setTextColor(myFooterArea.getColor());
        final Chapter chapter = getReadingChapter();
        // The chapter name is not drawn on page 0. It is cut to the number of characters that
        // measureText says fit between the margins.
        if (index > 0 && chapter != null && chapter.getName() != null) {
            final String name = chapter.getName();
            context.drawString(left, metrics.getVerticalMargin() + headerSize, name.substring(0, context.measureText(name, right - left)));
        }
        final int footerY = myHeight - metrics.getVerticalMargin();
        // Time and battery level go at the left of the footer and page number over page count at
        // the right, for example 3/12 on the third of twelve pages.
        final String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        context.drawString(left, footerY, time + "  " + myReader.getBatteryLevel() + "%");
        final String number = (index + 1) + "/" + myPages.size();
        context.drawString(right - context.getStringWidth(number), footerY, number);

        final ZLTextBaseStyle style = ZLTextStyleCollection.Instance().getBaseStyle();
        final int fontSize = style.FontSizeOption.getValue();
        for (Line line : page.Lines) {
            if (line.Title != null) {
                context.setFont(myReader.SubTitleFontOption.getValue(), metrics.getTitleStyleSize(), true, false, false, false);
                context.setTextColor(textColor);
                // Title rows start TOP_MARGIN below the line top. y moves down by one text height
                // before each row, because it is the baseline, and by ROW_PADDING after it.
                int y = line.Top + ZLTextTitleElement.TOP_MARGIN;
                for (String text : line.Title.getSubTitleCache()) {
                    y += context.getStringHeight();
                    context.drawString(left, y, text);
                    y += ZLTextTitleElement.ROW_PADDING;
                }
                continue;
            }
            context.setFont(ReadSettings.getInstance().getFontFamily(), fontSize, false, false, false, false);
            context.setTextColor(textColor);
            // The baseline is the line top plus the font size minus the descent, so the glyphs sit
            // inside the fontSize-high row that layout reserved.
            drawLine(context, line, left, right - left, line.Top + fontSize - context.getDescent());
        }
        // The bookmark icon goes in the top right corner when any bookmark of this chapter falls
        // on the page.
        if (!getBookmarksOnPage(index).isEmpty()) {
            final Bitmap icon = metrics.loadResourceBitmap(ReadSettings.getInstance().getBookmarkIcon());
            if (icon != null) {
                context.drawImage(right - icon.getWidth(), 0, icon);
            }
        }
        // The text ad is drawn only on the current page, two header heights above the footer.
        if (myTextAd != null && myTextAd.getAdText() != null && index == myCurrentPage) {
            context.setFont(ReadSettings.getInstance().getFontFamily(), headerSize, false, false, false, false);
            context.setTextColor(myFooterArea.getColor());
            context.drawString(left, footerY - headerSize * 2, myTextAd.getAdText());
        }
        // The chapter-end ad shows only on a committed paint of the current page. That page must
        // be the chapter's last, with more than a third of the height free under the text.
        // Example: height 1800, footerY 1760, header 40 and Bottom 1000 leave 1760 - 80 - 1000 =
        // 680 free, which is above 600, so it shows.
        if (commit && index == myCurrentPage) {
            final int free = footerY - headerSize * 2 - page.Bottom;
            showChapterEndAd(index, page.Bottom, index == myPages.size() - 1 && free > myHeight / 3);
        }
    }

    private void drawLine(ZLPaintContext context, Line line, int left, int width, int baseline) {
        // Fixed spaces are measured in multiples of this character's width, as in layout.
        final int hanWidth = context.getStringWidth("汉");
        // ToElement is drawn only when part of it lies on this line, that is when ToChar is above
        // 0.
        final int last = line.ToChar > 0 ? line.ToElement : line.ToElement - 1;
        final int gaps = last - line.FromElement;
        // A justified line spreads its leftover width, width minus Line.Width, over the gaps
        // between its elements. A line of one element is not stretched.
        final int extra = line.Justify && gaps > 0 ? (width - line.Width) : 0;
        int x = left;
        for (int e = line.FromElement; e <= last; ++e) {
            final ZLTextElement element = line.Cursor.getElement(e);
            if (element instanceof ZLTextWord) {
                final String text = ((ZLTextWord) element).Text;
                final String part = text.substring(e == line.FromElement ? line.FromChar : 0,
                        e == line.ToElement ? line.ToChar : text.length());
                context.drawString(x, baseline, part);
                x += context.getStringWidth(part);
            } else if (element instanceof ZLTextFixedHSpaceElement) {
                x += ((ZLTextFixedHSpaceElement) element).Length * hanWidth;
            } else if (element == ZLTextElement.Space) {
                x += context.getSpaceWidth();
            }
            if (gaps > 0) {
                // After the k-th element the total shift is extra*k/gaps rounded down, so the
                // rounding never adds up to drift. Example: extra 10 over 3 gaps gives steps of 3,
                // 3 and 4.
                x += extra * (e - line.FromElement + 1) / gaps - extra * (e - line.FromElement) / gaps;
            }
        }
    }

    /**
     * Splits the chapter into pages for the size and the style of the paint context, once per
     * size and style, and keeps the page that held the reading place.
     */
    private void layout(ZLPaintContext context) {
        final ZLTextBaseStyle style = ZLTextStyleCollection.Instance().getBaseStyle();
        final int fontSize = style.FontSizeOption.getValue();
        // The line gap scales the row padding by the line-space setting over 11. Example: padding
        // 10 gives a gap of 10 with line space 11 and 20 with line space 22.
        final int lineGap = style.CommonParagraphROWPaddingOption.getValue() * style.LineSpaceOption.getValue() / 11;
        final int paragraphGap = style.CommonParagraphMarginOption.getValue();
        // The key covers every input of the layout, and when it matches the last one the pages are
        // kept as they are.
        final String key = myWidth + "x" + myHeight + ":" + fontSize + ":" + lineGap + ":" + paragraphGap
                + ":" + style.TitleSizeOption.getValue() + ":" + ReadSettings.getInstance().getFontFamily();
        // No model, no height, or no room between the side margins skips layout and keeps the old
        // pages and key.
        if (key.equals(myLayoutKey) || myModel == null || myHeight <= 0
                || myWidth <= 2 * BitmapCache.getInstance().getHorizontalMargin()) {
            return;
        }
        // The reading place to restore: a pending position wins, otherwise the current page start
        // unless an end jump is pending.
        final ZLTextPosition keep = myPendingPosition != null ? myPendingPosition
                : (!myPages.isEmpty() && !myPendingAtEnd ? myPages.get(myCurrentPage).start() : null);
        myPages.clear();
        myLayoutKey = key;

        final BitmapCache metrics = BitmapCache.getInstance();
        final int left = metrics.getHorizontalMargin();
        final int width = myWidth - 2 * left;
        final int headerSize = metrics.getHeaderTitleSize();
        final int top = metrics.getVerticalMargin() + headerSize + metrics.getSmallSpacing();
        // The text area lies between the header and footer bands. Each band is one vertical
        // margin, one header size and one small spacing high.
        final int bottom = myHeight - metrics.getVerticalMargin() - headerSize - metrics.getSmallSpacing();

        Page page = new Page();
        int y = top;
        for (int p = 0; p < myModel.size(); ++p) {
            final ZLTextParagraphCursor cursor = ZLTextParagraphCursor.cursor(myModel, p);
            final ZLTextModel.Paragraph paragraph = myModel.getParagraph(p);
            if (paragraph.Title != null) {
                // The title is measured for the text width and laid out as a single line. It moves
                // to a new page when it would pass the bottom and the page already has lines.
                paragraph.Title.init(context, width);
                final Line line = new Line();
                line.Cursor = cursor;
                line.Title = paragraph.Title;
                line.ToElement = 1;
                if (!page.Lines.isEmpty() && y + paragraph.Title.getHeight() > bottom) {
                    page.Bottom = y;
                    myPages.add(page);
                    page = new Page();
                    y = top;
                }
                line.Top = y;
                y += paragraph.Title.getHeight();
                page.Lines.add(line);
                continue;
            }
            // An empty paragraph gets no lines and no paragraph gap.
            if (paragraph.Text.length() == 0) {
                continue;
            }
            context.setFont(ReadSettings.getInstance().getFontFamily(), fontSize, false, false, false, false);
            final int hanWidth = context.getStringWidth("汉");
            final int spaceWidth = context.getSpaceWidth();
            final int length = cursor.getParagraphLength();
            if (!page.Lines.isEmpty()) {
                // The paragraph gap goes only between paragraphs on the same page, never at the
                // top of a page.
                y += paragraphGap;
            }
            int e = 0;
            int c = 0;
            while (e < length) {
                // Spaces at the start of a continuation line are skipped. The paragraph's leading
                // element (e is 0) and the rest of a split word (c above 0) are kept.
                while (e < length && c == 0 && e > 0 && cursor.getElement(e) == ZLTextElement.Space) {
                    e++;
                }
                if (e >= length) {
                    break;
                }
                final Line line = new Line();
                line.Cursor = cursor;
                line.FromElement = e;
                line.FromChar = c;
                int x = 0;
                while (e < length) {
                    final ZLTextElement element = cursor.getElement(e);
                    if (element instanceof ZLTextWord) {
                        final String text = ((ZLTextWord) element).Text.substring(c);
                        final int w = context.getStringWidth(text);
                        // The rest of the word fits, so all of it is taken and the line moves on
                        // to the next element.
                        if (x + w <= width) {
                            x += w;
                            e++;
                            c = 0;
                            continue;
                        }
                        // A word that does not fit is split only at a line start or when it is
                        // wider than a whole line; otherwise it moves whole to the next line. At a
                        // line start at least one character is taken, so every line advances.
                        if (x == 0 || w > width) {
                            // Example: width 600, x at 0 and a word 900 wide of which measureText
                            // says 40 characters fit. Those 40 go on this line, and the next line
                            // starts at char 40 of the same word.
                            final int fit = Math.max(x == 0 ? 1 : 0, context.measureText(text, width - x));
                            if (fit > 0) {
                                x += context.getStringWidth(text.substring(0, fit));
                                c += fit;
                                if (c >= ((ZLTextWord) element).Text.length()) {
                                    e++;
                                    c = 0;
                                }
                            }
                        }
                        break;
                    }
                    // Non-word elements: a fixed space takes Length character widths, and any
                    // other element takes one space width.
                    final int w = element instanceof ZLTextFixedHSpaceElement
                            ? ((ZLTextFixedHSpaceElement) element).Length * hanWidth : spaceWidth;
                    // A space that would overflow ends the line. At x 0 it is taken even when
                    // wider than the line, so the loop always advances.
                    if (x > 0 && x + w > width) {
                        break;
                    }
                    x += w;
                    e++;
                }
                line.ToElement = e;
                line.ToChar = c;
                line.Width = x;
                // Every line except a paragraph's last one is justified.
                line.Justify = e < length;
                // A line starts a new page when its row would pass the bottom. A page with no
                // lines yet takes it anyway, so an over-tall line still gets a page.
                if (!page.Lines.isEmpty() && y + fontSize > bottom) {
                    page.Bottom = y;
                    myPages.add(page);
                    page = new Page();
                    y = top;
                }
                line.Top = y;
                // The next row starts one font size plus the line gap lower.
                y += fontSize + lineGap;
                page.Lines.add(line);
            }
        }
        if (!page.Lines.isEmpty()) {
            page.Bottom = y;
            myPages.add(page);
        }

        // Chooses the page: the last one for an end jump, otherwise the last page whose start is
        // at or before the kept place. Example: pages starting at paragraphs 0, 4 and 9 with the
        // kept place at paragraph 6 give page 1.
        myCurrentPage = 0;
        if (myPendingAtEnd) {
            myCurrentPage = Math.max(0, myPages.size() - 1);
        } else if (keep != null) {
            for (int i = 1; i < myPages.size() && myPages.get(i).start().compareTo(keep) <= 0; ++i) {
                myCurrentPage = i;
            }
        }
        // This layout uses up the pending requests, so later relayouts keep the current page
        // instead.
        myPendingPosition = null;
        myPendingAtEnd = false;
    }
}
