/*
 * Keeps one OkHttp WebSocket to the game server, turns server messages into cached chat rooms and
 * a conversation list, and exposes both as LiveData for the UI. Outgoing requests are built by
 * MessageCreator and written with sendText. Incoming text goes from onMessage through handle,
 * which updates _rooms or _conversations and then posts to roomSubjects or conversations. connect
 * must run before any send or close, because it creates the socket. onOpen then requests the
 * conversation list, which later updates are matched against, and on failure the listener waits
 * five seconds and reconnects with the stored language, token and name.
 */
package com.minovex.pp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.minovex.pp.model.websocket.ChatChoiceResponse;
import com.minovex.pp.model.websocket.ChatMessageResponse;
import com.minovex.pp.model.websocket.CreateBoughtStoryResponse;
import com.minovex.pp.model.websocket.CreateConversationReadResponse;
import com.minovex.pp.model.websocket.CreateStartedStoryResponse;
import com.minovex.pp.model.websocket.ErrorResponse;
import com.minovex.pp.model.websocket.GetConversationsSnapshot;
import com.minovex.pp.model.websocket.GetRoomSnapshot;
import com.minovex.pp.model.websocket.RegisterResponse;
import com.minovex.pp.model.websocket.RestartStoryResponse;
import com.minovex.pp.model.websocket.StoryOverResponse;
import com.minovex.pp.model.websocket.StoryState;
import com.minovex.pp.model.websocket.TrialOverResponse;
import com.minovex.pp.model.websocket.UIChatRoom;
import com.minovex.pp.model.websocket.UIConversation;
import com.minovex.pp.model.websocket.UpdateCharacterPictureResponse;
import com.minovex.pp.model.websocket.WsServerMessage;
import com.minovex.pp.util.GameConfiguration;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cz.msebera.android.httpclient.client.utils.URIBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import timber.log.Timber;

public class PlelariousWebSocket extends WebSocketListener implements Closeable {
    /**
     * Set once the first connection opens; nothing here sets it back to false.
     */
    public final AtomicBoolean hasOpened = new AtomicBoolean(false);
    /**
     * Counts every text frame delivered to onMessage, whether or not handle succeeds.
     */
    public final AtomicInteger messagesReceived = new AtomicInteger(0);
    /**
     * Latest room per story id, filled only by GET_ROOM_SNAPSHOT; other room updates apply only to
     * rooms already in this map.
     */
    public final ConcurrentHashMap<String, UIChatRoom> _rooms = new ConcurrentHashMap<>();
    /**
     * Working conversation list; it is changed in place, and this same instance is posted to
     * conversations after each change.
     */
    public final CopyOnWriteArrayList<UIConversation> _conversations = new CopyOnWriteArrayList<>();
    public final MutableLiveData<List<UIConversation>> conversations = new MutableLiveData<>(_conversations);
    /**
     * One LiveData per story id, created on demand by createOrGetRoomSubject; room changes are
     * posted only to ids that have an entry.
     */
    public final Map<String, MutableLiveData<UIChatRoom>> roomSubjects = new ConcurrentHashMap<>();
    public final MessageCreator messageCreator = new MessageCreator();
    private final String baseUrl;
    private final String appType;
    private final Context context;
    private final ObjectMapper mapper;
    public final OkHttpClient client;
    /**
     * Null until connect runs; sendText and close use it without a check.
     */
    private WebSocket socket;
    /**
     * Parameters kept from the last public connect call so that reconnect rebuilds the same URL.
     */
    private String language;
    private String token;
    private String displayName;


    public PlelariousWebSocket(Context context, String baseUrl, String appType) {
        this.baseUrl = baseUrl;
        this.appType = appType;
        this.mapper = new ObjectMapper();
        this.context = context;
        this.client = new OkHttpClient.Builder().build();
    }

