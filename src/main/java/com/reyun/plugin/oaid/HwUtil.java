/*
 * Decides whether the device maker is Huawei by comparing the trimmed Build.MANUFACTURER with
 * huawei, ignoring case; getManufacturer turns a null value into an empty string.
 */
package com.reyun.plugin.oaid;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

/**
 * Oaid Utility Class
 */
public class HwUtil {
    public static final String TAG = "SolarEngineSDK.HwUtil";

    public static String getManufacturer() {
       String manufacturer = Build.MANUFACTURER;
       return manufacturer == null ? "" : manufacturer.trim();
    }

    // Check whether the device manufacturer is Huawei
    public static boolean isManufacturerHuawei(){
        try{
            String manufacturer = getManufacturer();
            if(!TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("huawei")){
                return true;
            }
        } catch (Exception e){
            // Any exception is logged, and the check falls through to false.
            Log.e(TAG, e.getMessage());
        }
        return false;
    }
}
