/*
 * Looks up the device's OAID advertising identifier and wraps it in an OaidInfo. getOaidInfoSync
 * first asks a system id provider resolved by reflection in IdProviderReflector. If that yields
 * nothing, it derives an uppercase manufacturer key from Build.MANUFACTURER and two system
 * properties, then either calls a vendor helper directly or hands off to getOaidInfoFormNewThread,
 * whose callback fills a shared AtomicReference. getOaidInfo bounds the whole lookup by a timeout
 * on a worker thread, and failures caught there or in getOaidInfoSync are reported to
 * GetOaidManager instead of thrown.
 */
package com.reyun.plugin.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.reyun.plugin.oaid.helper.ASUSDeviceHelper;
import com.reyun.plugin.oaid.helper.LenovoDeviceHelper;
import com.reyun.plugin.oaid.helper.MeizuDeviceHelper;
import com.reyun.plugin.oaid.helper.NubiaDeviceHelper;
import com.reyun.plugin.oaid.helper.OnePlusDeviceHelper;
import com.reyun.plugin.oaid.helper.OppoDeviceHelper;
import com.reyun.plugin.oaid.helper.SamsungDeviceHelper;
import com.reyun.plugin.oaid.helper.VivoDeviceHelper;
import com.reyun.plugin.oaid.helper.ZTEDeviceHelper;
import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Objects;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class SensitiveDataUtil {
    public static final String TAG = "SolarEngineSDK.SensitiveDataUtil";

    /**
     * Runs getOaidInfoSync on a new thread and blocks the caller for at most timeOut milliseconds.
     * A timeout, interruption or exception ends in a failure record and null, while the worker
     * thread keeps running; a timeOut of zero or less returns null unless the task has already
     * finished.
     */
    public static OaidInfo getOaidInfo(final Context context, final long timeOut) {
        try {
            FutureTask<OaidInfo> task = new FutureTask<>(new Callable<OaidInfo>() {
                @Override
                public OaidInfo call() {

                    try {
                        if (context != null) {
                            return getOaidInfoSync(context);
                        }
                    } catch (Exception e) {
                        // Exceptions are logged inside the worker so the future completes with
                        // null instead of an ExecutionException.
                        Global.getInstance().getLogger().logError(e);
                    }
                    return null;
                }
            });

            new Thread(task).start();

            return task.get(timeOut, TimeUnit.MILLISECONDS);

        } catch (Throwable e) {
            GetOaidManager.getInstance().sendOaidFailedRecord(e.getMessage());
        }

        return null;
    }

    /**
     * Dispatches to the vendor helper for an uppercase manufacturer key. The comparisons are
     * case-sensitive, so callers must upper-case first, as getOaidInfoSync does. The result
     * arrives only through the callback, which writes into oaidInfoRef, and a key with no branch
     * here does nothing.
     */
    public  static void getOaidInfoFormNewThread(final Context context, final String manufacturer, final AtomicReference<OaidInfo> oaidInfoRef) {

        // A null context or empty key returns before any helper is created, leaving the reference
        // untouched.
        if (Objects.isNull(context) || Objects.isEmpty(manufacturer)) return;

        final OaidCallback callback = new OaidCallback() {

            @Override
            public void onFail(String msg) {
                GetOaidManager.getInstance().sendOaidFailedRecord(msg);
            }

            @Override
            public void onSuccuss(String oaid, boolean isSupported) {
                // Stores the id only when isSupported is false and oaid is non-empty; an
                // isSupported of true is recorded as a failure, and false with an empty id is
                // dropped without a record.
                if (!isSupported && Objects.isNotEmpty(oaid)) {
                    if (Objects.isNotNull(oaidInfoRef)) {
                        oaidInfoRef.set(new OaidInfo(oaid, true));
                    }
                } else if (isSupported) {
                    GetOaidManager.getInstance().sendOaidFailedRecord("oaid is limited!");
                }
            }
        };

        if ("ASUS".equals(manufacturer)) {
            ASUSDeviceHelper asusDeviceHelper = new ASUSDeviceHelper(context);
            asusDeviceHelper.getID(callback);
        } else if ("OPPO".equals(manufacturer)) {
            OppoDeviceHelper oppoDeviceHelper = new OppoDeviceHelper(context);
            oppoDeviceHelper.getID(callback);
        } else if ("ONEPLUS".equals(manufacturer)) {
            OnePlusDeviceHelper onePlusDeviceHelper = new OnePlusDeviceHelper(context);
            onePlusDeviceHelper.getID(callback);
        } else if ("ZTE".equals(manufacturer) || "FERRMEOS".equals(manufacturer) || "SSUI".equals(manufacturer)) {
            ZTEDeviceHelper zteDeviceHelper = new ZTEDeviceHelper(context);
            zteDeviceHelper.getID(callback);
        } else if ("HUAWEI".equals(manufacturer) || "HONOR".equals(manufacturer)) {
            OaidUtil oaidUtil = new OaidUtil(context);
            oaidUtil.getOaid(callback);
        } else if ("SAMSUNG".equals(manufacturer)) {
            SamsungDeviceHelper samsungDeviceHelper = new SamsungDeviceHelper(context);
            samsungDeviceHelper.getSumsungID(callback);
        } else if ("LENOVO".equals(manufacturer) || "MOTOLORA".equals(manufacturer)) {
            LenovoDeviceHelper zuiDeviceHelper = new LenovoDeviceHelper(context);
            zuiDeviceHelper.getIdRun(callback);
        } else if ("MEIZU".equals(manufacturer)) {
            MeizuDeviceHelper meizuDeviceHelper = new MeizuDeviceHelper(context);
            meizuDeviceHelper.getMeizuID(callback);
        }
    }

    /**
     * get DeviceId SYNC
     *
     * @return {@link OaidInfo}
     */
    public static OaidInfo getOaidInfoSync(final Context context) {
        if (Objects.isNull(context)) return null;

        try {

            // A non-empty OAID from the reflective provider short-circuits every
            // manufacturer-specific route below.
            IdProviderReflector reflector = new IdProviderReflector(context);
            String oaidStr = reflector.oaid;
            if (Objects.isNotEmpty(oaidStr)) {
                return new OaidInfo(oaidStr, true);
            }

            String manufacturer = Build.MANUFACTURER;
            // System properties override the build manufacturer, FreeMe OS taking precedence over
            // SSUI, so such devices go to the ZTE helper whatever their brand.
            if (isFreeMeOS()) {
                manufacturer = "FERRMEOS";
            } else if (isSSUIOS()) {
                manufacturer = "SSUI";
            }

            if (!TextUtils.isEmpty(manufacturer)) {
                // Upper-casing maps, for example, a Build.MANUFACTURER of "Huawei" to "HUAWEI",
                // which is in the list below and routes to OaidUtil.
                manufacturer = manufacturer.toUpperCase();

                AtomicReference<OaidInfo> oaidInfoRef = null;
                if (Arrays.asList("HONOR", "ASUS", "HUAWEI", "OPPO", "ONEPLUS", "ZTE", "FERRMEOS", "SSUI", "SAMSUNG", "MEIZU", "MOTOLORA", "LENOVO").contains(manufacturer)) {

                    oaidInfoRef = new AtomicReference<>(null);
                    // The reference is read right after this call returns, so it holds an id only
                    // if the helper invoked the callback before returning.
                    getOaidInfoFormNewThread(context, manufacturer, oaidInfoRef);

                } else if ("VIVO".equals(manufacturer)) {
                    VivoDeviceHelper vivoDeviceHelper = new VivoDeviceHelper(context);
                    // Vivo and Nubia helpers return the id directly, and it is wrapped without
                    // checking whether it is empty.
                    String vivoOAID = vivoDeviceHelper.getOaid();

                    return new OaidInfo(vivoOAID, true);
                } else if ("NUBIA".equals(manufacturer)) {
                    NubiaDeviceHelper nubiaDeviceHelper = new NubiaDeviceHelper(context);
                    String nubiaOAID = nubiaDeviceHelper.getNubiaID();

                    return new OaidInfo(nubiaOAID, true);
                } else {
                    GetOaidManager.getInstance().sendOaidFailedRecord("oaid not obtained!");
                }

                // Null for the unlisted-manufacturer branch; otherwise whatever the callback
                // stored, which may still be null.
                return Objects.isNotNull(oaidInfoRef) ? oaidInfoRef.get() : null;
            }

        } catch (Exception e) {

            GetOaidManager.getInstance().sendOaidFailedRecord(e.getMessage());
        }

        return null;
    }

    /**
     * Holds the methods of a system id provider class, resolved once when this class initializes.
     */
    public static final class IdProviderReflector {

        static {
            // Steps run in order and share one catch, so a failure at, say, the getOAID lookup
            // leaves getOaidMethod, getVaidMethod and getAaidMethod null while earlier fields keep
            // their values.
            try {
                idProviderClass = Class.forName("com.android.id.impl.IdProviderImpl");
                idProviderInstance = IdProviderReflector.idProviderClass.newInstance();
                getUdidMethod = IdProviderReflector.idProviderClass.getMethod("getUDID", Context.class);
                getOaidMethod = IdProviderReflector.idProviderClass.getMethod("getOAID", Context.class);
                getVaidMethod = IdProviderReflector.idProviderClass.getMethod("getVAID", Context.class);
                getAaidMethod = IdProviderReflector.idProviderClass.getMethod("getAAID", Context.class);
            } catch (Throwable e) {
            }
        }

        public final String udid;
        public final String oaid;
        public final String vaid;
        public final String aaid;
        public static Method getUdidMethod;
        public static Method getOaidMethod;
        public static Method getVaidMethod;
        public static Method getAaidMethod;
        public static Object idProviderInstance;
        public static Class<?> idProviderClass;

        /**
         * Reads all four ids eagerly at construction; each is null when its method or the provider
         * instance is missing or the call fails.
         */
        public IdProviderReflector(Context context) {
            udid = invokeIdMethod(context, getUdidMethod);
            oaid = invokeIdMethod(context, getOaidMethod);
            vaid = invokeIdMethod(context, getVaidMethod);
            aaid = invokeIdMethod(context, getAaidMethod);
        }

        public static String invokeIdMethod(Context context, Method method) {
            if (idProviderInstance == null) {
                return null;
            }

            if (method == null) {
                return null;
            }

            try {
                // The cast sits inside the try, so a non-String result is also swallowed and
                // yields null.
                Object result = method.invoke(idProviderInstance, context);
                if (result != null) {
                    return (String) result;
                }
            } catch (Throwable e) {
            }

            return null;
        }

        public static boolean isSupported() {
            return (idProviderClass != null && idProviderInstance != null);
        }
    }

    /**
     * Reads an Android system property through SystemProperties.get by reflection, with "unknown"
     * as the default for an absent key; returns null for a null key or when reflection fails.
     */
    public static String getProperty(String key) {
        if (key == null) {
            return null;
        }

        String value = null;

        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method gotMethod = c.getMethod("get", String.class, String.class);
            value = (String) gotMethod.invoke(c, key, "unknown");
        } catch (Exception ignored) {
        }

        return value;
    }

    public static boolean isFreeMeOS() {

        String value = getProperty("ro.build.freeme.label");
        if (!TextUtils.isEmpty(value)) {
            return value.equalsIgnoreCase("FREEMEOS");
        }

        return false;
    }

    public static boolean isSSUIOS() {
        String value = getProperty("ro.ssui.product");
        if (!TextUtils.isEmpty(value)) {
            // Any value other than the "unknown" default counts as SSUI, so the property only
            // needs to exist.
            return !value.equalsIgnoreCase("unknown");
        }
        return false;
    }
}
