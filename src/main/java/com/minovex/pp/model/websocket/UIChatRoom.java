package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import timber.log.Timber;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UIChatRoom {
    public String storyId;
    public String roomName;
    public String roomPicture;
    public List<UICharacter> characters;

    // The trigger time for the next message.
    public double triggerTime;

    public StoryState storyState;

    /**
     * True for every trial state, including CAN_TRIAL before a trial has begun.
     */
    public boolean inTrial() {
        return storyState == StoryState.CAN_TRIAL || storyState == StoryState.TRIAL_STARTED || storyState == StoryState.TRIAL_FINISHED;
    }

    public List<UIChatMessage> messages;

    // If not NULL, will contain the next decision to be made, if the user is supposed to make a choice.
    public UIDecision decision;

    /**
     * Throws rather than returning null when no character has this id.
     */
    public String getProfilePicture(String authorId) {
        for (int i = 0; i < characters.size(); i++) {
            UICharacter character = characters.get(i);
            if (character.characterId.equals(authorId)) {
                return character.profilePicture;
            }
        }
        throw new RuntimeException("Failed to find profilePicture for authorId = " + authorId);
    }

    /**
     * Unlike getProfilePicture, this returns null when no character matches.
     */
    private UICharacter getCharacter(String characterId) {
        for (int i = 0; i < characters.size(); i++) {
            if (characters.get(i).characterId.equals(characterId)) {
                return characters.get(i);
            }
        }
        return null;
    }

    /**
     * @return true if something was absorbed
     */
    public boolean absorbMessage(final ChatMessageResponse.Payload payload) {
        Timber.d("absorbMessage() payload.nextTriggerTime = %s", (long)(payload.nextTriggerTime * 1000.0));
        // Check if we've received this message before:
        for (int i = 0; i < messages.size(); i++) {
            // Duplicates are detected by interactionId alone. A repeat leaves messages,
            // triggerTime and decision untouched.
            if (messages.get(i).interactionId.equals(payload.interactionId)) {
                return false;
            }
        }
        UIChatMessage chatMessage = new UIChatMessage(payload.authorId, payload.content, payload.contentType, payload.interactionId, payload.timestamp, payload.sequenceNumber);
        messages.add(chatMessage);
        // Only a newly added message moves the trigger time.
        triggerTime = payload.nextTriggerTime;

        // A message newer than the present decision makes that decision stale, so drop it.
        if (decision != null) {
            // Unboxes payload.sequenceNumber, so it must be non-null here. Example: with a
            // decision at 5, a message at 6 clears it, while a message at 5 keeps it.
            if (decision.sequenceNumber < payload.sequenceNumber) {
                decision = null;
            }
        }

        return true;
    }

    /**
     * @return true if something was absorbed
     */
    public boolean absorb(final ChatChoiceResponse.Payload payload) {
        // Throws if the payload has no sequenceNumber.
        UIDecision decision = new UIDecision(payload.sequenceNumber.longValue(), payload.interactionId, payload.options);
        if (this.decision == null) {
            this.decision = decision;
            return true;
        }
        // Only a strictly newer choice replaces the current one. For example, with a current
        // decision at 7, an incoming 7 returns false.
        if (this.decision.sequenceNumber < decision.sequenceNumber) {
            this.decision = decision;
            return true;

        }
        return false;
    }

    /**
     * @return true if something was absorbed
     */
    public boolean absorb(final StoryState storyState) {
        // Returns false for an unchanged state.
        if (storyState == this.storyState) {
            return false;
        }

        this.storyState = storyState;
        return true;
    }

    /**
     * @return true if something was absorbed
     */
    public boolean absorb(final UpdateCharacterPictureResponse.Payload payload) {
        // Picture updates for characters not in this room are dropped.
        UICharacter character = getCharacter(payload.characterId);
        if (character == null) {
            return false;
        }

        // Throws if the stored picture is null.
        if (character.profilePicture.equals(payload.profilePicture)) {
            return false;
        }

        character.profilePicture = payload.profilePicture;
        return true;
    }
}