    /**
     * Returns the same LiveData for a story id on every call. If a snapshot for that story is
     * already cached, it is posted again, so a new observer gets it without another request.
     */
    public LiveData<UIChatRoom> createOrGetRoomSubject(String storyId) {
        MutableLiveData<UIChatRoom> roomSubject = roomSubjects.get(storyId);
        if (roomSubject == null) {
            roomSubject = new MutableLiveData<>();
            roomSubjects.put(storyId, roomSubject);
        }
        UIChatRoom room = _rooms.get(storyId);
        if (room != null) {
            roomSubject.postValue(room);
        }
        return roomSubject;
    }

    /**
     * Stores the parameters before connecting so that reconnect can reuse them.
     */
    public void connect(String language, String token, String displayName) {
        this.language = language;
        this.token = token;
        this.displayName = displayName;
        connect();
    }

    private void connect() {
        try {
            // Example: language en with app type SITUATIONS gives the base URL followed by
            // ?language=en&platform=ANDROID&storyCategories=SITUATIONS, with token and displayName
            // added only when they are set.
            URIBuilder uri = new URIBuilder(baseUrl)
                    .addParameter("language", language)
                    .addParameter("platform", "ANDROID")
                    .addParameter("storyCategories", appType);

            if (this.token != null) {
                uri.addParameter("token", this.token);
            }
            if (this.displayName != null) {
                uri.addParameter("displayName", this.displayName);
            }

            String uriString = uri.build().toString();

            Request request = new Request.Builder()
                    .url(uriString)
                    .build();

            // OkHttp opens the socket in the background and reports to this listener's callbacks,
            // so the call returns before the connection is open.
            this.socket = client.newWebSocket(request, this);
        } catch (URISyntaxException e) {
            // On a malformed base URL no socket is created, and the field keeps its previous
            // value.
            Timber.e(e, "Failed to create the URI for some strange reason");
        }
    }

