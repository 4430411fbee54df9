package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
    static final int FROZEN_AFTER = 3;
    static final int FREEZE_SECONDS = 300;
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
            case "request_session" -> ok(data("sid", conn.<String>getAttachment()));
            case "register_user" -> register(conn.getAttachment(), params.getAsJsonObject("user_info"));
            case "sms_verify_by_username" -> users.containsKey(text(params, "login")) ? ok(new JsonObject())
                    : backendError(data("result_text", "No user with this login"));
            case "login" -> login(text(params, "username"), text(params, "password"));
            default -> swarmError("Unknown command", new JsonObject());
        };
        answer.add("rid", request.get("rid"));
        conn.send(answer.toString());
    }

    private JsonObject register(String sid, JsonObject userInfo) {
        if (!md5("SESSION" + sid + partnerKey).equals(text(userInfo, "m_hash"))) {
            return swarmError("Wrong hash", new JsonObject());
        }
        final String username = text(userInfo, "username");
        if (username == null || users.putIfAbsent(username, userInfo) != null) {
            final JsonObject data = data("result_text", "Registration refused");
            data.add("details", data("message", username == null ? "Username is missing" : "Username is taken"));
            return backendError(data);
        }
        final long uid = nextUid.incrementAndGet();
        userInfo.addProperty("uid", uid);
        final JsonObject details = new JsonObject();
        details.addProperty("uid", uid);
        final JsonObject data = new JsonObject();
        data.add("details", details);
        return ok(data);
    }

    private JsonObject login(String username, String password) {
        final JsonObject user = username == null ? null : users.get(username);
        if (user == null) {
            return backendError(data("details", "No user with this login"));
        }
        if (password == null || !password.equals(text(user, "password"))) {
            final int tries = wrongTries.merge(username, 1, Integer::sum);
            if (tries < FROZEN_AFTER) {
                return swarmError("Wrong password.", new JsonObject());
            }
            final JsonObject errorData = new JsonObject();
            errorData.addProperty("time_to_wait", FREEZE_SECONDS);
            final JsonObject details = new JsonObject();
            details.add("error_data", errorData);
            final JsonObject data = new JsonObject();
            data.add("details", details);
            return swarmError("The account is frozen.", data);
        }
        wrongTries.remove(username);
        final JsonObject data = data("auth_token", UUID.randomUUID().toString());
        data.add("user_id", user.get("uid"));
        return ok(data);
    }

    private static String text(JsonObject object, String key) {
        final JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject data(String key, String value) {
        final JsonObject data = new JsonObject();
        data.addProperty(key, value);
        return data;
    }

    private static JsonObject ok(JsonObject data) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject backendError(JsonObject data) {
        data.addProperty("result", 1);
        return ok(data);
    }

    private static JsonObject swarmError(String message, JsonObject data) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("code", 12);
        answer.addProperty("msg", message);
        answer.add("data", data);
        return answer;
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
