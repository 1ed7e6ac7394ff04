package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetRoomSnapshot extends WsServerMessage<UIChatRoom> {

    // This is the class to be instantiated by jackson when data is received from the server.
    public GetRoomSnapshot(@JsonProperty("code") final int code,
                           @JsonProperty("uuid") final String uuid,
                           @JsonProperty("payload") final UIChatRoom payload) {
        // The payload is the whole room object.
        super(code, WsType.GET_ROOM_SNAPSHOT, uuid, payload);
    }
}