    @Override
    public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        Timber.d("onClosed() code = %s reason = %s", code, reason);
    }

    @Override
    public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        Timber.d("onClosing() code = %s reason = %s", code, reason);
    }

    @Override
    public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
        Timber.e(t, "onFailure()");
        // Every failure triggers another attempt, with no limit on the number of attempts.
        reconnect();
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
        // Counted before parsing, so malformed frames are counted too.
        messagesReceived.getAndIncrement();
        Timber.d("onMessage() text = %s", text);
        try {
            // Only IOException from parsing is caught; a RuntimeException from an unknown type or
            // a failed cast propagates out of this callback.
            handle(text);
        } catch (IOException e) {
            Timber.e(e, "Failed to handle message, text = %s", text);
        }
    }

    @Override
    public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
        Timber.d("onOpen()");
        hasOpened.set(true);
        // Each open, including after a reconnect, reloads the conversation list from the server.
        requestConversationsSnapshot();
    }

    @Override
    public void close() {
        // 1000 is the WebSocket normal closure code.
        this.socket.close(1000, "Android client requested");
    }

    private void sendText(String text) {
        this.socket.send(text);
    }

    public void handle(String text) throws IOException {
        // Each case casts to a subclass, so the mapper must produce the subclass that matches the
        // type field read here.
        WsServerMessage baseMessage = mapper.readValue(text, WsServerMessage.class);
        switch (baseMessage.type) {
            case "GET_ROOM_SNAPSHOT":
                GetRoomSnapshot getRoomSnapshotMessage = (GetRoomSnapshot) baseMessage;
                String storyId = getRoomSnapshotMessage.payload.storyId;
                // A snapshot replaces the cached room for its story and is the only way a room
                // enters the cache.
                _rooms.put(storyId, getRoomSnapshotMessage.payload);
                notifyOfRoomChange(getRoomSnapshotMessage.payload);
                UIConversation conversation = getConversation(storyId);
                // absorb reports whether the conversation changed, and the list is posted only
                // then.
                if (conversation != null && conversation.absorb(context, getRoomSnapshotMessage.payload)) {
                    conversations.postValue(_conversations);
                }
                break;
            case "GET_CONVERSATIONS_SNAPSHOT":
                GetConversationsSnapshot conversationsSnapshotMessage = (GetConversationsSnapshot) baseMessage;
                // The list is final and shared with the LiveData, so it is cleared and refilled in
                // place rather than replaced.
                _conversations.clear();
                _conversations.addAll(conversationsSnapshotMessage.payload);
                conversations.postValue(_conversations);
                break;
            case "CHAT_CHOICE_RESPONSE":
                ChatChoiceResponse responseMessage = (ChatChoiceResponse) baseMessage;
                String chatChoiceStoryId = responseMessage.payload.storyId;
                UIChatRoom room = _rooms.get(chatChoiceStoryId);
                // Choices for a story whose snapshot has not been received are dropped.
                if (room != null) {
                    if (room.absorb(responseMessage.payload)) {
                        notifyOfRoomChange(room);
                    }
                }
                break;
            case "CHAT_MESSAGE_RESPONSE":
                ChatMessageResponse chatMessageResponse = (ChatMessageResponse) baseMessage;
                String chatMessageStoryId = chatMessageResponse.payload.storyId;
                // A chat message updates both the cached room and the conversation preview, and
                // each is posted only if its absorb reports a change.
                room = _rooms.get(chatMessageStoryId);
                if (room != null) {
                    if (room.absorbMessage(chatMessageResponse.payload)) {
                        notifyOfRoomChange(room);
                    }
                }
                conversation = getConversation(chatMessageStoryId);
                if (conversation != null) {
                    if (conversation.absorb(context, chatMessageResponse.payload)) {
                        conversations.postValue(_conversations);
                    }
                }
                break;
            case "CREATE_BOUGHT_STORY":
                CreateBoughtStoryResponse createStoryResponseMessage = (CreateBoughtStoryResponse) baseMessage;
                notifyOfStoryStateChange(createStoryResponseMessage.payload.storyId, createStoryResponseMessage.payload.storyState);
                break;
            case "RESTART_STORY":
                RestartStoryResponse restartStoryResponse = (RestartStoryResponse) baseMessage;
                // A restart always reports the STARTED state, without reading a state from the
                // payload.
                notifyOfStoryStateChange(restartStoryResponse.payload.storyId, StoryState.STARTED);
                break;
            case "REGISTER_RESPONSE":
                RegisterResponse registerResponseMessage = (RegisterResponse) baseMessage;
                // Saves the new token in GameConfiguration; this local shadows the field, which
                // keeps the value given to connect.
                String token = registerResponseMessage.payload.token;
                GameConfiguration.INSTANCE.setToken(token);
                break;
            case "CREATE_STARTED_STORY":
                CreateStartedStoryResponse startStoryResponse = (CreateStartedStoryResponse) baseMessage;
                notifyOfStoryStateChange(startStoryResponse.payload.storyId, startStoryResponse.payload.storyState);
                break;
            case "CREATE_CONVERSATION_READ":
                CreateConversationReadResponse conversationReadMessage = (CreateConversationReadResponse) baseMessage;
                String id = conversationReadMessage.payload.storyId;
                int unreadCount = conversationReadMessage.payload.unreadCount;
                Timber.d("Received CREATE_CONVERSATION_READ with storyId = %s and unreadCount = %s", id, unreadCount);
                conversation = getConversation(id);
                if (conversation != null) {
                    // The server's count is applied directly, and the list is posted even when the
                    // count is unchanged.
                    conversation.unreadCount = unreadCount;
                    conversations.postValue(_conversations);
                }
                break;
            // Story end and trial end map to fixed states rather than a state taken from the
            // payload.
            case "STORY_OVER":
                StoryOverResponse storyOverResponse = (StoryOverResponse) baseMessage;
                notifyOfStoryStateChange(storyOverResponse.payload.storyId, StoryState.FINISHED);
                break;
            case "TRIAL_OVER":
                TrialOverResponse trialOverResponse = (TrialOverResponse) baseMessage;
                notifyOfStoryStateChange(trialOverResponse.payload.storyId, StoryState.TRIAL_FINISHED);
                break;
            case "UPDATE_CHARACTER_PICTURE_RESPONSE":
                UpdateCharacterPictureResponse updateCharacterPictureResponse = (UpdateCharacterPictureResponse) baseMessage;
                storyId = updateCharacterPictureResponse.payload.storyId;
                room = _rooms.get(storyId);
                if (room != null) {
                    if (room.absorb(updateCharacterPictureResponse.payload)) {
                        notifyOfRoomChange(room);
                    }
                }
                conversation = getConversation(storyId);
                if (conversation != null) {
                    if (conversation.absorb(updateCharacterPictureResponse.payload)) {
                        conversations.postValue(_conversations);
                    }
                }
                break;
            case "ERROR":
                ErrorResponse errorResponseMessage = (ErrorResponse) baseMessage;
                String errorMessage = String.format("Received ERROR, type = %s message = %s", errorResponseMessage.payload.errorType, errorResponseMessage.payload.message);
                Timber.e(errorMessage);
                // Server errors are also sent to Crashlytics as a RuntimeException carrying the
                // formatted text.
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException(errorMessage));
                break;
            case "CREATE_USER_CHOICE":
            // Echoes of the client's own choices and keep-alive frames need no action.
            case "KEEP_ALIVE":
                Timber.d("Received a %s message. Doing nothing.", baseMessage.type);
                break;
            default:
                throw new RuntimeException("Unsupported type = " + baseMessage.type);
        }
    }

    /**
     * Posts the conversation list only when a listed conversation's state actually changes, then
     * lets a cached room absorb the same state.
     */
    private void notifyOfStoryStateChange(String storyId, StoryState storyState) {
        UIConversation conversation = getConversation(storyId);
        if (conversation != null && conversation.storyState != storyState) {
            conversation.storyState = storyState;
            conversations.postValue(_conversations);
        }
        UIChatRoom room = _rooms.get(storyId);
        if (room != null) {
            if (room.absorb(storyState)) {
                notifyOfRoomChange(room);
            }
        }
    }

    private UIConversation getConversation(String storyId) {
        // Scans the list by index and returns the first conversation with a matching story id;
        // returns null for unknown ids and before the first snapshot arrives.
        for (int i = 0; i < _conversations.size(); i++) {
            UIConversation conversation = _conversations.get(i);
            if (conversation.storyId.equals(storyId)) {
                return conversation;
            }
        }
        return null;
    }

    private void notifyOfRoomChange(UIChatRoom room) {
        // A room with no subject yet is only cached, and a later createOrGetRoomSubject posts it.
        MutableLiveData<UIChatRoom> roomSubject = roomSubjects.get(room.storyId);
        if (roomSubject != null) {
            // postValue may be called from the socket thread; observers get the value on the main
            // thread, and several quick posts may reach them as only the last one.
            roomSubject.postValue(room);
        }
    }

    /**
     * Public so that callers can refresh the list; onOpen calls it too.
     */
    public void requestConversationsSnapshot() {
        sendText(messageCreator.getConversationsSnapshot());
    }

    /**
     * Each public request method only builds the text and sends it, and any reply arrives later
     * through handle.
     */
    public void createUserChoice(String storyId, String interactionId, int choiceIndex) {
        sendText(messageCreator.createUserChoice(storyId, interactionId, choiceIndex));
    }

    public void createStartedStory(String storyId) {
        sendText(messageCreator.createStartedStory(storyId));
    }

    public void getRoomSnapshot(String storyId) {
        sendText(messageCreator.getRoomSnapshot(storyId));
    }


    public void createConversationRead(String storyId) {
        sendText(messageCreator.createConversationRead(storyId));
    }

    public void createBoughtStory(String storyId) {
        sendText(messageCreator.createBoughtStory(storyId));
    }

    public void restartStory(String storyId) {
        sendText(messageCreator.restartStory(storyId));
    }

    public void changeDisplayName(String displayName) {
        sendText(messageCreator.changeDisplayName(displayName));
    }

    private void reconnect() {
        Timber.d("Sleeping for five seconds.");
        try {
            // Runs on the thread that delivered onFailure, so that thread is held for five seconds
            // before the next attempt.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            // An interrupt cuts the wait short, but the reconnect still happens.
            e.printStackTrace();
        }
        Timber.d("Reconnecting...");
        // Uses the fields stored by the last public connect call.
        connect();
    }
}
