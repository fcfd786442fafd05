// Stand-in for the app's own backend and the outside hosts it calls (see stubs/hosts): one small
// server on this machine, HTTP on port 80 and HTTPS on 443, that computes each answer from the
// request and from the data files in stubs/data. Each part of the app adds its endpoints as a Module.
package com.tellenix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One part's endpoints. */
    public interface Module {
        void register(StandInServer server);
    }

    /** Answers one request. */
    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    /** The parts whose endpoints the server answers. */
    private static final Module[] MODULES = {
            new CourseEndpoints(),
            new TopicEndpoints(),
            new VideoEndpoints(),
            new SyncEndpoints(),
            new SoftFeedbackEndpoints(),
            new LiveEndpoints(),
            new PracticeEndpoints(),
            new DownloadEndpoints(),
            new NetTestEndpoints(),
            new PowerUpEndpoints(),
            new AnswerBoardEndpoints(),
            new DailyTestEndpoints(),
    };

    private static StandInServer running;

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final File dataDir;
    private final List<Object> servers = new ArrayList<>();

    private StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer server = new StandInServer(new File(System.getProperty("standin.data", "stubs/data")));
            for (Module module : MODULES) {
                module.register(server);
            }
            server.listen();
            running = server;
        }
        return running;
    }

    /** Registers an endpoint for every request whose path starts with the prefix (the longest prefix wins). */
    public void on(String pathPrefix, Endpoint endpoint) {
        endpoints.put(pathPrefix, endpoint);
    }

    public File data(String name) {
        return new File(dataDir, name);
    }

    public String readData(String name) throws IOException {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    private void listen() throws Exception {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        };
        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), Integer.getInteger("standin.httpPort", 80)), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        servers.add(http);
        String keyStore = System.getProperty("standin.keystore");
        if (keyStore != null && new File(keyStore).exists()) {
            char[] password = "changeit".toCharArray();
            KeyStore store = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(keyStore)) {
                store.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), Integer.getInteger("standin.httpsPort", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            servers.add(https);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = null;
            String matched = "";
            for (Map.Entry<String, Endpoint> entry : endpoints.entrySet()) {
                // Routing looks only at the path; the Host header, though kept in Request.host,
                // plays no part. Every host this server answers for therefore shares one set of
                // paths, and a prefix registered by one module answers that path on all of them,
                // unlike the real hosts, which each route their own requests.
                if (request.path.startsWith(entry.getKey()) && entry.getKey().length() > matched.length()) {
                    matched = entry.getKey();
                    endpoint = entry.getValue();
                }
            }
            response = endpoint == null ? Response.status(404, "no endpoint for " + request.path) : endpoint.handle(request);
        } catch (Exception e) {
            response = Response.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        byte[] body = response.body;
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (response.bytesPerSecond <= 0) {
                out.write(body);
            } else {
                // a paced body goes out in tenth-of-a-second slices
                int slice = Math.max(1, response.bytesPerSecond / 10);
                for (int offset = 0; offset < body.length; offset += slice) {
                    out.write(body, offset, Math.min(slice, body.length - offset));
                    out.flush();
                    Thread.sleep(100);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away (a paused download, say)
        }
    }

    /** A request: method, host, path and the query and form parameters together. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String remoteAddress;
        public final Map<String, String> params = new LinkedHashMap<>();
        private final HttpExchange exchange;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getPath();
            remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            this.exchange = exchange;
            parse(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] chunk = new byte[8192];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
            }
            body = buffer.toByteArray();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** A response with its status, content type and body. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        int bytesPerSecond;

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String html) {
            return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public static Response bytes(int status, String contentType, byte[] body) {
            return new Response(status, contentType, body);
        }

        /** Sends the body at this rate, as a link of that speed would. */
        public Response paced(int bytesPerSecond) {
            this.bytesPerSecond = bytesPerSecond;
            return this;
        }

        public static Response status(int status, String message) {
            return new Response(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }
}
