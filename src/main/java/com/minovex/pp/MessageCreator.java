/*
 * Builds the JSON text of each client request sent over the socket, one method per message type,
 * by filling a fixed template with String.format. Each result is an object with uuid, payload and
 * type fields. The uuid is a fixed literal, and getRoomSnapshot uses a different literal from the
 * others. Only the display name passes through escapeJson; the other arguments are placed between
 * the quotes as given. The class holds no state, so one instance can serve every caller.
 */
package com.minovex.pp;

public class MessageCreator {

    public MessageCreator() {
    }

    /**
     * choiceIndex goes in through %s without quotes, so it becomes a JSON number: index 2 yields
     * "choiceIndex": 2.
     */
    public String createUserChoice(String storyId, String interactionId, int choiceIndex) {
        return String.format(
                "{ \"uuid\": \"ece601ba-7e5f-11eb-9439-0242ac130002\", \"payload\": " +
                        "{ \"storyId\": \"%s\", \"interactionId\": \"%s\", \"choiceIndex\": %s}, " +
                        "\"type\": \"CREATE_USER_CHOICE\"}",
                storyId, interactionId, choiceIndex);
    }

    public String createStartedStory(String storyId) {
        return String.format(
                "{ \"uuid\": \"ece601ba-7e5f-11eb-9439-0242ac130002\", \"payload\": " +
                        "{ \"storyId\": \"%s\"}, \"type\": \"CREATE_STARTED_STORY\"}",
                storyId);
    }

    public String getRoomSnapshot(String storyId) {
        return String.format("{ \"type\": \"GET_ROOM_SNAPSHOT\", " +
                        "\"uuid\": \"9a204e2e-77dc-11eb-9439-0242ac130002\", " +
                        "\"payload\": { \"storyId\": \"%s\"} }",
                storyId);
    }

    public String createConversationRead(String storyId) {
        return String.format(
                "{ \"uuid\": \"ece601ba-7e5f-11eb-9439-0242ac130002\", \"payload\": " +
                        "{ \"storyId\": \"%s\"}, \"type\": \"CREATE_CONVERSATION_READ\"}",
                storyId);
    }

    public String changeDisplayName(String displayName) {
        return String.format(
                "{ \"uuid\": \"ece601ba-7e5f-11eb-9439-0242ac130002\", \"payload\": " +
                        "{ \"displayName\": \"%s\"}, \"type\": \"CHANGE_DISPLAY_NAME\"}",
                escapeJson(displayName));
    }

    public String createBoughtStory(String storyId) {
        return String.format("{ \"uuid\": \"ece601ba-7e5f-11eb-9439-0242ac130002\", \"payload\": " +
                        "{ \"storyId\": \"%s\"}, \"type\": \"CREATE_BOUGHT_STORY\"}",
                storyId);
    }

    public String restartStory(String storyId) {
        return String.format("{ \"uuid\": \"ece601ba-7e5f-11eb-9439-0242ac130002\", \"payload\": " +
                        "{ \"storyId\": \"%s\"}, \"type\": \"RESTART_STORY\"}",
                storyId);
    }


    /**
     * Takes no input, so a plain constant with a null payload replaces the format call.
     */
    public String getConversationsSnapshot() {
        return "{ \"uuid\": \"ece601ba-7e5f-11eb-9439-0242ac130002\", \"payload\": null, \"type\": \"GET_CONVERSATIONS_SNAPSHOT\"}";
    }

    // Escapes characters that would otherwise break out of a JSON string value.
    private static String escapeJson(String value) {
        // A null name is passed on, and String.format then writes the text null inside the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, then each quote gets a backslash: a"b becomes a\"b, while
        // the reverse order would give a\\"b and end the string early.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

}
