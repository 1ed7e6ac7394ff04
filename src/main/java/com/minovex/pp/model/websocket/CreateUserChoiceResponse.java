package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateUserChoiceResponse extends WsServerMessage<Object> {

    // This is the class to be instantiated by jackson when data is received from the server.
    public CreateUserChoiceResponse(@JsonProperty("code") final int code, @JsonProperty("uuid") final String uuid) {
        // Has no payload. Any payload sent is ignored and null is passed up.
        super(code, WsType.CREATE_USER_CHOICE, uuid, null);
    }
}
