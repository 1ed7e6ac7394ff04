/*
 * Server message carrying one chat message. UIChatRoom.absorbMessage appends its payload to the
 * room, and UIConversation.absorb uses it to refresh the preview.
 */
package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessageResponse extends WsServerMessage<ChatMessageResponse.Payload> {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Payload {
        public String storyId;
        public String interactionId;
        public String authorId;
        public UIChatMessage.ContentType contentType;
        public String content;
        public double timestamp;
        /**
         * absorbMessage compares this with the pending decision's number; for example, decision 5
         * with message 6 clears the decision.
         */
        public Long sequenceNumber;
        /**
         * Replaces UIChatRoom.triggerTime; the debug log multiplies it by 1000 and truncates, so
         * 12.5 logs as 12500.
         */
        public double nextTriggerTime;
    }

    // This is the class to be instantiated by jackson when data is received from the server.
    public ChatMessageResponse(@JsonProperty("code") final int code,
                               @JsonProperty("uuid") final String uuid,
                               @JsonProperty("payload") final Payload payload) {
        super(code, WsType.CHAT_MESSAGE_RESPONSE, uuid, payload);
    }
}
