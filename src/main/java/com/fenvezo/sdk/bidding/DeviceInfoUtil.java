/*
 * Gathers a device snapshot for the SDK: connection type, SIM carrier code, MD5 hash of the
 * subscriber ID and MD5 hash of a hardware address. getDeviceInfo calls the four lookups in order
 * and returns their results as one JSONObject. The two identifiers are cached in static fields
 * after the first successful lookup, so later calls skip the system services. Network type is
 * computed in two stages: getNetworkType returns a detailed internal code that getConnectionType
 * then remaps to the reported scale.
 */
package com.fenvezo.sdk.bidding;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DeviceInfoUtil {

    /**
     * Null means not yet computed; once computed it holds the hash or an empty string, and the
     * lookup never runs again.
     */
    private static String cachedMacAddress = null;

    /**
     * Only a non-blank value counts as cached, so an empty value leaves the lookup to be retried
     * on the next call.
     */
    private static String cachedImsi= null;

    public static final JSONObject getDeviceInfo(Context context) {
        JSONObject object =new JSONObject();
        // One try covers all four puts, so an exception stops the remaining fields and the object
        // returned holds only those already added.
        try{
            object.put("type", getConnectionType(context));
            object.put("cellular", getCarrierType(context));
            object.put("imsi", getImsi(context));
            object.put("mac", getMacAddress(context));
        }catch (Throwable e){
        }

        return object;
    }

    private static int getCarrierType(Context context){
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator string is the mobile country code followed by the network code, parsed
        // below as one integer.
        String carrier = manager.getSimOperator();

        // A blank, non-numeric or unlisted operator yields 0.
        if(StringUtils.isNotBlank(carrier)){
            try{
                switch (Integer.parseInt(carrier)){
                    case 46000:
                    case 46002:
                    case 46007:
                        //中国移动
                        return 1;
                    case 46001:
                    case 46006:
                    case 46009:
                        //中国联通
                        return 2;
                    case 46003:
                    case 46005:
                    case 46011:
                        //中国电信
                        return 3;
                    case 46015:
                        //广电
                        return 4;
                }
            }catch (Throwable e){}
        }

        return 0;
    }

    @SuppressLint("MissingPermission")
	private static String getImsi(Context context){
        if(StringUtils.isNotBlank(cachedImsi)) return cachedImsi;
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE nothing is read, and the previous value, or an empty string, is
        // returned.
        if (PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
            	String imsi = manager.getSubscriberId();
            	if(StringUtils.isNotBlank(imsi)) {
            		// Only the hash is kept; the raw identifier is not stored.
            		cachedImsi = DigestUtil.md5(imsi);
            	}
            } catch (Throwable e) {
            	cachedImsi = "";
            }
        }
        return cachedImsi != null ? cachedImsi : "";
    }

    @SuppressLint("MissingPermission")
    private static String getMacAddress(Context context) {
        // An empty string also counts as cached here, so a failed lookup is not retried.
        if(cachedMacAddress != null) return cachedMacAddress;

        String mac = "";
        try {
            // The WifiManager source is tried only below API 23 and only with ACCESS_WIFI_STATE;
            // later steps run only while the value is still blank.
            if (Build.VERSION.SDK_INT < 23) {
                if(PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    try {
                        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        mac = wifi.getConnectionInfo().getMacAddress();
                    } catch (Exception e) {
                        mac = "";
                    }
                }
            }

            if (!StringUtils.isNotBlank(mac)) {
                mac = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");

                if(! StringUtils.isNotBlank(mac)){
                    // Below API 24 the address is read from the sysfs file, otherwise from the
                    // network interface list.
                    if (Build.VERSION.SDK_INT < 24) {
                        mac = getWlanMacFromFile();
                    }else {
                        mac = getWlanMacFromInterfaces();
                    }
                }
            }

        }catch (Exception e){
            mac = "";
        }
        // A non-blank result is stored as its MD5 hash; anything else is stored as an empty
        // string.
        if(StringUtils.isNotBlank(mac)){
            cachedMacAddress = DigestUtil.md5(mac);
        }else {
            cachedMacAddress = "";
        }
        return cachedMacAddress;
    }

    @SuppressLint("MissingPermission")
    private static int getMobileNetworkType(Context context) {
        try {
            // Without the permission the generation is unknown, reported as 1, which
            // getConnectionType later folds into 0.
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                return 1;
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int mobile_sub_type = 0;
            // getDataNetworkType is used from API 24; older versions fall back to getNetworkType.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mobile_sub_type = telephonyManager.getDataNetworkType();
            }else {
                mobile_sub_type = telephonyManager.getNetworkType();
            }

            // Maps TelephonyManager network-type constants to a generation number; unlisted
            // values, including 0, give 1.
            switch (mobile_sub_type){
                case 1: //GPRS
                case 2: //EDGE
                case 4: //CDMA
                case 7: //1xRTT
                case 11: //IDEN
                    //2G
                    return 2;
                case 3: //UMTS
                case 5: //EVDO_0
                case 6: //EVDO_A
                case 8: //HSDPA
                case 9: //HSUPA
                case 10: //HSPA
                case 12: //EVDO_B
                case 14: //EHRPD
                case 15: //HSPAP
                    //3G
                    return 3;
                case 13: //LTE
                    return 4;
                case 20: //NR
                    return 5;
                default:
                    return 1;
            }
        }catch (Throwable e){
            return 1;
        }
    }

    /**
     * 获取当前网络类型
     *没有联网返回 -1
     * 不能确定类型 返回  -2
     * 没有网络权限返回 -3
     * WIFI = 0，
     * 2G = 2，
     * 3G = 3，
     * 4G = 4
     * 4G以上 5
     * 蓝牙 6
     * other -2
     * @return int
     */
    private static int getNetworkType(Context context) {
        try {
            if(! PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)){
                return  -3;//没有网络权限
            }

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // A missing active network, or one not both available and connected, gives -1; only
            // mobile networks are refined further.
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                int networkType = networkInfo.getType();
                switch (networkType) {
                    case ConnectivityManager.TYPE_WIFI:
                        return 0;
                    case ConnectivityManager.TYPE_MOBILE:
                        return getMobileNetworkType(context);
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        return 6;
                    default:
                        return -2;
                }
            }
            return -1;
        }catch (Throwable e){
            return -2;
        }

    }

    /**
     * 0：未知；
     * 1：WIFI；
     * 2：2G；
     * 3：3G；
     * 4：4G；
     * 5：5G；
     * @param context
     * @return
     */
    private static int getConnectionType(Context context){
        // Remaps the internal code: Wi-Fi 0 becomes 1, generations 2 to 5 keep their value, and
        // everything else (the negative codes, 1 and Bluetooth 6) becomes 0. E.g. mobile without
        // phone-state permission: 1 from getMobileNetworkType, then 0 here.
        int networkType = getNetworkType(context);

        switch (networkType){
            case -1:
            case -2:
            case -3:
                return 0;
            case 0:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
        }

        return 0;
    }

    public static boolean isNetworkAvailable(Context context){
        // Only the "not connected" code counts as unavailable; missing permission (-3) or an error
        // (-2) still reports available.
        return getNetworkType(context) != -1;
    }

    /**
     * 获取wifi物理地址，使用NetworkInterface的方法
     *
     * @return NetworkInterface 获取的mac地址，获取不到直接返回“”
     */
    private static String getWlanMacFromInterfaces() {
        String macStr="";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface ntwInterface : interfaces) {
                // Only the interface named wlan0 (case-insensitive) is read; if none exists the
                // result stays empty.
                if(ntwInterface.getName().equalsIgnoreCase("wlan0")){
                    byte[] byteMac = ntwInterface.getHardwareAddress();

                    if(byteMac == null) return "";

                    StringBuilder resStr = new StringBuilder();
                    for (byte aByteMac : byteMac) {
                        // Each byte becomes two uppercase hex digits plus a colon, negative bytes
                        // printed unsigned; e.g. {0x0A, -1} gives "0A:FF:" and the trailing colon
                        // is removed below.
                        resStr.append(String.format("%02X:", aByteMac));
                    }

                    if (resStr.length() > 0) {
                        resStr.deleteCharAt(resStr.length() - 1);
                    }
                    macStr=resStr.toString();
                    break;
                }
            }
        } catch (Exception e) {
            macStr="";
        }
        return macStr;
    }

    /**
     * 获取wifi物理地址，使用文件读取方式
     *
     * @return 读取不到时返回“”
     */
    private static String getWlanMacFromFile() {
        String macStr="";
        String macSerial = "";
        try {
            // Only the first line of the file is read; an exception leaves the value empty and
            // end-of-file (null) also yields the empty string.
            macSerial = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address"))).readLine();
        } catch (Exception e) {
        }
        return macSerial != null ? macSerial : macStr;
    }
}
