package com.ixneren.ads;

/**
 * 广告完成事件: 与 AdvertShowEvents 同一张广告位表, 事件号 2900, 位置号前缀 3.
 */
public class AdvertCompleteEvents {

	public static String[] getData(String adID){
		String[] show = AdvertShowEvents.getData(adID);
		return show == null ? null : new String[]{show[0], "3" + show[1].substring(show[1].indexOf('-'))};
	}
}
