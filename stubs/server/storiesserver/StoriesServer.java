// Stand-in for the stories server, a game's server that these machines cannot reach. A plain
// local web-socket server on a loopback port that speaks the app's JSON protocol (see
// PlelariousWebSocket, MessageCreator and model.websocket) and plays the stories of its own
// stories.json, keeping every player's progress in memory while it runs.
package storiesserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StoriesServer implements AutoCloseable {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final JsonNodeFactory JSON = JsonNodeFactory.instance;

    private final JsonNode stories;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    /** Every text a client sent, oldest first. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public volatile String displayName;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final MockWebServer server = new MockWebServer();

    /** One story's progress: its state, the messages so far and the open decision. */
    private static class Room {
        String state;
        String node;
        long sequence;
        double triggerTime;
        final ArrayNode messages = JSON.arrayNode();
        ObjectNode decision;
        final Map<String, String> pictures = new LinkedHashMap<>();
        int unread;
    }

    public StoriesServer(File storiesFile) throws IOException {
        stories = MAPPER.readTree(storiesFile).get("stories");
        for (JsonNode story : stories) {
            String state = story.get("storyState").asText();
            restart(story, state);
            if (state.equals("STARTED") || state.equals("TRIAL_STARTED")) {
                play(story, story.get("start").asText(), 0);
            }
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Connection(request.getRequestUrl().queryParameter("token")));
            }
        });
    }

    /** Listens on the given loopback port (0 for any) and sends KEEP_ALIVE every keepAliveSeconds. */
    public StoriesServer start(int port, long keepAliveSeconds) throws IOException {
        server.start(InetAddress.getLoopbackAddress(), port);
        timer.scheduleAtFixedRate(() -> broadcast(message("KEEP_ALIVE", null)), keepAliveSeconds, keepAliveSeconds, TimeUnit.SECONDS);
        return this;
    }

    public String url() {
        return "ws://" + server.getHostName() + ":" + server.getPort() + "/websocket";
    }

    /** Stops at once; open connections break, as they do when a server goes down. */
    @Override
    public void close() throws IOException {
        timer.shutdownNow();
        server.shutdown();
    }

    private class Connection extends WebSocketListener {
        private final String token;

        Connection(String token) {
            this.token = token;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            sockets.add(socket);
            if (token == null) {
                ObjectNode payload = JSON.objectNode().put("token", UUID.randomUUID().toString());
                socket.send(message("REGISTER_RESPONSE", payload));
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            received.add(text);
            try {
                JsonNode request = MAPPER.readTree(text);
                handle(socket, request.path("type").asText(), request.path("payload"));
            } catch (IOException | RuntimeException e) {
                socket.send(error("BAD_REQUEST", e.getMessage()));
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            sockets.remove(socket);
            socket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            sockets.remove(socket);
        }
    }

    private synchronized void handle(WebSocket socket, String type, JsonNode payload) {
        if (type.equals("GET_CONVERSATIONS_SNAPSHOT")) {
            ArrayNode list = JSON.arrayNode();
            for (JsonNode story : stories) {
                list.add(conversation(story));
            }
            socket.send(message(type, list));
            return;
        }
        if (type.equals("CHANGE_DISPLAY_NAME")) {
            displayName = payload.path("displayName").asText();
            return;
        }
        if (type.equals("KEEP_ALIVE")) {
            return;
        }
        String storyId = payload.path("storyId").asText();
        JsonNode story = story(storyId);
        if (story == null) {
            socket.send(error("UNKNOWN_STORY", "No story with storyId = " + storyId));
            return;
        }
        Room room = rooms.get(storyId);
        switch (type) {
            case "GET_ROOM_SNAPSHOT":
                socket.send(message(type, snapshot(story)));
                break;
            case "CREATE_STARTED_STORY":
                if (room.state.equals("UNLOCKED") || room.state.equals("CAN_TRIAL")) {
                    room.state = room.state.equals("UNLOCKED") ? "STARTED" : "TRIAL_STARTED";
                    socket.send(message(type, JSON.objectNode().put("storyId", storyId).put("storyState", room.state)));
                    if (room.messages.size() == 0) {
                        play(story, story.get("start").asText(), 0);
                    } else {
                        // Bought after its trial: goes on from the node where the trial ended.
                        advance(story, room, room.node);
                    }
                } else {
                    socket.send(message(type, JSON.objectNode().put("storyId", storyId).put("storyState", room.state)));
                }
                break;
            case "CREATE_USER_CHOICE":
                socket.send(message(type, null));
                choose(story, payload.path("interactionId").asText(), payload.path("choiceIndex").asInt());
                break;
            case "CREATE_CONVERSATION_READ":
                room.unread = 0;
                socket.send(message(type, JSON.objectNode().put("storyId", storyId).put("unreadCount", 0)));
                break;
            case "CREATE_BOUGHT_STORY":
                room.state = "UNLOCKED";
                socket.send(message(type, JSON.objectNode().put("storyId", storyId).put("storyState", room.state)));
                break;
            case "RESTART_STORY":
                restart(story, "STARTED");
                socket.send(message(type, JSON.objectNode().put("storyId", storyId)));
                socket.send(message("GET_ROOM_SNAPSHOT", snapshot(story)));
                play(story, story.get("start").asText(), 0);
                break;
            default:
                socket.send(error("UNKNOWN_TYPE", "Unknown type = " + type));
        }
    }

    private void restart(JsonNode story, String state) {
        Room room = new Room();
        room.state = state;
        for (JsonNode character : story.get("characters")) {
            room.pictures.put(character.get("characterId").asText(), character.get("profilePicture").asText());
        }
        rooms.put(story.get("storyId").asText(), room);
    }

    /** The player picked an option of the open decision: their message, then the next node. */
    private void choose(JsonNode story, String interactionId, int choiceIndex) {
        Room room = rooms.get(story.get("storyId").asText());
        if (room.decision == null || !room.decision.get("interactionId").asText().equals(interactionId)
                || choiceIndex < 0 || choiceIndex >= room.decision.get("options").size()) {
            broadcast(error("STALE_CHOICE", "No open decision " + interactionId + " with option " + choiceIndex));
            return;
        }
        JsonNode option = room.decision.get("options").get(choiceIndex);
        room.decision = null;
        String next = option.get("nextInteractionId").asText();
        JsonNode node = story.get("nodes").get(next);
        long delay = node.path("delaySeconds").asLong(0);
        room.triggerTime = delay > 0 ? now() + delay : 0;
        addMessage(story, room, "[PLAYER_ID]", "TEXT", option.get("caption").asText(), interactionId + "-" + choiceIndex);
        play(story, next, delay);
    }

    /** Sends a node's messages, picture update and decision, or ends the story or the trial. */
    private void play(JsonNode story, String nodeId, long delaySeconds) {
        if (delaySeconds > 0) {
            timer.schedule(() -> {
                synchronized (this) {
                    play(story, nodeId, 0);
                }
            }, delaySeconds, TimeUnit.SECONDS);
            return;
        }
        String storyId = story.get("storyId").asText();
        Room room = rooms.get(storyId);
        JsonNode node = story.get("nodes").get(nodeId);
        room.node = nodeId;
        room.triggerTime = 0;
        int index = 0;
        for (JsonNode message : node.get("messages")) {
            room.unread++;
            addMessage(story, room, message.get("authorId").asText(), message.get("contentType").asText(),
                    message.get("content").asText(), nodeId + "-" + index++);
        }
        JsonNode picture = node.get("picture");
        if (picture != null) {
            room.pictures.put(picture.get("characterId").asText(), picture.get("profilePicture").asText());
            broadcast(message("UPDATE_CHARACTER_PICTURE_RESPONSE", ((ObjectNode) picture.deepCopy())
                    .put("storyId", storyId).put("sequenceNumber", ++room.sequence)));
        }
        advance(story, room, nodeId);
    }

    /** After a node's messages: ends the trial or the story, or opens the node's decision. */
    private void advance(JsonNode story, Room room, String nodeId) {
        String storyId = story.get("storyId").asText();
        JsonNode node = story.get("nodes").get(nodeId);
        boolean inTrial = room.state.startsWith("TRIAL") || room.state.equals("CAN_TRIAL");
        if (inTrial && node.path("trialEnd").asBoolean()) {
            room.state = "TRIAL_FINISHED";
            broadcast(message("TRIAL_OVER", JSON.objectNode().put("storyId", storyId)));
        } else if (node.path("end").asBoolean()) {
            room.state = "FINISHED";
            broadcast(message("STORY_OVER", JSON.objectNode().put("storyId", storyId)));
        } else {
            ArrayNode options = JSON.arrayNode();
            for (JsonNode option : node.get("options")) {
                options.add(JSON.objectNode().put("caption", option.get("caption").asText())
                        .put("nextInteractionId", option.get("next").asText()));
            }
            room.decision = JSON.objectNode().put("sequenceNumber", ++room.sequence).put("interactionId", nodeId + "-choice");
            room.decision.set("options", options);
            broadcast(message("CHAT_CHOICE_RESPONSE", room.decision.deepCopy().put("storyId", storyId)));
        }
    }

    private void addMessage(JsonNode story, Room room, String authorId, String contentType, String content, String interactionId) {
        ObjectNode message = JSON.objectNode().put("authorId", authorId).put("contentType", contentType)
                .put("content", content).put("interactionId", interactionId).put("timestamp", now())
                .put("sequenceNumber", ++room.sequence);
        room.messages.add(message);
        broadcast(message("CHAT_MESSAGE_RESPONSE", message.deepCopy().put("storyId", story.get("storyId").asText())
                .put("nextTriggerTime", room.triggerTime)));
    }

    private ObjectNode conversation(JsonNode story) {
        Room room = rooms.get(story.get("storyId").asText());
        ObjectNode conversation = JSON.objectNode();
        for (String field : new String[]{"storyId", "sku", "name", "biography"}) {
            conversation.put(field, story.get(field).asText());
        }
        conversation.put("profilePicture", room.pictures.values().iterator().next());
        JsonNode last = room.messages.size() > 0 ? room.messages.get(room.messages.size() - 1) : null;
        conversation.put("lastMessage", last == null ? "" : last.get("content").asText());
        conversation.put("lastMessageTime", last == null ? 0 : last.get("timestamp").asDouble());
        return conversation.put("unreadCount", room.unread).put("storyState", room.state);
    }

    private ObjectNode snapshot(JsonNode story) {
        Room room = rooms.get(story.get("storyId").asText());
        ObjectNode snapshot = JSON.objectNode().put("storyId", story.get("storyId").asText())
                .put("roomName", story.get("name").asText())
                .put("roomPicture", room.pictures.values().iterator().next());
        ArrayNode characters = snapshot.putArray("characters");
        for (JsonNode character : story.get("characters")) {
            String id = character.get("characterId").asText();
            characters.add(JSON.objectNode().put("characterId", id).put("name", character.get("name").asText())
                    .put("profilePicture", room.pictures.get(id)));
        }
        snapshot.put("triggerTime", room.triggerTime).put("storyState", room.state);
        snapshot.set("messages", room.messages.deepCopy());
        snapshot.set("decision", room.decision == null ? null : room.decision.deepCopy());
        return snapshot;
    }

    private JsonNode story(String storyId) {
        for (JsonNode story : stories) {
            if (story.get("storyId").asText().equals(storyId)) {
                return story;
            }
        }
        return null;
    }

    private void broadcast(String text) {
        for (WebSocket socket : sockets) {
            socket.send(text);
        }
    }

    private static double now() {
        return System.currentTimeMillis() / 1000.0;
    }

    private static String error(String errorType, String text) {
        return message("ERROR", JSON.objectNode().put("errorType", errorType).put("message", text));
    }

    private static String message(String type, JsonNode payload) {
        ObjectNode message = JSON.objectNode().put("code", 200).put("type", type).put("uuid", UUID.randomUUID().toString());
        message.set("payload", payload);
        return message.toString();
    }

    /** Runs the server alone: java storiesserver.StoriesServer ws://127.0.0.1:PORT/websocket */
    public static void main(String[] args) throws Exception {
        URI url = URI.create(args[0]);
        StoriesServer server = new StoriesServer(new File("stubs/server/stories.json")).start(url.getPort(), 20);
        System.out.println("Stories server listening on " + server.url());
        Thread.currentThread().join();
    }
}
