/*
 * Stand-in for the Dahua P2P cloud's device look-up web service (the SOAP call getDeviceByDevSequence that DahuaP2P
 * posts to /webservice/GetDeviceInterface). It runs the JDK's HTTP server on 127.0.0.1 and answers with the port of the
 * dahua device of stubs/devices.properties whose serial number was asked (device.<id>.serial), or with no port for an
 * unknown serial number. start() points DahuaP2P at it through the setting "easyview.p2p.lookup". Not part of any SDK.
 */
package simulated;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DahuaP2PLookupService {

    /** Setting (system property) that DahuaP2P reads for the host[:port] of the look-up web service. */
    public static final String LOOKUP_SETTING = "easyview.p2p.lookup";
    /** Setting (system property) that DahuaP2P reads for the host of the P2P proxy server. */
    public static final String PROXY_SETTING = "easyview.p2p.proxy";
    private static final String PATH = "/webservice/GetDeviceInterface";
    private static final Pattern SERIAL = Pattern.compile("<devSequence[^>]*>([^<]*)</devSequence>");

    private static HttpServer sServer;

    private DahuaP2PLookupService() {
    }

    /**
     * Starts the service on 127.0.0.1 at {@code port} (0: a free port), once, and points both P2P settings at this
     * machine. Returns the port it listens on.
     */
    public static synchronized int start(int port) throws IOException {
        if (sServer == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext(PATH, exchange -> {
                byte[] answer;
                int code = 200;
                if (!"POST".equals(exchange.getRequestMethod())) {
                    code = 405;
                    answer = new byte[0];
                } else {
                    answer = answer(read(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
                exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            server.start();
            sServer = server;
        }
        int listening = sServer.getAddress().getPort();
        System.setProperty(LOOKUP_SETTING, "127.0.0.1:" + listening);
        System.setProperty(PROXY_SETTING, "127.0.0.1");
        return listening;
    }

    /** Stops the service. */
    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** The SOAP answer to a getDeviceByDevSequence request: the device's port, HTML-escaped JSON in the return. */
    static String answer(String request) {
        Matcher m = SERIAL.matcher(request);
        String serial = m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
        SimulatedDevices.Device device = serial == null ? null : SimulatedDevices.findBy("dahua", "serial", serial);
        String result = device == null ? "" : "{&quot;devSequence&quot;:&quot;" + escape(serial)
                + "&quot;,&quot;port&quot;:" + device.port() + "}";
        return "<?xml version=\"1.0\" ?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<ns2:getDeviceByDevSequenceResponse xmlns:ns2=\"http://webservice.ddns.dahua.com/\"><return>" + result
                + "</return></ns2:getDeviceByDevSequenceResponse></S:Body></S:Envelope>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the service alone: {@code [port]} (default 0, a free port); prints the port it listens on. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Dahua P2P look-up service on 127.0.0.1:" + port);
    }
}
