package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A stand-in for the app's sign-in backend, which can't be had here. It speaks the same wire as
 * SwarmSocket on a loopback WebSocket port, keeps registered users in memory and answers from what
 * it gets. Start: StandInBackend PORT PARTNER_KEY.
 */
public class StandInBackend extends WebSocketServer {
    private final String partnerKey;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> wrongTries = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(1000);
    private final CountDownLatch started = new CountDownLatch(1);

    public StandInBackend(int port, String partnerKey) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.partnerKey = partnerKey;
    }

    public static void main(String[] args) throws InterruptedException {
        final StandInBackend backend = new StandInBackend(Integer.parseInt(args[0]), args[1]);
        backend.startAndWait();
        System.out.println("Stand-in backend on " + backend.getUrl());
    }

    /** Starts listening and returns once the port is bound. */
    public void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    public String getUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.setAttachment(UUID.randomUUID().toString());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        final JsonObject request = JsonParser.parseString(message).getAsJsonObject();
        final JsonObject params = request.getAsJsonObject("params");
        final JsonObject answer = switch (request.get("command").getAsString()) {
            case "request_session" -> ok(json("sid", conn.getAttachment()));
            case "register_user" -> register(conn.getAttachment(), params.getAsJsonObject("user_info"));
            case "sms_verify_by_username" -> users.containsKey(text(params, "login")) ? ok(json())
                    : ok(json("result", 1, "result_text", "No user with this login"));
            case "login" -> login(text(params, "username"), text(params, "password"));
            default -> swarmError("Unknown command", json());
        };
        answer.add("rid", request.get("rid"));
        conn.send(answer.toString());
    }

    private JsonObject register(String sid, JsonObject userInfo) {
        if (!md5("SESSION" + sid + partnerKey).equals(text(userInfo, "m_hash"))) {
            return swarmError("Wrong hash", json());
        }
        if (users.putIfAbsent(text(userInfo, "username"), userInfo) != null) {
            return ok(json("result", 1, "result_text", "Registration refused", "details", json("message", "Username is taken")));
        }
        userInfo.addProperty("uid", nextUid.incrementAndGet());
        return ok(json("details", json("uid", userInfo.get("uid"))));
    }

    private JsonObject login(String username, String password) {
        final JsonObject user = users.get(username);
        if (user == null) {
            return ok(json("result", 1, "details", "No user with this login"));
        }
        if (!password.equals(text(user, "password"))) {
            // The third wrong try in a row freezes the account.
            return wrongTries.merge(username, 1, Integer::sum) < 3 ? swarmError("Wrong password.", json())
                    : swarmError("The account is frozen.", json("details", json("error_data", json("time_to_wait", 300))));
        }
        wrongTries.remove(username);
        return ok(json("user_id", user.get("uid"), "auth_token", UUID.randomUUID().toString()));
    }

    private static String text(JsonObject object, String key) {
        final JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A JSON object from keys and values: JSON, numbers or text. */
    private static JsonObject json(Object... keysAndValues) {
        final JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            final Object value = keysAndValues[i + 1];
            object.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(value.toString()));
        }
        return object;
    }

    private static JsonObject ok(JsonObject data) {
        return json("code", 0, "data", data);
    }

    private static JsonObject swarmError(String message, JsonObject data) {
        return json("code", 12, "msg", message, "data", data);
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
