/*
 * Keeps a single WebSocket to the backend and matches each answer to its request by rid. connect
 * blocks until the handshake; onOpen then sends request_session with site_id and language from
 * ConfigurationUtils, and the answer's data.sid becomes the session id. send stamps each packet
 * with a fresh rid and stores its listener under that rid. receive takes that listener back out,
 * classifies the answer by code and data.result, parses the whole answer with Gson into the
 * listener's matching type argument, and posts the call to the main thread.
 */
package com.renbevia.network.network.socket.types;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbevia.common.registration.utils.ConfigurationUtils;
import com.renbevia.network.network.socket.OnEventListener;
import com.renbevia.network.network.swarm.model.BackendErrorModel;
import com.renbevia.network.network.swarm.model.ResponsePacket;
import com.renbevia.network.network.swarm.model.packet.DefaultErrorPacket;
import com.renbevia.network.network.swarm.model.packet.RequestPacket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The WebSocket to the backend. Each request goes out as {"command", "params", "rid"}; the answer
 * with the same rid reaches its listener on the main thread, parsed into the listener's own types.
 */
public final class SwarmSocket {
    private static final SwarmSocket INSTANCE = new SwarmSocket();
    private final Gson gson = new Gson();
    /**
     * Concurrent because send runs on the caller's thread while receive runs on the socket's own
     * thread.
     */
    private final Map<Integer, OnEventListener<?, ?, ?>> listeners = new ConcurrentHashMap<>();
    /**
     * incrementAndGet starts rids at 1, and concurrent sends never share a rid.
     */
    private final AtomicInteger nextRid = new AtomicInteger();
    private WebSocketClient client;
    /**
     * Volatile because it is written on the socket thread and read by other threads, such as a
     * test polling for a session.
     */
    private volatile String sessionId;

    public static SwarmSocket getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Connects to the backend at url and asks it for a session; getSessionId() is set once it answers. */
    public void connect(String url) throws InterruptedException {
        // Cleared so that callers waiting for a non-null session id wait for this connection's
        // answer.
        sessionId = null;
        client = new WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                requestSession();
            }

            @Override
            public void onMessage(String message) {
                receive(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        };
        // Returns once the handshake has finished or failed; the session id arrives later, with
        // the request_session answer.
        client.connectBlocking();
    }

    public void send(RequestPacket packet, OnEventListener<?, ?, ?> listener) {
        final int rid = nextRid.incrementAndGet();
        // Gson writes the packet's fields, which gives {"command", "params"}; rid is then added to
        // that object.
        final JsonObject frame = gson.toJsonTree(packet).getAsJsonObject();
        frame.addProperty("rid", rid);
        // The listener is stored before the frame goes out, so even a very fast answer finds it.
        listeners.put(rid, listener);
        client.send(frame.toString());
    }

    private void requestSession() {
        final JsonObject params = new JsonObject();
        params.addProperty("site_id", ConfigurationUtils.getInstance().getSiteId());
        params.addProperty("language", ConfigurationUtils.getInstance().getLanguage());
        final RequestPacket packet = new RequestPacket("request_session");
        packet.setParams(params);
        send(packet, new OnEventListener<ResponsePacket<JsonObject>, DefaultErrorPacket, BackendErrorModel>() {
            @Override
            public void publishEvent(ResponsePacket<JsonObject> response) {
                // Only the "sid" of the answer's data is kept; the rest of the answer is not used.
                sessionId = response.getData().get("sid").getAsString();
            }

            @Override
            public void onSwarmError(DefaultErrorPacket error) {
                // On either error the session id stays null, and only a log line is written.
                System.err.println("No session: " + error.getMessage());
            }

            @Override
            public void onBackendError(BackendErrorModel error) {
                System.err.println("No session: " + error.getData().getDetails());
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void receive(String message) {
        final JsonObject answer = JsonParser.parseString(message).getAsJsonObject();
        // Every answer must carry a rid. Removing the listener means it runs at most once, and an
        // answer with no waiting listener is dropped.
        final OnEventListener listener = listeners.remove(answer.get("rid").getAsInt());
        if (listener == null) {
            return;
        }
        // Reads R, E and B from the listener's class, so its first interface must be
        // OnEventListener with concrete type arguments, as in the anonymous class in
        // requestSession; otherwise the cast fails.
        final Type[] types = ((ParameterizedType) listener.getClass().getGenericInterfaces()[0]).getActualTypeArguments();
        final JsonObject data = answer.getAsJsonObject("data");
        // The code is checked first. For example, {"code":5} gives 1 (swarm error);
        // {"code":0,"data":{"result":3}} gives 2 (backend error); code 0 with result 0 or no
        // result gives 0 (success).
        final int kind = answer.get("code").getAsInt() != 0 ? 1
                : data != null && data.has("result") && data.get("result").getAsInt() != 0 ? 2 : 0;
        // The whole answer is parsed, not just its data, so the types read top-level keys such as
        // code, msg and data.
        final Object parsed = gson.fromJson(answer, types[kind]);
        // Listener methods therefore run on the main thread, never on the socket thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (kind == 0) {
                listener.publishEvent(parsed);
            } else if (kind == 1) {
                listener.onSwarmError(parsed);
            } else {
                listener.onBackendError(parsed);
            }
        });
    }
}
