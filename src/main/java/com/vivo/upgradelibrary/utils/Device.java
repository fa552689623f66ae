/*
 * Collects device identity and SIM/network details: a cached IMEI and ufsid, SIM operator IDs and
 * SIM counts read from system properties, and the type of the active connection. System properties
 * are read by reflection on android.os.SystemProperties, and on hardware whose PROP_HARDWARE
 * equals PROP_QCOM the SIM IDs come from one comma-separated property instead of two separate
 * ones. getNetInfo does the writing: it detects the SIM count live and stores SIM names,
 * elapsedRealtime stamps, count, state and default-data slot into system settings through
 * SystemSettingUtils. The public getSimId1/2, getSimTime1/2, getSimMode and getNetState methods
 * read back those stored settings, not the live properties.
 */
package com.vivo.upgradelibrary.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class Device {
    private static final String PROP_SIM_ID = "gsm.sim.operator.numeric.2";
    private static final String PROP_SIM_ID_SINGLE = "gsm.sim.operator.numeric";
    private static final String PROP_HARDWARE = "ro.boot.hardware";
    private static final String PROP_QCOM = "qcom";
    private static final String PARAM_SIM_ID = "ms";
    private static final String PARAM_SIM_NAME1 = "sn1";
    private static final String PARAM_SIM_TIME1 = "st1";
    private static final String PARAM_SIM_NAME2 = "sn2";
    private static final String PARAM_SIM_TIME2 = "st2";
    private static final String PARAM_SIM_COUNT = "sf";
    private static final String PARAM_SIM_STATE = "sim_state";
    private static final String TAG = "VivoGame.Device";
    /**
     * Cached for the life of the process; once non-empty it is never looked up again.
     */
    private static String sImei;
    /**
     * Starts as "" so the isEmpty check in getUfsid triggers the first lookup; an empty result is
     * retried on every later call.
     */
    private static String sUfsid = "";

    /**
     * A null context skips the lookup, and an empty result is replaced by a fixed default string;
     * because that default is cached too, a later call with a valid context never retries
     * SystemUtils.getImei.
     */
    public static String getAppImei(Context context) {
        if (TextUtils.isEmpty(sImei) && context != null) {
            sImei = SystemUtils.getImei(context);
        }
        if(TextUtils.isEmpty(sImei)) {
            sImei = "00000000";
        }
        return sImei;
    }

    public static String getUfsid(){
        if (TextUtils.isEmpty(sUfsid)) {
            sUfsid = SystemUtils.getUfsid();
        }
        return sUfsid;
    }

    /**
     * Gives milliseconds since getNetInfo stamped slot 1, e.g. stored 5000 and now 65000 gives
     * 60000; 0 means no stamp was stored and is returned unchanged.
     */
    public static long getSimTime1(Context context) {
        long simTime1 = getSettingsLong(context, PARAM_SIM_TIME1, 0);
        if (simTime1 != 0) {
            simTime1 = SystemClock.elapsedRealtime() - simTime1;
        }
        return simTime1;
    }

    /**
     * Same as getSimTime1 but for the slot-2 stamp stored under PARAM_SIM_TIME2.
     */
    public static long getSimTime2(Context context) {
        long simTime2 = getSettingsLong(context, PARAM_SIM_TIME2, 0);
        if (simTime2 != 0) {
            simTime2 = SystemClock.elapsedRealtime() - simTime2;
        }
        return simTime2;
    }

    /**
     * Returns the slot-1 name stored by getNetInfo; the private overload below reads the live
     * property.
     */
    public static String getSimId1(Context context) {
        return getSettingsString(context, PARAM_SIM_NAME1);
    }

    /**
     * On PROP_QCOM hardware takes the first comma-separated entry and turns an empty entry into
     * null; otherwise reads PROP_SIM_ID_SINGLE, which getSystemProperties already maps from empty
     * to null.
     */
    private static String getSimId1() {
        String id = null;
        String hardware = getSystemProperties(PROP_HARDWARE, null);
        if (hardware != null && hardware.equals(PROP_QCOM)) {
            String[] idList = getSimListforQcom();
            if (null != idList && idList.length > 0) {
                id = idList[0];
                if (id != null && id.equals("")) {
                    id = null;
                }
            }
        } else {
            id = getSystemProperties(PROP_SIM_ID_SINGLE, null);
        }

        return id;
    }

    public static String getSimId2(Context context) {
        return getSettingsString(context, PARAM_SIM_NAME2);
    }

    /**
     * On PROP_QCOM hardware a one-entry list gives that entry and a two-entry list the second;
     * three or more entries give null. Since String.split drops trailing empty strings, "a,"
     * becomes ["a"] and slot 2 returns "a", the same as slot 1.
     */
    private static String getSimId2() {
        String id = null;
        String hardware = getSystemProperties(PROP_HARDWARE, null);
        if (hardware != null && hardware.equals(PROP_QCOM)) {
            String[] idList = getSimListforQcom();

            if (null != idList && idList.length > 0) {
                if (idList.length == 1) {
                    id = idList[0];
                } else if (idList.length == 2) {
                    id = idList[1];
                }

                if (id != null && id.equals("")) {
                    id = null;
                }
            }
        } else {
            id = getSystemProperties(PROP_SIM_ID, null);
        }

        return id;
    }

    /**
     * PROP_QCOM hardware: no list gives 0, two non-empty entries give 2, and every other length
     * gives 1, e.g. ",b" splits to ["", "b"] and counts as 1. Other hardware: neither property set
     * gives 0, both set gives 2, exactly one keeps the initial 1.
     */
    public static int getSimCount(Context context) {
        int count = 1;
        String hardware = getSystemProperties(PROP_HARDWARE, null);

        if (hardware != null && hardware.equals(PROP_QCOM)) {
            String[] idList = getSimListforQcom();
            if (null != idList && idList.length > 0) {
                if (idList.length == 1) {
                    count = 1;
                } else if (idList.length == 2) {
                    String simone = idList[0];
                    String simtwo = idList[1];
                    if ((null != simone && !simone.equals("")) && (null != simtwo && !simtwo.equals(""))) {
                        count = 2;
                    }
                } else {
                    count = 1;
                }
            } else {
                count = 0;
            }
        } else {
            String id1 = getSystemProperties(PROP_SIM_ID_SINGLE, null);
            String id2 = getSystemProperties(PROP_SIM_ID, null);

            if (null == id1 && null == id2) { // no sim. unknown.
                count = 0;
            } else if (null != id1 && null != id2) { // 2 sims.
                count = 2;
            }
        }
        return count;
    }

    /**
     * Reads the default-data slot that getNetInfo stores under PARAM_SIM_ID, with -3 when it is
     * absent.
     */
    public static int getSimMode(Context context) {
        return getSettingsInt(context, PARAM_SIM_ID, -3);
    }

    /**
     * Returns null unless the active network is CONNECTED. Wi-Fi gives its type name; mobile joins
     * extra info and subtype with "_", and a null extra info is concatenated as the text "null".
     * Other network types return null.
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (null == ni) {
            return null;
        }

        NetworkInfo.State state = ni.getState();
        if (state != NetworkInfo.State.CONNECTED) {
            return null;
        }

        int type = ni.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return ni.getTypeName();
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            return ni.getExtraInfo() + "_" + ni.getSubtypeName();
        }

        return null;
    }

    /**
     * Each settings reader passes the context's ContentResolver to SystemSettingUtils, so the
     * context must not be null.
     */
    public static long getSettingsLong(Context context, String key, long defaultValue) {
        return SystemSettingUtils.getLong(context.getContentResolver(), key, defaultValue);
    }

    public static int getSettingsInt(Context context, String key, int defaultValue) {
        return SystemSettingUtils.getInt(context.getContentResolver(), key, defaultValue);
    }

    public static String getSettingsString(Context context, String key) {
        return SystemSettingUtils.getString(context.getContentResolver(), key);
    }

    /**
     * Same modes as FileHelperUtils.readTextFile: max > 0 reads at most max bytes and adds the
     * ellipsis if there was more, max == 0 reads the whole file, and max < 0 keeps only the last
     * -max bytes, with the ellipsis placed in front.
     */
    private static String readTextFile(File file, int max, String ellipsis) throws IOException {
        InputStream input = new FileInputStream(file);
        BufferedInputStream bis = new BufferedInputStream(input);
        try {
            long size = file.length();
            // Taken for a positive max, or for max 0 when the size is known; a file reporting size
            // 0 with max 0 falls through to the chunked read.
            if (0 < max || (0 < size && 0 == max)) {
                if (0 < size && (0 == max || size < max)) {
                    max = (int) size;
                }
                // One spare byte lets a single read tell "exactly max bytes" from "more than max",
                // which decides whether the ellipsis is added.
                byte[] buffer = new byte[max + 1];
                int length = bis.read(buffer);
                if (0 >= length) {
                    return "";
                } else if (length <= max) {
                    return new String(buffer, 0, length);
                } else if (null == ellipsis) {
                    return new String(buffer, 0, max);
                }
                return new String(buffer, 0, max) + ellipsis;
            }
            if (max < 0) {
                byte[] last_buffer = null;
                byte[] buffer = null;
                boolean truncated = false;

                // Two buffers alternate: each full read becomes the newest chunk, and a short read
                // ends the file and merges into the previous chunk.
                while (true) {
                    if (last_buffer != null) {
                        truncated = true;
                    }

                    if (last_buffer == null) {
                        last_buffer = new byte[-max];
                    }

                    int length = bis.read(last_buffer);

                    if (length != last_buffer.length) {
                        if (buffer == null && length <= 0) {
                            return "";
                        } else if (buffer == null) {
                            return new String(last_buffer, 0, length);
                        } else {
                            if (length > 0) {
                                // Slides the kept bytes left by length and puts the final partial
                                // read at the end, so the buffer holds the last -max bytes.
                                System.arraycopy(buffer, length, buffer, 0, buffer.length - length);
                                System.arraycopy(last_buffer, 0, buffer, buffer.length - length, length);
                                truncated = true;
                            }
                            if (null == ellipsis || !truncated) {
                                return new String(buffer);
                            }
                            return ellipsis + new String(buffer);
                        }
                    } else {
                        byte[] tmp = last_buffer;
                        last_buffer = buffer;
                        buffer = tmp;
                    }
                }
            } else {
                // Reads in 1024-byte chunks until a read comes back short.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                do {
                    length = bis.read(buffer);
                    if (0 < length) {
                        os.write(buffer, 0, length);
                    }
                } while (length == buffer.length);
                return os.toString();
            }
        } finally {
            bis.close();
            input.close();
        }
    }

    /**
     * Null when the property is unset or empty, because getSystemProperties returns the null
     * default in both cases.
     */
    private static String[] getSimListforQcom() {
        String simlist = getSystemProperties(PROP_SIM_ID_SINGLE, null);
        if (null != simlist && simlist.length() > 0) {
            return simlist.split(",");
        }
        return null;
    }

    /**
     * Calls the one-argument SystemProperties.get by reflection; an exception or an empty or null
     * result yields def_value.
     */
    private static String getSystemProperties(String key, String def_value) {
        String value = def_value;
        try {
            Class<?> SysProps = Class.forName("android.os.SystemProperties");

            Method getter = SysProps.getMethod("get", new Class[] {String.class});
            value = (String)getter.invoke(null, new Object[] {key});
        } catch (Exception e) {
            e.printStackTrace();
            value = def_value;
        }
        if (null == value || value.length() == 0) {
            value = def_value;
        }
        return value;
    }

    /**
     * True when getNetInfo has stored a name for either slot.
     */
    public static boolean getNetState(Context context) {
        ContentResolver cr = context.getContentResolver();
        String sn1 = SystemSettingUtils.getString(cr, PARAM_SIM_NAME1);
        String sn2 = SystemSettingUtils.getString(cr, PARAM_SIM_NAME2);
        return (null != sn1) || (null != sn2);
    }

    /**
     * Resolves the default data subscription, then its slot index, both by reflection on
     * SubscriptionManager; any failure gives "-99".
     */
    public static String getDefaultDataPhoneId() {
        int phoneId = -99;
        try {
            Class<?> SubscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method getSubIdMethod = SubscriptionManagerClass.getMethod("getDefaultDataSubId");
            int subId = (int)getSubIdMethod.invoke(null);
            Method getSlotIdMethod = SubscriptionManagerClass.getMethod("getSlotId", int.class);
            phoneId = (int)getSlotIdMethod.invoke(null, subId);
        } catch (Exception e) {
            Log.e(TAG, "getDefaultDataPhoneId , " + e.toString());
            phoneId = -99;
        }

        return String.valueOf(phoneId);
    }

    /**
     * With one SIM, slot 1 is written (state 1) when its live ID exists, otherwise slot 2 (state
     * 2); with two SIMs both slots are written (state 3). With zero SIMs no SIM fields are
     * written, and earlier values are left in place.
     */
    public static void getNetInfo(Context context) {
        ContentResolver cr = context.getContentResolver();

        int sf = getSimCount(context);
        if (sf == 1) {
            String sn = getSimId1();
            if (null != sn) {
                SystemSettingUtils.putLong(cr, PARAM_SIM_TIME1, SystemClock.elapsedRealtime());
                SystemSettingUtils.putString(cr, PARAM_SIM_NAME1, sn);
                SystemSettingUtils.putInt(cr, PARAM_SIM_COUNT, sf);
                SystemSettingUtils.putInt(cr, PARAM_SIM_STATE, 1); // left state
            } else {
                // Count 1 with no slot-1 ID means only the second ID was found, so that SIM is
                // recorded as slot 2.
                SystemSettingUtils.putLong(cr, PARAM_SIM_TIME2, SystemClock.elapsedRealtime());
                SystemSettingUtils.putString(cr, PARAM_SIM_NAME2, getSimId2());
                SystemSettingUtils.putInt(cr, PARAM_SIM_COUNT, sf);
                SystemSettingUtils.putInt(cr, PARAM_SIM_STATE, 2); // right state
            }
        } else if (sf == 2) {
            SystemSettingUtils.putLong(cr, PARAM_SIM_TIME1, SystemClock.elapsedRealtime());
            SystemSettingUtils.putString(cr, PARAM_SIM_NAME1, getSimId1());
            SystemSettingUtils.putLong(cr, PARAM_SIM_TIME2, SystemClock.elapsedRealtime());
            SystemSettingUtils.putString(cr, PARAM_SIM_NAME2, getSimId2());
            SystemSettingUtils.putInt(cr, PARAM_SIM_COUNT, sf);
            SystemSettingUtils.putInt(cr, PARAM_SIM_STATE, 3); // dual-states
        }

        // Written on every call, whatever the SIM count.
        SystemSettingUtils.putString(cr, PARAM_SIM_ID, getDefaultDataPhoneId());
    }
}
