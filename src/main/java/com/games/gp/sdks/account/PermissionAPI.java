/*
 * Asks for Android runtime permissions by the game's type number and reports the answer to Unity.
 * reqPermission stores the Unity target and puts the type into the request code as REQUEST_CODE +
 * type. The activity must forward its permission results to onRequestPermissionsResult, which
 * subtracts the base again and sends {"type","status"} to the stored target.
 */
package com.games.gp.sdks.account;

import android.Manifest;
import android.content.pm.PackageManager;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

/**
 * Runtime permissions by the game's type numbers (2 is the camera).
 */
public class PermissionAPI {
    private static final int REQUEST_CODE = 7100;
    private static String callbackObj;
    private static String callbackMethod;

    private static String getPermission(int type) {
        return type == 2 ? Manifest.permission.CAMERA : null;
    }

    /**
     * 1 when the permission is granted, 0 otherwise.
     */
    public static int getPermissionStatus(int type) {
        String permission = getPermission(type);
        return permission != null && GlobalHelper.getmCurrentActivity().checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    /**
     * Asks the player; the answer goes to Unity's obj.method as {"type","status"}.
     */
    public static void reqPermission(int type, String obj, String method) {
        // Only the last request's target is kept, so the answer to an earlier request that is
        // still pending also goes here.
        callbackObj = obj;
        callbackMethod = method;
        GlobalHelper.getmCurrentActivity().requestPermissions(new String[]{getPermission(type)}, REQUEST_CODE + type);
    }

    /**
     * The activity hands its onRequestPermissionsResult on here.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode < REQUEST_CODE) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Example: a camera request uses code 7102, so the type sent back is 7102 - 7100 = 2.
            json.put("type", requestCode - REQUEST_CODE);
            // An interrupted request has empty grantResults and reports 0.
            json.put("status", grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? 1 : 0);
        } catch (Exception e) {
        }
        UnityHelper.UnitySendMessage(callbackObj, callbackMethod, json.toString());
    }
}
