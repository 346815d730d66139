package app.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class Util {
    private Util() {
    }

    /**
     * The first non-loopback address of this device, or "" when there is none.
     *
     * @param useIPv4 true for an IPv4 address, false for an IPv6 one
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Any failure gives "", including getNetworkInterfaces returning null, which makes
            // Collections.list throw.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    String text = addr.getHostAddress();
                    // Only IPv6 address text contains a colon.
                    boolean isIPv4 = text.indexOf(':') < 0;
                    if (useIPv4 == isIPv4) {
                        // drop an IPv6 zone suffix such as "%wlan0"
                        int zone = text.indexOf('%');
                        return zone < 0 ? text : text.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // no network interfaces
        }
        return "";
    }
}
