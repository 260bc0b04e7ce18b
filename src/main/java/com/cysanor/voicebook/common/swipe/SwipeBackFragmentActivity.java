/*
 * FragmentActivity base that always installs the swipe layout, attaching it in onPostCreate.
 * findViewById falls back to searching the swipe layout when the normal lookup finds nothing.
 */
package com.cysanor.voicebook.common.swipe;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class SwipeBackFragmentActivity extends FragmentActivity implements SwipeBackActivityHelper.SwipeBackActivityListener{
	
	private SwipeBackActivityHelper swipeHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeHelper = new SwipeBackActivityHelper(this);
		swipeHelper.setupSwipeLayout();
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.swipeHelper.attachToActivity();
	}
	
	/**
	 * Left empty, so a completed swipe does not finish this activity unless a subclass overrides
	 * this.
	 */
	@Override
	public void toFinish() {
	}
	
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if(view == null && swipeHelper != null){
			return swipeHelper.findViewInLayout(id);
		}
		return view;
	}
	
	public SwipeBackLayout getSwipeBackLayout(){
		return swipeHelper.getSwipeBackLayout();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing and then nulling the helper makes later findViewById calls skip the
		// swipe-layout fallback.
		this.swipeHelper.release();
		this.swipeHelper = null;
	}
	
	@Override
	public Activity getMyActivity() {
		return this;
	}
}
