/*
 * Gson maps a backend error answer's data.result_text and data.details.message. Reading the
 * message needs getData() and getDetails() to be non-null, which holds only when the answer
 * contained both objects.
 */
package com.renbevia.network.network.swarm.model;

import com.google.gson.annotations.SerializedName;

/** A backend error with a result text and a details message. */
public class BackendErrorModelWithDetails {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("result_text")
        private String resultText;
        private Details details;

        public String getResulText() {
            return resultText;
        }

        public Details getDetails() {
            return details;
        }
    }

    public static class Details {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
