/*
 * Server message announcing that a story was restarted, identified only by story id and tagged
 * RESTART_STORY.
 */
package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RestartStoryResponse extends WsServerMessage<RestartStoryResponse.Payload> {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Payload {
        public final String storyId;

        /**
         * Jackson fills the final storyId through this annotated constructor; if the key is
         * absent, storyId is null.
         */
        public Payload(@JsonProperty("storyId") final String storyId) {
            this.storyId = storyId;
        }
    }

    // This is the class to be instantiated by jackson when data is received from the server.
    public RestartStoryResponse(@JsonProperty("code") final int code,
                                @JsonProperty("uuid") final String uuid,
                                @JsonProperty("payload") final Payload payload) {
        super(code, WsType.RESTART_STORY, uuid, payload);
    }
}
