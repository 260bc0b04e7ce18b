package com.ixneren.ads;

import android.text.TextUtils;

/**
 * 广告完整播放事件: 与 AdvertShowEvents 同一张广告位表, 事件号 2900, 位置号前缀 3.
 */
public enum AdvertCompleteEvents {

	//启动页开屏广告
	SPLASHID("GG-1",new String[]{"2900","3-1"}),

	/*****界面/位置广告 start****/
	BOOKADVTITLE("GG-3",new String[]{"2900","3-5"}),           //书城标题栏广告
	BOOKADVPLAQUE("GG-5",new String[]{"2900","3-16"}),           //书城标题栏广告Banner
	BOOKADVNOTICE("GG-2",new String[]{"2900","3-34"}),//书城频道悬浮公告
	BOOKADVSHELF("GG-32",new String[]{"2900","3-10"}),//最近阅读悬浮书籍广告

	COMPETITIVEADVTITLE("GG-6",new String[]{"2900","3-2"}),   //竞技连载标题栏广告
	COMPETITIVEADPLAQUE("GG-8",new String[]{"2900","3-11"}),   //竞技连载标题栏广告Banner

	RANKSTITLE("GG-10",new String[]{"2900","3-3"}),	 //排行榜标题栏广告

	CLASSIFYADVTITLE("GG-12",new String[]{"2900","3-20"}),	 //分类频道标题栏广告

	SEARCHADVTITLE("GG-17",new String[]{"2900","3-4"}),   //搜索频道标题栏广告

	VOLUME_ADV_TITLE("GG-27", new String[]{"2900", "3-9"}),//专题频道标题栏广告

	DOWNLOAD_ADV_BOOK("GG-26", new String[]{"2900", "3-8"}),//书架下载管理页面广告位

	READINGADVPAGE("GG-31",new String[]{"2900","3-33"}),//阅读页面悬浮广告

	READING_ADV_BOTTOM("GG-30", new String[]{"2900", "3-6"}),//阅读页面底部悬浮广告

	READING_ADV_PLAQUE("GG-29", new String[]{"2900", "3-13"}),//阅读页面中间对话框样式广告

	BOOKINFO_ADV_H5_DETAIL("GG-37", new String[]{"2900", "3-37"}),//书籍详情页H5广告位

	MYINTEGRAL_ADV_H5("GG-38", new String[]{"2900", "3-38"}),//H5我的积分广告

	MyFIND_ADV_H5("GG-39", new String[]{"2900", "3-39"}),//我的-发现广告

	EARN_INTEGRAL_banner("GG-40", new String[]{"2900", "3-42"}),//我的-赚积分banner

	SHELF_FLOAT_RIGHT("GG-43", new String[]{"2900", "3-43"}),//书架-弹窗

	DETAI_FLOAT_RIGHT("GG-44", new String[]{"2900", "3-44"}),//书详情开始阅读按钮下banner

	COMPETITIVE_BOTH_H5("GG-45", new String[]{"2900", "3-45"}),//竞技中心双端banner

	COMPETITIVE_FLOAT_RIGHT("GG-46", new String[]{"2900", "3-46"}),//竞技中心原生banner

	CLASSFIY_FLOAT_RIGHT("GG-47", new String[]{"2900", "3-47"}),//分类页H5bannaer

	RANKINGS_FLOAT_RIGHT("GG-48", new String[]{"2900", "3-48"}),//排行页H5bannaer

	SEARCH_FLOAT_RIGHT("GG-49", new String[]{"2900", "3-49"}),//搜索结果页H5bannaer

	COMPETITIVE_BOOK("GG-50", new String[]{"2900", "3-50"}),//竞技H5书籍banner

	SHELF_PUPOP_VIEW("GG-51", new String[]{"2900", "3-51"}),//书架H5底部弹窗

	EARN_MONEY_PLAQUE("GG-52", new String[]{"2900", "3-52"}),//赚任务点击列表页H5

	COMPETITIVE_H5_BANNER("GG-53", new String[]{"2900", "3-53"}),//竞技H5banner

