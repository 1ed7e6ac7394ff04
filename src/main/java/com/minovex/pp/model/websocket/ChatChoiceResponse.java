/*
 * Server message offering the player a choice. Jackson builds it from code, uuid and payload, and
 * UIChatRoom.absorb turns the payload into a UIDecision.
 */
package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatChoiceResponse extends WsServerMessage<ChatChoiceResponse.Payload> {

    // This is the class to be instantiated by jackson when data is received from the server.
    public ChatChoiceResponse(@JsonProperty("code") final int code,
                              @JsonProperty("uuid") final String uuid,
                              @JsonProperty("payload") final Payload payload) {
        // The message type is fixed by the class rather than read from the JSON.
        super(code, WsType.CHAT_CHOICE_RESPONSE, uuid, payload);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Payload {
        public String storyId;
        /**
         * UIChatRoom.absorb unboxes this with longValue(), so a payload without it throws a
         * NullPointerException there.
         */
        public Long sequenceNumber;
        public String interactionId;
        public List<UIDecision.Option> options;
    }
}
