/*
 * Opens a relay through a shared proxy client so that a camera named by its serial can be reached
 * on a local port. getLocalPort first asks a web service for the device's public port with a SOAP
 * request. It then starts the static proxy client if it is not running, waits for the client's
 * status, waits for the device query to succeed, and maps the public port onto a local one. All
 * state is static and shared by every caller, and a counter of open ports decides when deletePort
 * shuts the client down, so each successful getLocalPort is meant to be balanced by one
 * deletePort.
 */
package com.fendavex.devicelib.devices;

import androidx.annotation.NonNull;

import com.mm.android.dhproxy.client.DHProxyClient;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is used to aid a camera to be viewed over the cloud
 */
class DahuaP2P {
    private static final String ENVELOPE = "<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Header /><v:Body><n0:getDeviceByDevSequence id=\"o0\" c:root=\"1\" xmlns:n0=\"http://webservice.ddns.dahua.com/\"><devSequence i:type=\"d:string\">{SERIAL}</devSequence><userName i:null=\"true\" /></n0:getDeviceByDevSequence></v:Body></v:Envelope>";
    /**
     * Captures the digits that follow the escaped text ;port&quot;: in the first response line,
     * e.g. ";port&quot;:8000" yields 8000.
     */
    private static final String PATTERN = "\\;port\\&quot\\;\\:([0-9]+)";
    /** Setting (system property) naming the host[:port] of the P2P look-up web service */
    private static final String LOOKUP_HOST = "easyview.p2p.lookup";
    /** Setting (system property) naming the host of the P2P proxy server */
    private static final String PROXY_HOST = "easyview.p2p.proxy";

    private static DHProxyClient mP2PClient = new DHProxyClient();
    /**
     * Set only once init has succeeded and cleared when the last port is deleted, so the next
     * getLocalPort initialises the client again.
     */
    private static boolean mProxyStarted = false;

    /**
     * Counts ports handed out by getLocalPort and released by deletePort; reaching zero in
     * deletePort triggers exit.
     */
    private static int mConnectionsOpen = 0;

    /**
     * These negative results tell getLocalPort's failures apart, while any positive result is a
     * usable local port.
     */
    private static final int ERROR_INIT = -1;
    private static final int ERROR_TIMEOUT = -2;
    private static final int ERROR_PORT = -3;

    static int getLocalPort(@NonNull String deviceSerial) {
        //Two things happen, open a local port, and a public port and link them together
        //storing the port values so we can close them later on

        //Get the public facing port
        int publicPort = discoverPort(deviceSerial);
        // discoverPort's -1 (empty response) and -2 (any other failure) both collapse to
        // ERROR_PORT here.
        if (publicPort < 0) {
            return ERROR_PORT;
        }

        //Start the proxy client
        if (!mProxyStarted && !mP2PClient.init(System.getProperty(PROXY_HOST, "www.easy4ipcloud.com"), 8800, "P2P_CLIENT_KEY_PLACEHOLDER")) {
            return ERROR_INIT;
        }
        mProxyStarted = true;

        //Make sure it's okay to proceed
        int localPort = -1, timeout;
        timeout = 3;
        // With timeout 3, status is checked at most three times with a one-second sleep between
        // checks, so about two seconds pass before ERROR_TIMEOUT if it never reports 3.
        while (3 != mP2PClient.status()) {
            if (--timeout == 0) {
                return ERROR_TIMEOUT;
            }
            try {
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
                // An interrupted sleep restores the thread's interrupt flag and gives up with
                // ERROR_TIMEOUT rather than keep polling; the other waits below do the same.
                Thread.currentThread().interrupt();
                return ERROR_TIMEOUT;
            }
        }

        timeout = 3;
        while (1 != mP2PClient.query(deviceSerial)) {
            if (--timeout == 0) {
                return ERROR_TIMEOUT;
            }
            try {
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
                Thread.currentThread().interrupt();
                return ERROR_TIMEOUT;
            }
        }

        timeout = 3;
        while (true) {
            // The first call passes -1; after a port reports status 2, the previous local port
            // number is passed back in on the retry.
            localPort = mP2PClient.addPort(deviceSerial, publicPort, localPort);
            if (localPort > 0) {
                // Allows up to five status checks with four one-second sleeps; if neither 1 nor 2
                // appears by then, the result is ERROR_PORT, not ERROR_TIMEOUT.
                int statusTimeout = 5;
                while (true) {
                    int portStatus = mP2PClient.portStatus(localPort);
                    if (1 == portStatus) {
                        mConnectionsOpen++;
                        return localPort;
                    }
                    //Port failed, try adding it again
                    if (2 == portStatus) {
                        break;
                    }
                    if (--statusTimeout == 0) {
                        return ERROR_PORT;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Thread.currentThread().interrupt();
                        return ERROR_TIMEOUT;
                    }
                }
            }
            // The outer budget of three addPort attempts counts both non-positive results and
            // ports that reported status 2.
            if (--timeout == 0) {
                return ERROR_TIMEOUT;
            }
            try {
                Thread.sleep(1000);
            } catch (Exception ex) {
                ex.printStackTrace();
                Thread.currentThread().interrupt();
                return ERROR_TIMEOUT;
            }
        }
    }

    private static int discoverPort(@NonNull String deviceSerial) {
        try {
            // Escapes the serial so it cannot break the XML element; & goes first, otherwise the &
            // inside &lt; and &gt; would be escaped a second time.
            String escapedSerial = deviceSerial.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            String xml = ENVELOPE.replace("{SERIAL}", escapedSerial);
            byte[] outputInBytes = xml.getBytes(Charset.forName("UTF-8"));
            int outputLength = outputInBytes.length;
            HttpURLConnection httpClient = (HttpURLConnection) (new URL("http://" + System.getProperty(LOOKUP_HOST, "www.easy4ip.com") + "/webservice/GetDeviceInterface?wsdl").openConnection());
            httpClient.setDoOutput(true);
            httpClient.setInstanceFollowRedirects(false);
            httpClient.setRequestMethod("POST");
            httpClient.setRequestProperty("Content-Type", "text/plain");
            httpClient.setRequestProperty("charset", "utf-8");
            // Content-Length is the UTF-8 byte count, which exceeds the character count when the
            // serial holds multi-byte characters.
            httpClient.setRequestProperty("Content-Length", Integer.toString(outputLength));
            httpClient.setUseCaches(false);

            DataOutputStream wr = new DataOutputStream(httpClient.getOutputStream());
            wr.write(outputInBytes);
            wr.close();

            Scanner scan = new Scanner(httpClient.getInputStream());
            // Only the first line of the body is read; an empty body throws
            // NoSuchElementException, which maps to -1.
            String capturedLine = scan.nextLine();
            scan.close();

            Pattern pr = Pattern.compile(PATTERN);
            Matcher m = pr.matcher(capturedLine);
            // When nothing matches, group(1) throws IllegalStateException, caught below as -2; a
            // digit run too long for an int also ends at -2.
            m.find();
            String result = m.group(1);
            if (null == result) {
                return -1;
            }
            return Integer.parseInt(result);
        } catch (NoSuchElementException nse) {
            return -1;
        } catch (Exception ex) {
            return -2;
        }
    }

    /**
     * Removes the port from the client, then decrements the shared counter; only when it drops to
     * zero or below is the client exited and marked as not started.
     */
    static void deletePort(int localPort) {
        mP2PClient.delPort(localPort);
        if (--mConnectionsOpen > 0) {
            return;
        }
        mP2PClient.exit();
        mProxyStarted = false;
    }
}
