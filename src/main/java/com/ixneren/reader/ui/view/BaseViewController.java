package com.ixneren.reader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

/**
 * Base for a titled view section. The message and post helpers do nothing until setHandler has
 * been called.
 */
public abstract class BaseViewController {

	private String text;
	private TextView titleView;
	private Handler handler;
	
	public BaseViewController(String text) {
		this.text = text;
	}
	
	/**
	 * 设置消息处理器
	 * @param handler 消息处理器
	 */
	protected void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 设置标题控件
	 * @param titleView 标题控件
	 */
	protected void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}
	
	/**
	 * 根据资源id查找视图组中的子控件
	 * @param resId 资源id
	 * @return 找到的子视图
	 */
	protected View findView(int resId) {
		// Returns null when getRootView() returns null.
		return getRootView()!=null?getRootView().findViewById(resId):null;
	}
	
	/**
	 * 获取标题控件有效文本
	 * @return 标题控件有效文本
	 */
	protected String getText() {
		// Never returns null; a null text gives "".
		return text!=null?text:"";
	}
	
	/**
	 * 设置标题控件的文本
	 * @param text 要设定的文本
	 */
	protected void setText(String text) {
		this.text = text;
		// The text is stored even when no title view is set, and getText still returns it.
		if(titleView != null) {
			titleView.setText(text);
		}
	}
	
	/**
	 * 发送消息
	 * @param msg 消息对象
	 */
	protected void sendMessage(Message msg) {
		if(handler!=null) {
			handler.sendMessage(msg);
		}
	}
	/**
	 * 发起异步请求运行任务
	 * @param r	任务
	 */
	protected void post(Runnable r) {
		if(handler!=null) {
			handler.post(r);
		}
	}
	/**
	 * 取消异步请求运行任务
	 * @param r	任务
	 */
	protected void removeCallbacks(Runnable r) {
		if(handler!=null) {
			handler.removeCallbacks(r);
		}
	}
	
	/**
	 * 初始化控件
	 */
	protected abstract void onInit();

	/**
	 * 获取根视图
	 * @return 根视图
	 */
	protected abstract View getRootView();

	/**
	 * 当视图显示时
	 */
	protected abstract void onShow();

	/**
	 * 当视图隐藏时
	 */
	public abstract void onHide();

	/**
	 * 当视图释放时
	 */
	protected abstract void onDestroy();

	/**
	 * 判断控件是否活动
	 * @return 是否活动
	 */
	public abstract boolean isActive();
	
	/**
	 * 界面恢复时
	 */
	public void onResume() {
		
	}
	
	/**
	 * 界面暂停时
	 */
	public void onPause() {
		
	}
	
	/**
	 * 处理消息
	 * @param msg 消息对象
	 */
	protected abstract void handleMessage2(Message msg);
	
}
