package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateBoughtStoryResponse extends WsServerMessage<CreateBoughtStoryResponse.Payload> {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Payload {
        public String storyId;
        /**
         * An enum name not in StoryState fails deserialization under Jackson's default settings.
         */
        public StoryState storyState;
    }

    // This is the class to be instantiated by jackson when data is received from the server.
    public CreateBoughtStoryResponse(@JsonProperty("code") final int code,
                                     @JsonProperty("uuid") final String uuid,
                                     @JsonProperty("payload") final Payload payload) {
        // The type tag is fixed here, not read from the JSON.
        super(code, WsType.CREATE_BOUGHT_STORY, uuid, payload);
    }
}
