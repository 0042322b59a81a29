// Stand-in for the download mirrors www.mirror-a.example and www.mirror-b.example: an HTTPS server
// serving the files under <root>/<Host header>/ (built by stubs/mirror/build.sh), with Range.
// Usage: java stubs/mirror/MirrorServer.java <root> <keystore.p12> <password> [port, default 443]
// A mirror fails (404) for whatever file is missing from its folder; one whose folder holds a file
// named no-range ignores Range and sends whole files, as servers without range support do.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads a PKCS12 key into TLS, binds HTTPS to the loopback address and hands each request to
 * serve, which maps the Host header to a folder and streams the file or one byte range of it.
 */
public class MirrorServer {
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    public static void main(String[] args) throws Exception {
        Path root = Path.of(args[0]).toAbsolutePath().normalize();
        char[] pass = args[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            try (ex) {
                serve(ex, root);
            }
        });
        server.start();
        System.out.println("mirror stand-in on 127.0.0.1:" + port + ", serving " + root);
    }

    // A static file server: GET only (405 for any other method)
    static void serve(HttpExchange ex, Path root) throws java.io.IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        Path base = root.resolve(host).normalize();
        Path file = base.resolve("." + ex.getRequestURI().getPath()).normalize();
        long length = Files.isRegularFile(file) ? Files.size(file) : -1;
        System.out.println(ex.getRequestMethod() + " " + host + ex.getRequestURI() + " Range: " + ex.getRequestHeaders().getFirst("Range"));
        if (!root.equals(base.getParent()) || !file.startsWith(base) || length < 0) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        if (!ex.getRequestMethod().equals("GET")) {
            ex.sendResponseHeaders(405, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", file.toString().endsWith(".json") ? "application/json" : "application/zip");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long start = 0, end = length - 1;
        String range = Files.exists(base.resolve("no-range")) ? null : ex.getRequestHeaders().getFirst("Range");
        // Only bytes=start- or bytes=start-end is read; a suffix range such as bytes=-500, or a
        // list of ranges, fails the match and gets the whole file with 200.
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty())
                end = Math.min(end, Long.parseLong(m.group(2)));
            if (start >= length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            ex.sendResponseHeaders(206, end - start + 1);
        } else {
            ex.sendResponseHeaders(200, length == 0 ? -1 : length);
        }
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            for (long left = end - start + 1; left > 0; ) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0)
                    break;
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }
}
