/*
 * Lays out a chapter heading block. The constructor loads the top, bottom and row-spacing margins
 * from resources into static fields shared by all instances. init() wraps the subtitle into lines
 * that fit the width and derives the block height from the margins and the line count. While the
 * static resetFlag is set, getHeight() reports -1 for every instance, and any call to init()
 * clears the flag for all of them.
 */
package org.geometerplus.zlibrary.text.view;

import com.ixneren.reader.ui.BitmapCache;
import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.view.ZLPaintContext;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidPaintContext;

public class ZLTextTitleElement extends ZLTextElement {
	/**
	 * -1 marks a block whose height is not yet measured.
	 */
	public int mHeight = -1;
	public static boolean resetFlag = false;
	public static int TOP_MARGIN = -1;//标题上边距离
	public static int BOTTOM_MARGIN = 430;//标题下边距离
    public static int ROW_PADDING = 50;//行距
    
    private List<String> mSubTitleCache = new ArrayList<String>();
    private List<String> mTitleCache = new ArrayList<String>();
    private String mTitle;
    private String mSubTitle;
    
    public ZLTextTitleElement(String title, String subTitle) {
    	mTitle = title;
    	mSubTitle  =subTitle;
    	
    	// Each construction overwrites the shared margins, so the values loaded last apply to
    	// every title element.
    	TOP_MARGIN = GlobalApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.read_title_top_margin);
    	ROW_PADDING = GlobalApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.read_title_row_padding);
    	BOTTOM_MARGIN = GlobalApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.read_title_bottom_margin);
    }
    
	public void init(ZLPaintContext context, int width) {
		mSubTitleCache.clear();
		ZLAndroidPaintContext androidContext = null;
		try {
			androidContext = (ZLAndroidPaintContext) context;
		} catch (Exception e) {
			e.printStackTrace();
		}
		BitmapCache cache = BitmapCache.getInstance();
		FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
		mHeight = TOP_MARGIN + BOTTOM_MARGIN;
		try {
			androidContext.setFont(app.SubTitleFontOption.getValue(), cache.getTitleStyleSize(),
					false, false, false, false);
			String remainingText = mSubTitle;
			// split the subtitle into lines that fit the available width
			int index = androidContext.measureText(remainingText, (int)(width - 1.5f*androidContext.getSpaceWidth()));
			while(index > 0&& index <= remainingText.length()){
				mSubTitleCache.add(remainingText.substring(0, index));
				if(index >= remainingText.length()){
					break;
				}
				remainingText = remainingText.substring(index);
				index = androidContext.measureText(remainingText, (int)(width - 1.5f*androidContext.getSpaceWidth()));
			} 
			// For example, TOP_MARGIN 100, BOTTOM_MARGIN 430, two lines with string height 40 and
			// ROW_PADDING 50 give 530 + 2 × 90 = 710.
			mHeight += mSubTitleCache.size()*(androidContext.getStringHeight() + ROW_PADDING);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		resetFlag = false;
	}

	public int getHeight() {
		if (resetFlag) {
			mHeight = -1;
		}
		return mHeight;
	}

	public void setHeight(int height){
		mHeight = height;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public String getSubTitle() {
		return mSubTitle;
	}

	public void setSubTitle(String subTitle){
		mSubTitle = subTitle;
	}
	
	public List<String> getSubTitleCache(){
		return mSubTitleCache;
	}
	
	public List<String> getTitleCache(){
		return mTitleCache;
	}
}
