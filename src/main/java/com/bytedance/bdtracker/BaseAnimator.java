/*
 * Abstract animator base holding a lazily created listener list, with subclasses supplying
 * duration, delay, interpolator and running state; the lifecycle hooks onStart through onCancel
 * are empty for subclasses to override. copyAnimator and clone produce a shallow copy that shares
 * listener objects but owns a separate list.
 */
package com.bytedance.bdtracker;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * 动画基类
 */
public abstract class BaseAnimator implements Cloneable{
  /**
   * Null whenever no listener is registered: created on the first add and dropped when the last is
   * removed.
   */
  ArrayList<AnimatorListener> listeners = null;

  public BaseAnimator(){

  }

  public abstract BaseAnimator setStartDelay(long startDelay);

  public void setTarget(Object target) {

  }

  public boolean isStarted(){
    return isRunning();
  }

  public abstract boolean isRunning();

  public void addListener(AnimatorListener listener){
    if(listeners == null){
      listeners = new ArrayList<AnimatorListener>();
    }
    listeners.add(listener);
  }

  public void removeListener(AnimatorListener listener){
    if(listeners == null){
      return;
    }
    listeners.remove(listener);
    if(listeners.size() == 0){
      listeners = null;
    }
  }

  /**
   * Returns the live list, or null when empty, so callers must check for null and changes affect
   * this animator.
   */
  public ArrayList<AnimatorListener> getListeners(){
    return listeners;
  }

  public void onStart(){

  }

  public void onPause(){

  }

  public void onResume(){

  }

  public void onEnd(){

  }

  public void onCancel(){

  }

  public abstract void setDuration(long duration);

  public abstract long getStartDelay();

  public abstract void setInterpolator(Interpolator mInterpolator);

  public abstract long getDuration();

  public void removeAllListeners() {
    if(listeners != null){
      listeners.clear();
      listeners = null;
    }
  }

  public BaseAnimator copyAnimator(){
    try {
      BaseAnimator mCopyAnimator = (BaseAnimator) super.clone();

      if(listeners != null){
        ArrayList<AnimatorListener> listeners = this.listeners;
        // A fresh list keeps add or remove on the copy from altering this animator's listeners.
        mCopyAnimator.listeners = new ArrayList<AnimatorListener>();
        int size = listeners.size();
        for(int i = 0; i< size;++i){
          mCopyAnimator.listeners.add(listeners.get(i));
        }
      }
      return mCopyAnimator;
    } catch (CloneNotSupportedException e) {
      // Cannot happen since the class implements Cloneable.
      throw new AssertionError();
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyAnimator();
  }

  public interface AnimatorListener{
    void onAnimationStart(BaseAnimator animator);
    void onAnimationEnd(BaseAnimator animator);
    void onAnimationCancel(BaseAnimator animator);
    void onAnimationRepeat(BaseAnimator animator);
  }

}
