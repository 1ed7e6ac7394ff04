/*
 * A chat room participant; UIChatRoom finds characters by matching characterId exactly, to read or
 * replace their profile pictures.
 */
package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UICharacter {
    public String characterId;
    public String name;
    public String profilePicture;
}
