/*
 * Reads the device location and stores it in CoreConstant.LONGITUDE and CoreConstant.LATITUDE. A
 * single shared instance holds the context and the LocationManager. startLocation picks a
 * provider, checks permissions, stores the last known fix if there is one and registers a
 * listener. The listener stores the first update it gets and then unregisters itself through
 * removeLocationUpdatesListener, which also clears the shared instance so the next getInstance
 * call builds a new object.
 */
package com.vivo.vs.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.vivo.ic.VLog;

import java.util.List;

public class LocationUtils {
    private static volatile LocationUtils instance;
    private Context context;
    private String tag = "LocationUtils";

    private String provider;

    private LocationManager locationManager;
    private LocationUtils(Context context) {
        this.context = context;
    }
    /**
     * The context is used only when the instance is created; later calls ignore their argument and
     * return the existing object.
     */
    public static LocationUtils getInstance(Context context) {
        if (null == instance) {
            synchronized (LocationUtils.class) {
                if (null == instance) {
                    instance = new LocationUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 判断定位服务是否开启
     *
     * @return true表示开启
     */
    public boolean isLocationEnabled() {
        // From KitKat on, the LOCATION_MODE setting decides, and a missing setting counts as off;
        // older versions treat a non-empty list of allowed providers as on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return (locationMode != Settings.Secure.LOCATION_MODE_OFF);
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 开始定位服务
     */
    public void startLocation() {
        // Must run on a thread with a Looper, because the requestLocationUpdates call below is
        // given no Looper of its own.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        // Network is preferred over GPS when both are enabled.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            VLog.d(tag, "如果是网络定位");
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            VLog.d(tag, "如果是GPS定位");
            provider = LocationManager.GPS_PROVIDER;
        } else {
            VLog.d(tag, "没有可用的位置提供器");
            return;
        }

        //6.0以上没有定位权限时直接返回
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Reached only when neither fine nor coarse permission is granted; either one alone
            // lets location start.
            return;
        }
        //先获取之前的定位信息（可能为null）
        Location location = locationManager.getLastKnownLocation(provider);
        VLog.d(tag, "location get");
        if (location != null) {
            //不为空,保存地理位置经纬度
            setLocation(location);
        }
        //监视地理位置变化,第二个和第三个参数分别为更新的最短时间minTime和最短距离minDistace
        locationManager.requestLocationUpdates(provider, 500, 0, locationListener);

    }

    /**
     * Stores the fix in static CoreConstant fields, longitude first, then latitude.
     */
    private void setLocation(Location location) {
        VLog.d(tag, "setLocation");
        CoreConstant.LONGITUDE = location.getLongitude();
        CoreConstant.LATITUDE = location.getLatitude();
    }

    /**
     * Single-shot listener: the first location it receives is stored and the listener is then
     * removed, so no later updates arrive.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onLocationChanged(Location location) {
            float acuuracy = location.getAccuracy();//获取精度信息
            setLocation(location);
            removeLocationUpdatesListener();
        }
    };

    public void removeLocationUpdatesListener() {
        // Uses the same permission test as startLocation; on API 23+ without either permission, it
        // returns without removing anything.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Does nothing until startLocation has set locationManager; the shared instance is cleared
        // only on this path.
        if (null != locationManager) {
            instance = null;
            locationManager.removeUpdates(locationListener);
        }
    }
}
