/*
 * Serves HTTP/1.1 on the loopback address only. start runs an accept loop on the cached daemon
 * pool and hands each socket to serve. serve reads the request line, the headers (keys
 * lower-cased) and a chunked or Content-Length body into an Exchange, then calls the Handler. It
 * keeps looping on the same connection until the stream ends, a blank line arrives where a request
 * line should be, or the request asks for Connection: close. When the handler sends nothing, an
 * empty 500 goes out.
 */
package com.velvidex.tyj.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in server helper: a minimal HTTP/1.1 server on a JDK ServerSocket. The JDK's own HttpServer
 * refuses request lines with characters such as { } | unencoded (URISyntaxException, 400), and the
 * app's Retrofit GETs append their "params" JSON to the query unencoded, so requests are read here
 * as raw text. Persistent connections, Content-Length and chunked bodies are supported.
 */
final class Http {
    /** One request and the way to answer it. */
    static final class Exchange {
        String method;
        String path;
        String query;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        final Map<String, String> responseHeaders = new LinkedHashMap<>();
        private OutputStream out;
        private boolean sent;

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        void send(int status, String type, byte[] data) throws IOException {
            // Every status below 300 gets the reason phrase OK and every other one gets Error,
            // unlike the per-status phrases HTTP defines, such as Not Found for 404.
            StringBuilder h = new StringBuilder("HTTP/1.1 ").append(status).append(status < 300 ? " OK" : " Error").append("\r\n");
            h.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(data.length).append("\r\n");
            for (Map.Entry<String, String> e : responseHeaders.entrySet()) h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            out.write(h.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.flush();
            sent = true;
        }
    }

    interface Handler {
        void handle(Exchange ex) throws IOException;
    }

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    Http(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    int port() {
        return socket.getLocalPort();
    }

    void start(Handler h) {
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s, h));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    void stop() throws IOException {
        socket.close();
        pool.shutdownNow();
    }

    private static void serve(Socket s, Handler h) {
        try (Socket sock = s) {
            sock.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                String line = line(in);
                if (line == null || line.isEmpty()) return;
                String[] parts = line.split(" ");
                if (parts.length < 2) return;
                Exchange ex = new Exchange();
                ex.out = out;
                ex.method = parts[0];
                String target = parts[1];
                int q = target.indexOf('?');
                ex.path = q < 0 ? target : target.substring(0, q);
                ex.query = q < 0 ? null : target.substring(q + 1);
                for (String hl = line(in); hl != null && !hl.isEmpty(); hl = line(in)) {
                    int c = hl.indexOf(':');
                    if (c > 0) ex.headers.put(hl.substring(0, c).trim().toLowerCase(Locale.ROOT), hl.substring(c + 1).trim());
                }
                if ("chunked".equalsIgnoreCase(ex.header("transfer-encoding"))) ex.body = chunked(in);
                else if (ex.header("content-length") != null) ex.body = in.readNBytes(Integer.parseInt(ex.header("content-length")));
                h.handle(ex);
                if (!ex.sent) ex.send(500, "text/plain", new byte[0]);
                if ("close".equalsIgnoreCase(ex.header("connection"))) return;
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something unreadable: drop the connection
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.UTF_8);
    }

    private static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        while (true) {
            String size = line(in);
            int n = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
            if (n == 0) {
                for (String t = line(in); t != null && !t.isEmpty(); t = line(in)) { /* trailers */ }
                return b.toByteArray();
            }
            b.write(in.readNBytes(n));
            line(in);
        }
    }
}
