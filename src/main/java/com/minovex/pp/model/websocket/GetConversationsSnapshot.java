package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetConversationsSnapshot extends WsServerMessage<List<UIConversation>> {

    // This is the class to be instantiated by jackson when data is received from the server.
    public GetConversationsSnapshot(@JsonProperty("code") final int code,
                                    @JsonProperty("uuid") final String uuid,
                                    @JsonProperty("payload") final List<UIConversation> payload) {
        // The payload is the bare list of conversations, not an object wrapping it.
        super(code, WsType.GET_CONVERSATIONS_SNAPSHOT, uuid, payload);
    }
}
