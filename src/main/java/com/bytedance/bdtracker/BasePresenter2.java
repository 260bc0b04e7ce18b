package com.bytedance.bdtracker;

/**
 * Presenter的接口
 */
public interface BasePresenter2 {
}