	READ_CHAPTER_PLAQUE("GG-54", new String[]{"2900", "3-54"}),//阅读页头部浮窗

	EARAN_MONEY_TOP_BANNER("GG-55", new String[]{"2900", "3-55"}),//赚钱界面顶部banner

	RECOMMEND_BOTTOM_BANNER("GG-56", new String[]{"2900", "3-56"}),


	BOARD_AD_57("GG-57", new String[]{"2900", "3-57"}),//段评列表

	BOARD_AD_58("GG-58", new String[]{"2900", "3-58"}),//段评页


	BOARD_AD_59("GG-59", new String[]{"2900", "3-59"}),//剧情点活动列表

	BOARD_AD_60("GG-60", new String[]{"2900", "3-60"}),//剧情点

	BOARD_AD_61("GG-61", new String[]{"2900", "3-61"}),//剧情点参加活动


	BOARD_AD_62("GG-62", new String[]{"2900", "3-62"}),//段评活动列表

	BOARD_AD_63("GG-63", new String[]{"2900", "3-63"})	,//段评活动列表页

	BOARD_AD_64("GG-64", new String[]{"2900", "3-64"}),//段评参加活动

	BOARD_AD_65("GG-65", new String[]{"2900", "3-65"}),//剧情页(小节底部)

	BOARD_AD_66("GG-66", new String[]{"2900", "3-66"}),//段评列表页


	BOARD_AD_67("GG-67", new String[]{"2900", "3-67"}),//段评活动列表页


	BOARD_AD_68("GG-68", new String[]{"2900", "3-68"}),//段评活动列表页

	BOARD_AD_69("GG-69", new String[]{"2900", "3-69"}),//段评活动列表页

	BOARD_AD_70("GG-70", new String[]{"2900", "3-70"}),//段评活动列表页

	BOARD_AD_71("GG-71", new String[]{"2900", "3-71"}),//书架横幅


	VIDEO_AD_72("GG-72", new String[]{"2900", "3-72"}),//短视频广告

	RANKING_AD_73("GG-73", new String[]{"2900", "3-73"}),//短视频频道

	BOOK_STORE_FEED_AD_74("GG-74", new String[]{"2900", "3-74"}),//书城feed流广告

	BOOK_STORE_FEED_AD_75("GG-75", new String[]{"2900", "3-75"}),//书城feed流广告

	BOOK_STORE_FEED_AD_76("GG-76", new String[]{"2900", "3-76"}),//书城feed流广告

	BOOK_STORE_FEED_AD_77("GG-77", new String[]{"2900", "3-77"}),//书城feed流广告

	BOOKINFO_ADV_TITLE("GG-14",new String[]{"2900","3-14"}),   //书籍详情广告Banner

	BOOKINFO_ADV_PLAQUE("GG-16",new String[]{"2900","3-36"}),    //书籍详情显示的中间的广告

	CHAPTER_END_AD_78("GG-78",new String[]{"2900","3-78"}),    //阅读封面push确认是否显示下一章。点击显示。

	READ_REWARD_VIDEO_AD_80("GG-80",new String[]{"2900","3-80"}),    //看视频领56积分

	SHELF_BOOK_MZ("GG-81",new String[]{"2900","3-81"}),    //书架书籍盟众广告

	READ_REWARD_VIDEO_AD_82("GG-82",new String[]{"2900","3-82"}),    //看视频领金币
	READ_FEED_TOP_AD_83("GG-83",new String[]{"2900","3-83"});

	/*****界面/位置广告 end****/

	private String adID;
	private String[] adData;

	public String getAdID(){
		return adID;
	}

	public String[] getAdData() {
		return adData;
	}
	AdvertCompleteEvents(String adID,String[] adData){
		this.adID = adID;
		this.adData = adData;
	}

	public static String[] getData(String adID){
		if(TextUtils.isEmpty(adID))
			return null;
		for(AdvertCompleteEvents eve: AdvertCompleteEvents.values()){
			if(eve.getAdID().equals(adID)){
				return eve.getAdData();
			}
		}

		return null;
	}
}
