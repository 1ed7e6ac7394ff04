/*
 * Holds the message type names shared by the websocket model, and each value is spelled the same
 * as its constant's name.
 */
package com.minovex.pp.model.websocket;

/**
 * The fields are compile-time String constants, which is what lets WsServerMessage use them inside
 * annotation attributes.
 */
public class WsType {
	public static final String REGISTER_RESPONSE = "REGISTER_RESPONSE";
	public static final String GET_ROOM_SNAPSHOT = "GET_ROOM_SNAPSHOT";
	public static final String GET_CONVERSATIONS_SNAPSHOT = "GET_CONVERSATIONS_SNAPSHOT";
	/**
	 * CHANGE_DISPLAY_NAME has no entry in WsServerMessage's subtype list, so it cannot select a
	 * class when a message is decoded.
	 */
	public static final String CHANGE_DISPLAY_NAME = "CHANGE_DISPLAY_NAME";

	public static final String CHAT_MESSAGE_RESPONSE = "CHAT_MESSAGE_RESPONSE";
	public static final String KEEP_ALIVE = "KEEP_ALIVE";
	public static final String CHAT_CHOICE_RESPONSE = "CHAT_CHOICE_RESPONSE";
	public static final String CREATE_STARTED_STORY = "CREATE_STARTED_STORY";
	public static final String CREATE_CONVERSATION_READ = "CREATE_CONVERSATION_READ";
	public static final String ERROR = "ERROR";
	public static final String CREATE_USER_CHOICE = "CREATE_USER_CHOICE";

	public static final String CREATE_BOUGHT_STORY = "CREATE_BOUGHT_STORY";
	public static final String STORY_OVER = "STORY_OVER";
	public static final String TRIAL_OVER = "TRIAL_OVER";
	public static final String RESTART_STORY = "RESTART_STORY";
	public static final String UPDATE_CHARACTER_PICTURE_RESPONSE = "UPDATE_CHARACTER_PICTURE_RESPONSE";
}
