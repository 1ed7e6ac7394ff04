/*
 * Server message reporting a story's conversation read state, namely its id and unread count, with
 * the type fixed to CREATE_CONVERSATION_READ.
 */
package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateConversationReadResponse extends WsServerMessage<CreateConversationReadResponse.Payload> {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Payload {
        public String storyId;
        /**
         * A primitive int, so if the JSON omits it, it stays 0 rather than null.
         */
        public int unreadCount;
    }

    // This is the class to be instantiated by jackson when data is received from the server.
    public CreateConversationReadResponse(@JsonProperty("code") final int code,
                                          @JsonProperty("uuid") final String uuid,
                                          @JsonProperty("payload") final Payload payload) {
        super(code, WsType.CREATE_CONVERSATION_READ, uuid, payload);
    }
}
