/*
 * Gathers device, screen, network, locale and location data from the Context and system services.
 * The constructor runs init, which reads display metrics once, starts a location lookup and takes
 * the user agent from a WebView. Later getters read those fields or query services on demand, and
 * several cache their first result. Most service calls are wrapped so that a failure yields null,
 * an empty string or a default instead of an exception. Latitude and longitude are volatile
 * because a location callback may set them after construction.
 */
package com.fenvozo.ffmob.common.status;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import com.bytedance.bdtracker.DeviceIdUtil;
import com.bytedance.bdtracker.DeviceInfoUtil;
import com.bytedance.bdtracker.StringUtil;

import java.util.Locale;

public class DeviceStatus {

   private Context context;

   /**
    * Used only in init, as the source of the user agent string.
    */
   private WebView webView;

   // 手机型号
   public final String model = Build.MODEL;
   // 手机厂商
   public final String manufacturer = Build.MANUFACTURER;

   public static final String EMPTY = "";

   private String networkType;

   private int densityDpi;

   private int height;
   private int width;

   private String deviceId;
   private String androidId;

   private String connectionType;

   private String osVersion;

   /**
    * Zero means the screen type has not been computed yet; getScreenType stores 1 or 2.
    */
   private int screenType;

   private String uniqueId;

   /**
    * 用户的经度
    */
   private volatile String longitude;
   /**
    * 用户的纬度
    */
   private volatile String latitude;

   public DeviceStatus(Context context) {
      this.context = context;
      init(context);
   }

   private String userAgent;

