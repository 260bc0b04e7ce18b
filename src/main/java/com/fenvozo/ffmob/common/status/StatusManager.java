/*
 * Lazily created singleton that builds one DeviceStatus and one APPStatus on the first init call.
 * It keeps the latest Activity passed to init in a static holder, which APPStatus reads through
 * getActivity.
 */
package com.fenvozo.ffmob.common.status;

import android.app.Activity;
import android.content.Context;

/**
 * 手机设备及应用信息
 */
public class StatusManager {

   private DeviceStatus deviceStatus;

   private APPStatus appStatus;

   private boolean initialized;

   public static StatusManager getInstance() {
      return InstanceHolder.INSTANCE;
   }

   private static class InstanceHolder {
      private static final StatusManager INSTANCE = new StatusManager();
   }

   private StatusManager() {
   }


   private static class ActivityHolder {
      private static Activity activity;
   }


   public static Activity getActivity() {
      return ActivityHolder.activity;
   }

   /**
    * Each call with an Activity replaces the stored one, but the status objects are built only
    * once; before any init, the getters return null.
    */
   public void init(Context context) {
      if (context instanceof Activity) {
         ActivityHolder.activity = (Activity) context;
      }
      if (!initialized) {
         deviceStatus = new DeviceStatus(context);
         appStatus = new APPStatus(context);
      }
      initialized = true;
   }

   public DeviceStatus getDeviceStatus() {
      return deviceStatus;
   }

   public APPStatus getAppStatus() {
      return appStatus;
   }

}
