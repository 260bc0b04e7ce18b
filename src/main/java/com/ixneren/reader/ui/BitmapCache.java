/*
 * Keeps one shared instance that decodes bitmaps from app assets or drawable resources and caches
 * them behind soft references, so the garbage collector may drop them under memory pressure and
 * the next request decodes again. Asset names and resource ids share one name-keyed map, and a hit
 * is returned only while its bitmap is still reachable and not recycled. It also reads several
 * reader layout sizes from dimension resources and scales an asset image into a small thumbnail.
 * clearCache empties the maps and drops the instance, so the next getInstance builds a new one.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfeia.book.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public final class BitmapCache {
	
	private HashMap<Integer, SoftReference<Bitmap>> bitmapByResId = new HashMap<Integer, SoftReference<Bitmap>>();
	private HashMap<String,SoftReference<Bitmap>>bitmapByName = new HashMap<String,SoftReference<Bitmap>>();
	
	private static BitmapCache instance;
	/**
	 * Taken from the running FBReaderApp. It stays null if no app instance exists at construction,
	 * and then every asset load returns null.
	 */
	private Context context;
	private BitmapCache(){
		ZLApplication app = FBReaderApp.Instance();
		if(app != null) {
			context = app.getAppContext();
		}
		instance = this;
	}
	
	
	public static BitmapCache getInstance() {
		if(instance == null){
			instance = new BitmapCache();
		}
		return instance;
	}
	
	
	public int getHeaderTitleSize(){
		return GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.header_title_font_size);
	}
	
	public int getTitleStyleSize(){
		return ZLTextStyleCollection.Instance().getBaseStyle().TitleSizeOption.getValue();
	}
	
	public int getTitleFontSize(){
		return GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.title_font_size);
	}
	
	public int getHorizontalMargin(){
		return GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_horizontal_margin);
	}
	
	public int getVerticalMargin(){
		return GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_vertical_margin);
	}
	
	public int getSmallSpacing(){
		return GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_20);
	}
	
	public int getBottomMargin(){
		return GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_vertical_margin);
	}
	
	
	
	public Bitmap loadAssetBitmap(String assetName){
		if(TextUtils.isEmpty(assetName)) {
			return null;
		}
		
		if(bitmapByName.containsKey(assetName)){
			// An entry can exist whose referent was already collected. That case and a recycled
			// bitmap both evict the key and fall through to a fresh decode.
			Bitmap bm = bitmapByName.get(assetName) != null?bitmapByName.get(assetName).get():null;
			if(bm != null && !bm.isRecycled()){
				return bm;
			}else{
				bitmapByName.remove(assetName);
			}
		}
		
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			// Without a context no asset can be opened, and nothing is cached.
			if(context == null) return null;
			in = context.getAssets().open(assetName);
			if(in != null){
				// A failed decode yields null, which is still stored; the next call finds an empty
				// reference, evicts it and decodes again.
				bitmap = BitmapFactory.decodeStream(in);
				bitmapByName.put(assetName, new SoftReference<Bitmap>(bitmap));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
		}
		return bitmap;
	}
	
	public Bitmap loadResourceBitmap(int resId) {
		
		// Resource ids go into the same map as asset names under their decimal text, e.g. id
		// 2131230720 becomes the key "2131230720".
		String key = String.valueOf(resId);
		
		if(bitmapByName.containsKey(key)){
			Bitmap bm = bitmapByName.get(key) != null?bitmapByName.get(key).get():null;
			if(bm != null && !bm.isRecycled()){
				return bm;
			}else{
				bitmapByName.remove(key);
			}
		}
		
		Bitmap bm = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), resId);
		// Unlike the asset path, only a successful decode is cached here.
		if(bm != null){
			
			bitmapByName.put(key, new SoftReference<Bitmap>(bm));
		}
		return bm;
	}

	public static void clearCache() {
		if(instance != null) {
			instance.bitmapByName.clear();
			instance.context = null;
			instance.bitmapByResId.clear();
			instance.bitmapByResId = null;
		}
		// With the static instance gone, a later getInstance call rebuilds the cache and reads the
		// context again.
		instance = null;
		System.gc();
		System.gc();
	}
	
	public Bitmap getThumbnail(String url) {
		Bitmap bitmap = loadAssetBitmap(url);
		if(bitmap != null && !bitmap.isRecycled()) {
			// The source is stretched to fill a fixed 21 by 9 dp bitmap whatever its aspect ratio,
			// and the cached original is left unchanged.
			Bitmap thumb = Bitmap.createBitmap(DeviceInfo2.dpToPx(21), DeviceInfo2.dpToPx(9), Bitmap.Config.ARGB_4444);
			Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect destRect = new Rect(0, 0, thumb.getWidth(), thumb.getHeight());
			Canvas canvas = new Canvas(thumb);
			canvas.drawBitmap(bitmap, srcRect, destRect, null);
			return thumb;
		}
		// Null when the name is empty, the asset cannot be loaded, or the cached bitmap is
		// unusable.
		return null;
	}
	
}