   /**
    * Width, height and density are read once here, so later configuration changes such as rotation
    * are not reflected by the getters.
    */
   private void init(Context context) {
      DisplayMetrics dm = getDisplayMetrics(context);
      this.densityDpi = getDensityDpi(dm);
      this.width = getScreenWidth(dm);
      this.height = getScreenHeight(dm);
      // userAgent is still null here, so this stores the empty string, which stays if creating the
      // WebView below fails.
      this.userAgent = getUserAgent();

      requestLocation();//获取用户位置信息

      try {
         webView = new WebView(context.getApplicationContext());
         // setSafeBrowsingEnabled exists only from API 26, hence the version check.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
         }
         userAgent = webView.getSettings().getUserAgentString();
      } catch (Throwable e) {

      }
   }


   /**
    * 请求用户地址
    */
   private void requestLocation() {
      // A missing service, or any failure below such as a denied location permission, leaves
      // latitude and longitude null.
      try {
         final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); // 地理位置服务
         if (locationManager == null) {
            return;
         }
         Criteria criteria = new Criteria();

         // Asks for a coarse, low-power provider that may incur cost; getBestProvider with true
         // considers only enabled providers.
         criteria.setAccuracy(Criteria.ACCURACY_COARSE);
         criteria.setAltitudeRequired(false);
         criteria.setBearingRequired(false);
         criteria.setCostAllowed(true);
         criteria.setPowerRequirement(Criteria.POWER_LOW);
         String provider = null;
         Location l = null;
         try {
            provider = locationManager.getBestProvider(criteria, true);
            l = locationManager.getLastKnownLocation(provider);
         } catch (Throwable e) {

         }

         // A cached last-known fix is used at once. Otherwise a listener is registered with a
         // minimum interval of 2000 ms and a minimum distance of 7000 m. It removes itself after
         // the first update, so the coordinates stay null until then.
         if (l != null) {
            latitude = l.getLatitude() + "";
            longitude = l.getLongitude() + "";
         } else {
            locationManager.requestLocationUpdates(provider, 2000, 7000, new LocationListener() {
               @Override
               public void onLocationChanged(Location location) {
                  latitude = location.getLatitude() + "";
                  longitude = location.getLongitude() + "";
                  locationManager.removeUpdates(this);
               }

               @Override
               public void onStatusChanged(String provider, int status, Bundle extras) {
               }

               @Override
               public void onProviderEnabled(String provider) {
               }

               @Override
               public void onProviderDisabled(String provider) {
               }
            });
         }
      } catch (Throwable e) {

      }
   }


   public String getLatitude() {
      return latitude;
   }

   public String getLongitude() {
      return longitude;
   }

   /**
    * Cached once read, and a blank ID is stored as EMPTY; an exception, such as a missing
    * phone-state permission, leaves the field null so the next call retries.
    */
   public String getDeviceId() {
      if (deviceId == null) {
         try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            if (StringUtil.isBlank(telephonyManager.getDeviceId())) {
               deviceId = EMPTY;
            } else {
               deviceId = telephonyManager.getDeviceId();
            }
         } catch (Exception e) {

            Log.d("devicestatus", "get deviceid error", e);
         }
      }
      return deviceId;
   }

   /**
    * Falls back to 3 if reading the SDK level throws, which makes getDensityDpi choose DENSITY_LOW
    * because 3 is not greater than 3.
    */
   public int getSdkInt() {
      try {
         return Build.VERSION.SDK_INT;
      } catch (Exception e) {
         return 3;
      }
   }

   /**
    * Language of the default locale, cached
    */
   private String language;

   public String getLanguage() {
      if (language == null) {
         // Lower-cased with the US locale so locale-specific casing rules don't apply; an empty
         // language becomes "en".
         language = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
         if (language.length() == 0) {
            language = "en";
         }
      }
      return language;
   }

   private int getScreenWidth(DisplayMetrics dm) {
      return dm.widthPixels;
   }

   private int getScreenHeight(DisplayMetrics dm) {
      return dm.heightPixels;
   }

   private int getDensityDpi(DisplayMetrics dm) {
      if (getSdkInt() > 3) {
         return dm.densityDpi;
      } else {
         return DisplayMetrics.DENSITY_LOW;
      }
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public int getDensity() {
      return densityDpi;
   }

   /**
    * Returns null when the telephony service call fails.
    */
   private String getNetworkOperator() {
      String networkOperator = null;
      try {
         TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
         networkOperator = telephonyManager.getNetworkOperator();
      } catch (Exception e) {
      }
      return networkOperator;
   }

   private String getNetworkTypeName() {
      try {
         TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
         // Stores the int network type as text, e.g. 13 becomes "13"; on failure the previous
         // value, possibly null, is returned.
         networkType = "" + telephonyManager.getNetworkType();
      } catch (Exception e) {
      }
      return networkType;
   }

   public String getConnectionType() {
      NetworkInfo networkInfo = null;
      try {
         ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
         networkInfo = connManager.getActiveNetworkInfo();
      } catch (Exception e) {
      }


      // No active network, or a failed lookup, gives null rather than "unknow".
      if (networkInfo == null) {
         return null;
      }
      // Mobile maps to "ed", Wi-Fi to "wi" and any other type to "unknow"; the result is also kept
      // in connectionType.
      switch (networkInfo.getType()) {
         case ConnectivityManager.TYPE_MOBILE:
            connectionType = "ed";
            break;
         case ConnectivityManager.TYPE_WIFI:
            connectionType = "wi";
            break;
         default:
            connectionType = "unknow";
            break;
      }
      return connectionType;
   }


   private DisplayMetrics getDisplayMetrics(Context context) {
      return context.getResources().getDisplayMetrics();
   }

   public Carrier getCarrier() {
      String networkOperator = getNetworkOperator();
      if (networkOperator != null) {
         // Matches the exact operator string against fixed code lists; null or unmatched codes,
         // including an empty string, fall through to UNKNOWN.
         if (networkOperator.equals("46000") || networkOperator.equals("46002") || networkOperator.equals("46004") || networkOperator.equals("46007") || networkOperator.equals("46020")) {
            return Carrier.CMCC;
         }
         if (networkOperator.equals("46001") || networkOperator.equals("46006") || networkOperator.equals("46009")) {
            return Carrier.UNICOM;
         }
         if (networkOperator.equals("46003") || networkOperator.equals("46005") || networkOperator.equals("46011")) {
            return Carrier.TELECOM;
         }
      }
      return Carrier.UNKNOWN;
   }

   public int getNetworkTypeCode() {
      return DeviceInfoUtil.getNetworkType(context);
   }

   public String getAndroidId() {
      // Only a non-null ID is cached; when the lookup throws, an uncached empty string is
      // returned, so the next call retries.
      if (androidId != null) {
         return androidId;
      }
      try {
         androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      } catch (Throwable e) {
         Log.e("DeviceStatus", "获取android id异常");
         return "";
      }
      return androidId;
   }

   public String getUserAgent() {
      // Never returns null: an unset user agent becomes EMPTY.
      return userAgent == null ? EMPTY : userAgent;
   }

   public String getOsVersion() {
      try {
         if (osVersion == null) {
            osVersion = Build.VERSION.RELEASE;
         }
      } catch (Throwable e) {

      }
      return osVersion;
   }

   public int getScreenType() {
      // Computed once: the size bits of screenLayout are compared with SCREENLAYOUT_SIZE_LARGE, so
      // large and xlarge screens give 2 and others give 1; e.g. a normal screen, size value 2, is
      // below 3 and gets 1.
      if (screenType == 0) {
         int screenLayout = context.getResources().getConfiguration().screenLayout;
         int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
         if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            screenType = 2;
         } else {
            screenType = 1;
         }
      }

      return screenType;
   }


   /**
    * Cached after the first success. Returns null if DeviceIdUtil.getUniqueId() throws.
    */
   public String getUdid() {
      try {
         if (uniqueId == null) {
            uniqueId = DeviceIdUtil.getUniqueId();
         }
         return uniqueId;
      } catch (Throwable e) {
      }
      return null;
   }

   public String getDeviceInfo() {
      try {
         // Any Exception from DeviceInfoUtil is reported as an empty string.
         return DeviceInfoUtil.getDeviceInfo(context);
      } catch (Exception e) {
      }
      return "";
   }
}
