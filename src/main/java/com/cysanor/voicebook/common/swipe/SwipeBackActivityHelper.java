/*
 * Builds the swipe layout for the activity supplied by a listener and wires its callbacks: an edge
 * touch makes the activity translucent, and a finished swipe asks the listener to close it.
 * setupSwipeLayout must run before attachToActivity, and getSwipeBackLayout returns null until it
 * has.
 */
package com.cysanor.voicebook.common.swipe;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.example.voicebook.R;

public class SwipeBackActivityHelper {

	private SwipeBackActivityListener listener;
	private SwipeBackLayout swipeBackLayout;
	
	public SwipeBackActivityHelper(SwipeBackActivityListener listener) {
		 this.listener = listener;
	}

	public void setupSwipeLayout() {
		// Color 0 is fully transparent, and the decor background is removed as well, so the window
		// itself draws nothing opaque behind the content.
		listener.getMyActivity().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        listener.getMyActivity().getWindow().getDecorView().setBackgroundDrawable(null);

        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(listener.getMyActivity()).inflate(R.layout.swipeback_layout2, null);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
			@Override
			public void onScrollOverThreshold() {

			}

			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
			}

			@Override
			public void onEdgeTouch(int edgeFlag) {
				Utils.convertActivityToTranslucent(listener.getMyActivity());
			}

			@Override
			public void onSwipeFinish() {
				// release sets listener to null, so a swipe that finishes after release does
				// nothing.
				if(listener!=null)listener.toFinish();
			}
		});
    }
	
	public void attachToActivity(){
		swipeBackLayout.attachToActivity(listener.getMyActivity());
    }
	
	public View findViewInLayout(int id){
		if(swipeBackLayout != null) return swipeBackLayout.findViewById(id);
		return null;
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	public void release(){
		this.listener = null;
	}
	
	
	public interface SwipeBackActivityListener{
		void toFinish();
		Activity getMyActivity();
	}

}
