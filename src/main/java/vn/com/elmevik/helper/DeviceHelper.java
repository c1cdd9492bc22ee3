/*
 * Supplies device facts and assembles them into a registration string. getAndroidId picks an
 * identifier by preference: the hardware serial if usable, else the secure Android ID, else the
 * value Util.encodeMD5 derives from the caller's fallback. buildDeviceInfo combines that
 * identifier with the URL-encoded model, app version code and OS release into a JSON-shaped
 * string.
 */
package vn.com.elmevik.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.loader.image.Util;

public class DeviceHelper {

    // serial numbers that can't identify a device
    private static List<String> WRONG_SERIAL_NUMBER = new ArrayList<String>();
    static {

        // An all-zero serial, or the placeholder a platform gives when it hides the serial, counts
        // as unusable and sends getAndroidId to its fallbacks.
        WRONG_SERIAL_NUMBER.add("000000000000");
        WRONG_SERIAL_NUMBER.add(Build.UNKNOWN);
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Get device id from user device
     */
    public static String getAndroidId(Context context, String alternativeValue) {
        String serialNumber = Build.SERIAL;

        if (!checkSerialNumber(serialNumber)) {
            //serial -> android id -> pseudo id

            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (androidId != null) {
                serialNumber = androidId;
            } else {
                 // Reached only when ANDROID_ID is null, so the identifier then depends entirely
                 // on alternativeValue.
                 serialNumber = Util.encodeMD5(alternativeValue);
            }
        }

        return serialNumber;
    }

    private static boolean checkSerialNumber(String serialNumber) {
        boolean result = true;

        if (serialNumber == null || WRONG_SERIAL_NUMBER.contains(serialNumber)) {
            result = false;
        }

        return result;
    }

    public static String buildDeviceInfo(Context context, String pseudoId, boolean isUseName) {
        // fields: id, name, version, os, os version, token
        String model = null;
        try {
            // Encoding turns spaces into plus signs, e.g. "Model X" becomes "Model+X"; if encoding
            // fails model stays null and the name field gets the text "null".
            model = URLEncoder.encode(getModel(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String appVersion;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "unknown";
            e.printStackTrace();
        }

        String os = "android";
        String osVer = getOSVersion();

        // The os value is used as a key, so the output reads like
        // device={"id":"...","name":"Model+X","version":"<code>","android":"<release>","token":"..."};
        // without isUseName the device= prefix is dropped.
        String result = isUseName ? "device=" : "";
        result += "{\"id\":\"%s\",\"name\":\"%s\",\"version\":\"%s\",\"%s\":\"%s\",\"token\":\"%s\"}";

        // pseudoId serves both as the token field and as the fallback input to getAndroidId.
        return String.format(result,
                getAndroidId(context, pseudoId), model, appVersion, os, osVer, pseudoId);
    }
}
