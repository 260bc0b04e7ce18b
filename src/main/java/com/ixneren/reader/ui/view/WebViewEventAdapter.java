package com.ixneren.reader.ui.view;

/**
 * Default callbacks that do nothing. Subclasses override only the events they need. Methods
 * returning boolean return false.
 */
public class WebViewEventAdapter {

	public void onEvent() {
	}

	/**
	 * 打开链接
	 * @param url 链接地址
	 */
	public boolean shouldOverride(String url) {
		return false;
	}

	/**
	 * 网页通过 jsShare 下发分享配置时执行
	 * @param config 分享配置 JSON
	 */
	public void onShareConfig(String config) {
	}

	/**
	 * 当页面载入出错
	 * @param url
	 */
	public void onUrl(String url){

	}

	/**
	 * 当url并非http://,https://,file://且包含"."
	 * @param jumpedName
	 */
	public void onJump(WebViewController.JumpedName jumpedName){

	}

	/**
	 * 当Javascript执行
	 */
	public boolean onJsCall(WebViewController.JsFun jsFun, String par) {
		return false;
	}

	/**
	 * 当页面加载完成
	 */
	public void onPageFinished(String url) {

	}


	public boolean onSettingChanged(boolean enableJavascript,boolean enableVertical) {
		return false;
	}

	/**
	 * 当后退到尽头再后退
	 */
	public void onBack() {

	}
}
