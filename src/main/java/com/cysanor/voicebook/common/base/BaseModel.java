/*
 * Marker interface bounding BasePresenter's model type; it declares no members.
 */
package com.cysanor.voicebook.common.base;

public interface BaseModel {


}
