// Stand-in for the app's server, the door-open API that JalmetiaApiControl calls (the real server
// can't be had here). Listens at the address of the setting jalmetia_api_url; POST <path>open takes
// the JSON request and answers {"code":0,"data":"..."}, data being a JSON string that holds
// {"result":...,"callId":...}: the result is "OK" when the request names the call, the caller and
// the answering account, else "FAIL".
package com.jalmetia.open.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class DoorOpenServer {

    private final HttpServer server;

    /** Starts the server at baseUrl, e.g. http://127.0.0.1:18086/api/. */
    public DoorOpenServer(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath() + "open", this::open);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void open(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = JsonParser.parseString(text).getAsJsonObject();
        boolean named = named(request, "callId") && named(request, "callerId") && named(request, "accountId");
        JsonObject data = new JsonObject();
        data.addProperty("result", named ? "OK" : "FAIL");
        data.add("callId", request.get("callId"));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("data", data.toString());
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean named(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty();
    }
}
