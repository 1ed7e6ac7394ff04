/*
 * Base type for every message the server sends over the websocket, decoded by Jackson in one step.
 * Jackson reads the JSON "type" property, looks its value up among the names in the subtype list,
 * and calls that subclass's annotated constructor. Each subclass passes its own WsType constant to
 * this constructor, so the stored type repeats the name used to pick the class. The generic
 * parameter lets each subclass declare its own payload shape.
 */
package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSubTypes({
		// Each name must equal the string the server sends in "type". A name missing here makes
		// deserialization fail under Jackson's default settings, so a new message class needs its
		// own entry.
		@JsonSubTypes.Type(name = WsType.REGISTER_RESPONSE, value = RegisterResponse.class),
		@JsonSubTypes.Type(name = WsType.GET_ROOM_SNAPSHOT, value = GetRoomSnapshot.class),
		@JsonSubTypes.Type(name = WsType.GET_CONVERSATIONS_SNAPSHOT, value = GetConversationsSnapshot.class),
		@JsonSubTypes.Type(name = WsType.CHAT_MESSAGE_RESPONSE, value = ChatMessageResponse.class),
		@JsonSubTypes.Type(name = WsType.KEEP_ALIVE, value = KeepAlive.class),
		@JsonSubTypes.Type(name = WsType.CHAT_CHOICE_RESPONSE, value = ChatChoiceResponse.class),
		@JsonSubTypes.Type(name = WsType.CREATE_STARTED_STORY, value = CreateStartedStoryResponse.class),
		@JsonSubTypes.Type(name = WsType.CREATE_CONVERSATION_READ, value = CreateConversationReadResponse.class),
		@JsonSubTypes.Type(name = WsType.ERROR, value = ErrorResponse.class),
		@JsonSubTypes.Type(name = WsType.CREATE_USER_CHOICE, value = CreateUserChoiceResponse.class),
	    @JsonSubTypes.Type(name = WsType.CREATE_BOUGHT_STORY, value = CreateBoughtStoryResponse.class),
	    @JsonSubTypes.Type(name = WsType.STORY_OVER, value = StoryOverResponse.class),
	    @JsonSubTypes.Type(name = WsType.TRIAL_OVER, value = TrialOverResponse.class),
		@JsonSubTypes.Type(name = WsType.RESTART_STORY, value = RestartStoryResponse.class),
	@JsonSubTypes.Type(name = WsType.UPDATE_CHARACTER_PICTURE_RESPONSE, value = UpdateCharacterPictureResponse.class),
})
@JsonTypeInfo(property = "type", use = JsonTypeInfo.Id.NAME)
public abstract class WsServerMessage<T> {
	public final int code;
	public final String type;
	public final String uuid;
	public final T payload;

    public WsServerMessage(int code, String type, String uuid, T payload) {
		this.code = code;
		this.type = type;
		this.uuid = uuid;
		this.payload = payload;
	}
}
