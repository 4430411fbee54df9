package com.renbevia.network.network.socket;

/**
 * Receives the answer to one request, parsed into this listener's own type arguments: R for a
 * success, E for a swarm error (non-zero code), B for a backend error (non-zero data.result).
 */
public interface OnEventListener<R, E, B> {
    void publishEvent(R response);

    void onSwarmError(E error);

    void onBackendError(B error);
}
