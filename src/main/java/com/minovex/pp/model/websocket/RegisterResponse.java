/*
 * Server reply to registration, carrying a token in an immutable payload and tagged
 * REGISTER_RESPONSE.
 */
package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterResponse extends WsServerMessage<RegisterResponse.Payload> {

    // This is the class to be instantiated by jackson when data is received from the server.
    public RegisterResponse(@JsonProperty("code") final int code,
                            @JsonProperty("uuid") final String uuid,
                            @JsonProperty("payload") final Payload payload) {
        super(code, WsType.REGISTER_RESPONSE, uuid, payload);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Payload {
        public final String token;

        /**
         * Jackson fills the final field through this annotated constructor, since a final field
         * cannot be set afterwards; a missing token arrives as null.
         */
        public Payload(@JsonProperty("token") final String token) {
            this.token = token;
        }
    }
}
