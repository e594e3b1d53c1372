/*
 * Reads the hardware address of the interface named "wlan0" and packs its bytes, most significant
 * first, into a long. A missing interface, an unreadable address or any exception gives 0.
 */
package cn.jj.sdkcomtools.utils;

import android.content.Context;

import java.net.NetworkInterface;

public class DeviceUtils {
    /**
     * The Wi-Fi interface's hardware address as a number; 0 when it can't be read.
     */
    public static long getMacAddressToLong(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return 0;
            }
            long value = 0;
            for (byte b : mac) {
                // The & 0xff stops negative bytes from sign-extending; bytes 02:00:00:00:00:01
                // give 0x020000000001, and six bytes fill 48 bits, so the result stays positive.
                value = (value << 8) | (b & 0xff);
            }
            return value;
        } catch (Exception e) {
            return 0;
        }
    }
}
