package com.fendavex.devicelib.utils;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

/**
 * Classifies the addresses a user types for a device: an IP literal, a DDNS host name or a P2P serial number.
 */
public class Utils {
    private static final Pattern IP_ADDRESS = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    /**
     * Labels may hold inner hyphens, and the last label needs two or more letters, e.g.
     * "cam.example.com".
     */
    private static final Pattern HOST_NAME = Pattern.compile(
            "([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}");
    /**
     * Needs 8 to 32 letters or digits with at least one digit: "AB123456" matches, "ABCDEFGH" does
     * not.
     */
    private static final Pattern SERIAL_NUMBER = Pattern.compile("(?=.*\\d)[a-zA-Z0-9]{8,32}");

    /**
     * @return true when the address is a dotted IPv4 literal.
     */
    public static boolean isIPAddress(@Nullable String address) {
        return address != null && IP_ADDRESS.matcher(address.trim()).matches();
    }

    /**
     * @return true when the address is a host name (a DDNS domain), not an IP literal.
     */
    public static boolean isDDNS(@Nullable String address) {
        return address != null && !isIPAddress(address) && HOST_NAME.matcher(address.trim()).matches();
    }

    /**
     * @return true when the address is a P2P serial number: letters and digits only, no dots.
     */
    public static boolean isSerialNumber(@Nullable String address) {
        return address != null && SERIAL_NUMBER.matcher(address.trim()).matches();
    }
}
