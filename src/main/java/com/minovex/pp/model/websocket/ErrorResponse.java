package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse extends WsServerMessage<ErrorResponse.Payload> {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Payload {
        public String errorType;
        public String message;
    }

    // This is the class to be instantiated by jackson when data is received from the server.
    public ErrorResponse(@JsonProperty("code") final int code,
                         @JsonProperty("uuid") final String uuid,
                         @JsonProperty("payload") final Payload payload) {
        // The type tag is fixed here. Unknown JSON fields are ignored.
        super(code, WsType.ERROR, uuid, payload);
    }
}
