// Stands in for the app's account back end, which cannot be had: the JDK's HTTP server answering
// ApiService's calls from a users data file (JSON array of InfoBean records) and appending
// feedback to a file. Run: AccountServer <port> <users.json> <feedback file>
package com.torvetec.photoshuiyin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a JSON array of user records into a map keyed by each record's "id", then serves two
 * endpoints on the JDK HttpServer. /user/info returns a copy of the matching record with its phone
 * Base64-encoded. /user/feedback appends a "userId TAB content" line to the feedback file. Both
 * handlers read their arguments through params and answer through reply with a code/msg JSON
 * object. The map is filled before the server starts and is only read afterwards.
 */
public class AccountServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("AccountServer listening on port " + args[0]);
    }

    /**
     * Returns the running server so a caller can stop it. A malformed users file, or a record
     * without "id", throws before anything listens.
     */
    public static HttpServer start(int port, File users, final File feedback) throws IOException {
        final Map<String, JsonObject> byId = new HashMap<>();
        try (Reader reader = Files.newBufferedReader(users.toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement user : JsonParser.parseReader(reader).getAsJsonArray()) {
                // A repeated id replaces the earlier record, so the last one in the file wins.
                byId.put(user.getAsJsonObject().get("id").getAsString(), user.getAsJsonObject());
            }
        }
        // A backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/user/info", exchange -> {
            // A request without userId looks up a null key, which a HashMap simply misses, so it
            // gets code -2.
            JsonObject user = byId.get(params(exchange).get("userId"));
            JsonObject answer = new JsonObject();
            if (user == null) {
                answer.addProperty("code", -2);
                answer.addProperty("msg", "用户不存在，请重新登录");
            } else {
                // The copy keeps the stored record unchanged. Without it, a second request would
                // encode the already encoded phone: "123" becomes "MTIz" the first time and
                // "TVRJeg==" the next.
                JsonObject info = user.deepCopy();
                info.addProperty("phone", Base64.getEncoder().encodeToString(
                        user.get("phone").getAsString().getBytes(StandardCharsets.UTF_8)));
                answer.addProperty("code", 1);
                answer.addProperty("msg", "成功");
                answer.add("info", info);
            }
            reply(exchange, answer);
        });
        server.createContext("/user/feedback", exchange -> {
            Map<String, String> params = params(exchange);
            String content = params.get("content");
            JsonObject answer = new JsonObject();
            if (content == null || content.trim().isEmpty()) {
                answer.addProperty("code", -1);
                answer.addProperty("msg", "反馈内容为空");
            } else {
                // Newlines become spaces so that each entry stays on one line. A missing userId is
                // written as the text "null".
                String line = params.get("userId") + "\t" + content.replace('\n', ' ') + "\n";
                // Holding the class lock keeps appends from interleaving if handlers run on
                // several threads.
                synchronized (AccountServer.class) {
                    Files.write(feedback.toPath(), line.getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                answer.addProperty("code", 1);
                answer.addProperty("msg", "提交成功");
            }
            reply(exchange, answer);
        });
        server.start();
        return server;
    }

    /** Query string and form-encoded body, decoded as UTF-8. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        // The query and the body are joined with "&": a query of "userId=7" and a body of
        // "content=hi" give both keys. A body key overwrites a query key of the same name. Pairs
        // without "=", or with an empty name (eq is 0), are skipped.
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The byte length is known up front, so the response is sent with a fixed Content-Length,
        // always with status 200.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
