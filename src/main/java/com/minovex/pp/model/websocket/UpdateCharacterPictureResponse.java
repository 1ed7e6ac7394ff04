/*
 * Describes the server's reply carrying a character's new profile picture. Jackson builds it
 * through the annotated constructor, which fixes the type to UPDATE_CHARACTER_PICTURE_RESPONSE, so
 * the base class field matches the discriminator the class was chosen by. The nested Payload holds
 * the story id, character id, picture and sequence number.
 */
package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateCharacterPictureResponse
		extends WsServerMessage<UpdateCharacterPictureResponse.Payload> {
	public UpdateCharacterPictureResponse(
			@JsonProperty("code") int code,
			@JsonProperty("uuid") String uuid,
			@JsonProperty("payload") Payload payload) {
		super(code, WsType.UPDATE_CHARACTER_PICTURE_RESPONSE, uuid, payload);
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Payload {
		public final String storyId;
		public final String characterId;
		public final String profilePicture;
		/**
		 * Primitive long, so a message without sequenceNumber gives 0 under Jackson's default
		 * settings, not null.
		 */
		public final long sequenceNumber;

		public Payload(@JsonProperty("storyId") String storyId,
					   @JsonProperty("characterId") String characterId,
					   @JsonProperty("profilePicture") String profilePicture,
					   @JsonProperty("sequenceNumber") long sequenceNumber) {
			this.storyId = storyId;
			this.characterId = characterId;
			this.profilePicture = profilePicture;
			this.sequenceNumber = sequenceNumber;
		}
	}
}
