package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class KeepAlive extends WsServerMessage<Object> {

    // This is the class to be instantiated by jackson when data is received from the server.
    public KeepAlive(@JsonProperty("code") final int code, @JsonProperty("uuid") final String uuid) {
        // Has no payload. The type tag is fixed here.
        super(code, WsType.KEEP_ALIVE, uuid, null);
    }
}
