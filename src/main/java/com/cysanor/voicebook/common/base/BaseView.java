/*
 * Marker interface bounding BasePresenter's view type; it declares no members.
 */
package com.cysanor.voicebook.common.base;

public interface BaseView {
}
