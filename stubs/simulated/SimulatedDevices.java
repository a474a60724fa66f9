/*
 * Stand-in support shared by the SDK stand-ins in stubs/: reads the simulated devices of stubs/devices.properties
 * (or of the file named by the system property "easyview.devices"). Not part of any maker's SDK.
 */
package simulated;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

public final class SimulatedDevices {

    /** One simulated device of the file. */
    public static final class Device {
        public final String id;
        private final Properties mProps;

        Device(String id, Properties props) {
            this.id = id;
            mProps = props;
        }

        public String get(String field) {
            return mProps.getProperty("device." + id + "." + field);
        }

        public int getInt(String field, int def) {
            String v = get(field);
            return v == null ? def : Integer.parseInt(v.trim());
        }

        public String sdk() { return get("sdk"); }
        public String address() { return get("address"); }
        public int port() { return getInt("port", 0); }
        public String user() { return get("user"); }
        public String password() { return get("password"); }
        public String serial() { return get("serial"); }
        public int channels() { return getInt("channels", 1); }
        public int zeroChannels() { return getInt("zeroChannels", 0); }
        public int width() { return getInt("width", 640); }
        public int height() { return getInt("height", 480); }
        /** The picture size of the main stream, or of the sub stream ("subWidth" x "subHeight", 640x480). */
        public int width(boolean sub) { return sub ? getInt("subWidth", 640) : width(); }
        public int height(boolean sub) { return sub ? getInt("subHeight", 480) : height(); }

        /** Name of channel {@code channel} (1-based). */
        public String channelName(int channel) {
            String names = get("channelNames");
            String[] split = names == null ? new String[0] : names.split(",");
            return channel >= 1 && channel <= split.length ? split[channel - 1].trim() : "Camera " + channel;
        }

        /** Recordings of channel {@code channel} (1-based) as {start, end} millis, in order. */
        public List<long[]> records(int channel) {
            String spec = get("records." + channel);
            if (spec == null) spec = get("records");
            List<long[]> out = new ArrayList<>();
            if (spec == null) return out;
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                for (String pair : spec.split(";")) {
                    String[] se = pair.split("/");
                    out.add(new long[]{f.parse(se[0].trim()).getTime(), f.parse(se[1].trim()).getTime()});
                }
            } catch (ParseException e) {
                throw new IllegalStateException("Bad records of device " + id, e);
            }
            out.sort((a, b) -> Long.compare(a[0], b[0]));
            return out;
        }

        /** Recordings of the channel that overlap [from, to]. */
        public List<long[]> records(int channel, long from, long to) {
            List<long[]> out = new ArrayList<>();
            for (long[] r : records(channel)) {
                if (r[1] >= from && r[0] <= to) out.add(r);
            }
            return out;
        }
    }

    private static Properties sProps;

    private SimulatedDevices() {
    }

    public static synchronized Properties properties() {
        if (sProps == null) {
            Properties p = new Properties();
            String path = System.getProperty("easyview.devices", "stubs/devices.properties");
            try (InputStream in = new FileInputStream(new File(path))) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read simulated devices " + path, e);
            }
            sProps = p;
        }
        return sProps;
    }

    /** Forgets the file read, so that the next call reads it again (tests point at other files). */
    public static synchronized void reload() {
        sProps = null;
    }

    public static String get(String key) {
        return properties().getProperty(key);
    }

    public static List<Device> all() {
        TreeSet<String> ids = new TreeSet<>();
        for (String key : properties().stringPropertyNames()) {
            if (key.startsWith("device.")) ids.add(key.substring(7, key.indexOf('.', 7)));
        }
        List<Device> out = new ArrayList<>();
        for (String id : ids) out.add(new Device(id, properties()));
        return out;
    }

    /** Device of the SDK at that address and port ("localhost" is 127.0.0.1), or null. */
    public static Device find(String sdk, String address, int port) {
        String a = "localhost".equalsIgnoreCase(address) ? "127.0.0.1" : address;
        for (Device d : all()) {
            if (sdk.equals(d.sdk()) && d.port() == port
                    && (a != null && a.equals("localhost".equalsIgnoreCase(d.address()) ? "127.0.0.1" : d.address()))) {
                return d;
            }
        }
        return null;
    }

    /** Device of the SDK whose field has that value, or null. */
    public static Device findBy(String sdk, String field, String value) {
        for (Device d : all()) {
            if (sdk.equals(d.sdk()) && value != null && value.equals(d.get(field))) return d;
        }
        return null;
    }

    /** A blank JPEG picture of that size. */
    public static byte[] blankJpeg(int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
