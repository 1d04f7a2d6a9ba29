// Stand-in for the content host: a small HTTP server on loopback over one folder. A path ending in
// service.php answers {"images":[...]} with the folder's files by relative path; /gallery/<path>
// answers that file, or 404. The app's fixed host names reach it through the JVM's proxy settings.
package contenthost;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ContentHost implements AutoCloseable {

    private final Path mFolder;
    private final HttpServer mServer;

    public ContentHost(Path folder) throws IOException {
        mFolder = folder.toAbsolutePath().normalize();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::answer);
        mServer.start();
    }

    /** Points the JVM's HTTP proxy at this host, so that every http:// address reaches it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = path.startsWith("/gallery/") ? mFolder.resolve(path.substring(9)).normalize() : null;
        byte[] body;
        if (path.endsWith("/service.php")) {
            List<String> images;
            try (Stream<Path> files = Files.walk(mFolder)) {
                images = files.filter(Files::isRegularFile)
                        .map(f -> mFolder.relativize(f).toString().replace('\\', '/'))
                        .sorted().collect(Collectors.toList());
            }
            body = new Gson().toJson(Collections.singletonMap("images", images)).getBytes(StandardCharsets.UTF_8);
        } else if (file != null && file.startsWith(mFolder) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
