/*
 * Checks of the websocket model rules without a server. The tests cover UIChatRoom and
 * UIConversation absorbing payloads, MessageCreator producing valid JSON, and
 * PlelariousWebSocket.handle dispatching raw frames. Rooms are parsed from the ROOM fixture with
 * Jackson, and the payload builders fill only the fields the rules read. Each absorb call returns
 * true only when it changes something, and the tests check both that flag and the resulting state.
 */
package com.minovex.pp.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.minovex.pp.AppTestSupport;
import com.minovex.pp.MessageCreator;
import com.minovex.pp.PlelariousWebSocket;
import com.minovex.pp.model.websocket.ChatChoiceResponse;
import com.minovex.pp.model.websocket.ChatMessageResponse;
import com.minovex.pp.model.websocket.StoryState;
import com.minovex.pp.model.websocket.UIChatMessage;
import com.minovex.pp.model.websocket.UIChatRoom;
import com.minovex.pp.model.websocket.UIConversation;
import com.minovex.pp.model.websocket.UpdateCharacterPictureResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocketRulesTest extends AppTestSupport {
    /**
     * A single mapper serves both for parsing fixtures and for reading the JSON that
     * MessageCreator produces.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * This is a minimal room: story "s", one character "ava" with picture a.jpg, no messages, and
     * state STARTED.
     */
    private static final String ROOM = "{\"storyId\":\"s\",\"roomName\":\"Ava\",\"characters\":[{\"characterId\":\"ava\","
            + "\"profilePicture\":\"a.jpg\"}],\"messages\":[],\"storyState\":\"STARTED\"}";

    private static UIChatRoom room() throws IOException {
        return MAPPER.readValue(ROOM, UIChatRoom.class);
    }

    /**
     * Every message is a video from ava in story s with timestamp 10 and nextTriggerTime 20. Only
     * the interaction id and the sequence number change between calls.
     */
    private static ChatMessageResponse.Payload message(String interactionId, long sequenceNumber) {
        ChatMessageResponse.Payload payload = new ChatMessageResponse.Payload();
        payload.storyId = "s";
        payload.interactionId = interactionId;
        payload.authorId = "ava";
        payload.contentType = UIChatMessage.ContentType.VIDEO;
        payload.content = "clip.mp4";
        payload.timestamp = 10;
        payload.sequenceNumber = sequenceNumber;
        payload.nextTriggerTime = 20;
        return payload;
    }

    private static ChatChoiceResponse.Payload choice(long sequenceNumber) {
        ChatChoiceResponse.Payload payload = new ChatChoiceResponse.Payload();
        payload.sequenceNumber = sequenceNumber;
        // The interaction id comes from the sequence number, for example choice(2) gives "d2", so
        // the asserts can tell which decision was kept.
        payload.interactionId = "d" + sequenceNumber;
        payload.options = new ArrayList<>();
        return payload;
    }

    @Test
    public void roomAbsorbsOnlyNewMessagesNewerDecisionsAndChangedPictures() throws IOException {
        UIChatRoom room = room();
        // A decision replaces the current one only if it is newer. Sequence 2 is taken, and 1 is
        // then refused.
        assertTrue(room.absorb(choice(2)));
        assertFalse(room.absorb(choice(1)));
        assertEquals("d2", room.decision.interactionId);

        // A message no newer than the decision keeps it; a newer one closes it.
        assertTrue(room.absorbMessage(message("m1", 2)));
        assertEquals("d2", room.decision.interactionId);
        // The interaction id m1 has already been absorbed, so this message is refused even though
        // its sequence number is higher.
        assertFalse(room.absorbMessage(message("m1", 5)));
        // m2 at sequence 3 is newer than decision 2, so it clears the decision. The room now holds
        // 2 messages and takes 20 as its triggerTime.
        assertTrue(room.absorbMessage(message("m2", 3)));
        assertNull(room.decision);
        assertEquals(2, room.messages.size());
        assertEquals(20.0, room.triggerTime, 0);

        // The change from a.jpg to b.jpg returns true. The same picture again returns false, an
        // unknown character returns false, and getProfilePicture throws for it.
        assertTrue(room.absorb(new UpdateCharacterPictureResponse.Payload("s", "ava", "b.jpg", 4)));
        assertFalse(room.absorb(new UpdateCharacterPictureResponse.Payload("s", "ava", "b.jpg", 5)));
        assertFalse(room.absorb(new UpdateCharacterPictureResponse.Payload("s", "nobody", "c.jpg", 6)));
        assertEquals("b.jpg", room.getProfilePicture("ava"));
        assertThrows(RuntimeException.class, () -> room.getProfilePicture("nobody"));

        // A state counts only when it changes, and TRIAL_FINISHED still counts as in trial.
        assertFalse(room.absorb(StoryState.STARTED));
        assertTrue(room.absorb(StoryState.TRIAL_FINISHED));
        assertTrue(room.inTrial());
    }

    @Test
    public void conversationTakesTheLastMessageAndPicture() throws IOException {
        UIConversation conversation = new UIConversation();
        assertTrue(conversation.absorb(app(), message("m1", 1)));
        // A video message is summarized as the word "Video", with the message timestamp of 10 as
        // its time.
        assertEquals("Video", conversation.lastMessage);
        assertEquals(10.0, conversation.lastMessageTime, 0);

        UIChatRoom room = room();
        room.roomPicture = "r.jpg";
        assertTrue(conversation.absorb(app(), room));
        // The room has no messages, so the last message becomes an empty string, while the state
        // and roomPicture are copied.
        assertEquals("", conversation.lastMessage);
        assertEquals(StoryState.STARTED, conversation.storyState);
        assertEquals("r.jpg", conversation.profilePicture);
    }

    @Test
    public void requestsAreValidJsonWithTheNameEscaped() throws IOException {
        MessageCreator creator = new MessageCreator();
        // A name with quotes and a backslash has to parse back to exactly the same string, which
        // proves MessageCreator escapes it.
        JsonNode name = MAPPER.readTree(creator.changeDisplayName("A \"quoted\" \\ name"));
        assertEquals("CHANGE_DISPLAY_NAME", name.get("type").asText());
        assertEquals("A \"quoted\" \\ name", name.get("payload").get("displayName").asText());
        JsonNode choice = MAPPER.readTree(creator.createUserChoice("s", "d2", 1));
        // choiceIndex has to be a JSON number, not a string.
        assertEquals(1, choice.get("payload").get("choiceIndex").asInt());
        for (String request : List.of(creator.getConversationsSnapshot(), creator.getRoomSnapshot("s"),
                creator.createStartedStory("s"), creator.createConversationRead("s"),
                creator.createBoughtStory("s"), creator.restartStory("s"))) {
            assertTrue(MAPPER.readTree(request).has("type"));
        }
    }

    @Test
    public void aStoryMissingFromTheListStillUpdatesItsRoom() throws IOException {
        // Frames are passed straight to handle, so no server is needed at this address.
        PlelariousWebSocket socket = new PlelariousWebSocket(app(), "ws://127.0.0.1:1/websocket", "SITUATIONS");
        // Story "s" never appears in a conversations snapshot. The room snapshot, the read receipt
        // and STORY_OVER still update its room to FINISHED and add no conversation.
        socket.handle("{\"type\":\"GET_ROOM_SNAPSHOT\",\"payload\":" + ROOM + "}");
        socket.handle("{\"type\":\"CREATE_CONVERSATION_READ\",\"payload\":{\"storyId\":\"s\",\"unreadCount\":0}}");
        socket.handle("{\"type\":\"STORY_OVER\",\"payload\":{\"storyId\":\"s\"}}");
        assertEquals(StoryState.FINISHED, socket._rooms.get("s").storyState);
        assertTrue(socket._conversations.isEmpty());
    }

    @Test
    public void unknownTypesFailToParseAndKeepAliveChangesNothing() throws IOException {
        PlelariousWebSocket socket = new PlelariousWebSocket(app(), "ws://127.0.0.1:1/websocket", "SITUATIONS");
        // handle throws IOException on an unknown type. onMessage does not let it escape but still
        // counts the frame.
        assertThrows(IOException.class, () -> socket.handle("{\"type\":\"SOMETHING_NEW\",\"payload\":null}"));
        socket.onMessage(null, "{\"type\":\"SOMETHING_NEW\"}");
        assertEquals(1, socket.messagesReceived.get());
        // A KEEP_ALIVE frame with extra fields is accepted and leaves the conversations unchanged.
        socket.handle("{\"code\":200,\"type\":\"KEEP_ALIVE\",\"uuid\":\"u\",\"payload\":null}");
        assertTrue(socket._conversations.isEmpty());
    }
}
