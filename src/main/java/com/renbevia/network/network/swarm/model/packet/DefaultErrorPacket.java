/*
 * Gson maps a swarm error answer: "msg" becomes the message, and
 * data.details.error_data.time_to_wait becomes the wait. Any level may be absent, so a reader must
 * check getData(), getDetails() and getErrorData() for null before reading the wait.
 */
package com.renbevia.network.network.swarm.model.packet;

import com.google.gson.annotations.SerializedName;

/** A swarm error: its message, and for a frozen account the time to wait. */
public class DefaultErrorPacket {
    @SerializedName("msg")
    private String message;
    private Data data;

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Details details;

        public Details getDetails() {
            return details;
        }
    }

    public static class Details {
        @SerializedName("error_data")
        private ErrorData errorData;

        public ErrorData getErrorData() {
            return errorData;
        }
    }

    public static class ErrorData {
        @SerializedName("time_to_wait")
        private Integer timeToWait;

        public Integer getTimeToWait() {
            return timeToWait;
        }
    }
}
