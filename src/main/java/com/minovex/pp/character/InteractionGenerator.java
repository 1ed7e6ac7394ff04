/*
 * Turns flat string fields describing one stored interaction into the matching Interaction
 * subclass. The sender string picks the player or NPC path. On the NPC path, the interaction type
 * string selects the class, and for variable setters the "type" key inside the JSON content
 * chooses boolean or integer. On the player path, the content type selects single or multiple
 * messages. The result is built on first request and then cached.
 */
package com.minovex.pp.character;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionGenerator {
    private String mCharacterId;
    private String mConversationId;
    private String mInteractionId;
    private String mSender;
    private String mContent;
    private String mContentType;
    private String mNextInteractionId;
    /**
     * Used only when building a PlayerMessage, as are mMultiple and mSummary. The trigger fields
     * and mRepeatable are used only on the NPC path.
     */
    private long mXpGain;
    private String mNpcInteractionType;
    private String mTriggerRange;
    private String mTriggerOffset;
    private boolean mRepeatable;
    private boolean mMultiple;
    private String mSummary;

    private Interaction mInteraction;

    public InteractionGenerator(String characterId, String conversationId, String interactionId, String sender, String content, String contentType, String nextInteractionId, long xpGain, String npcInteractionType, String triggerRange, String triggerOffset, boolean repeatable, boolean multiple, String summary) {
        mCharacterId = characterId;
        mConversationId = conversationId;
        mInteractionId = interactionId;
        mSender = sender;
        mContent = content;
        mContentType = contentType;
        mNextInteractionId = nextInteractionId;
        mXpGain = xpGain;
        mNpcInteractionType = npcInteractionType;
        mTriggerRange = triggerRange;
        mTriggerOffset = triggerOffset;
        mRepeatable = repeatable;
        mMultiple = multiple;
        mSummary = summary;
    }

    /**
     * Builds on the first call and returns that same instance on every later call. Sender.valueOf
     * throws IllegalArgumentException for any string other than exactly "PLAYER" or "NPC", and
     * NullPointerException for null, before the switch runs.
     */
    public Interaction createInteraction() {
        if (mInteraction == null) {
            switch (Interaction.Sender.valueOf(mSender)) {
                case NPC:
                    mInteraction = createNpcInteraction();
                    break;
                case PLAYER:
                    mInteraction = createPlayerInteraction();
                    break;
                default:
                    throw new UnsupportedOperationException(String.format("Unknown Sender type: %s", mSender));
            }
        }
        return mInteraction;
    }

    private NpcInteraction createNpcInteraction() {
        // Enum valueOf is case-sensitive, so "message" throws IllegalArgumentException. MESSAGE is
        // the only NPC branch that parses mContentType, so a null or unknown content type fails
        // only for NPC messages.
        switch (NpcInteraction.NpcInteractionType.valueOf(mNpcInteractionType)) {
            case MESSAGE:
                return new NpcMessage(mCharacterId, mConversationId, mInteractionId, mContent, mNextInteractionId, Interaction.ContentType.valueOf(mContentType), mTriggerRange, mTriggerOffset, mRepeatable);
            case UPDATE_PROFILE_PIC:
                return new UpdateProfilePic(mCharacterId, mConversationId, mInteractionId, mContent, mNextInteractionId, mTriggerRange, mTriggerOffset, mRepeatable);
            case UPDATE_STATUS:
                return new UpdateStatus(mCharacterId, mConversationId, mInteractionId, mContent, mNextInteractionId, mTriggerRange, mTriggerOffset, mRepeatable);
            case UPDATE_NAME:
                return new UpdateName(mCharacterId, mConversationId, mInteractionId, mContent, mNextInteractionId, mTriggerRange, mTriggerOffset, mRepeatable);
            case IF_BOOL:
                return new IfBool(mCharacterId, mConversationId, mInteractionId, mContent, mNextInteractionId, mTriggerRange, mTriggerOffset, mRepeatable);
            case SET_VARIABLE:
                return createSetVariableInteraction();
            case INCREMENT_INTEGER:
                return new IncrementInteger(mCharacterId, mConversationId, mInteractionId, mContent, mNextInteractionId, mTriggerRange, mTriggerOffset, mRepeatable);
            case BRANCH_ON_INTEGER:
                return new BranchOnInteger(mCharacterId, mConversationId, mInteractionId, mContent, mNextInteractionId, mTriggerRange, mTriggerOffset, mRepeatable);
            default:
                throw new UnsupportedOperationException(String.format("Unknown NpcInteractionType type: %s", mNpcInteractionType));
        }
    }

    private NpcInteraction createSetVariableInteraction() {
        try {
            // For variable setters the content is parsed twice: here to read "type", and again
            // inside the chosen constructor.
            JSONObject jsonObject = new JSONObject(mContent);
            String type = jsonObject.getString("type");

            if (type.equals(SetBooleanVariable.BOOL)) {
                return new SetBooleanVariable(mCharacterId, mConversationId, mInteractionId, mContent, mNextInteractionId, mTriggerRange, mTriggerOffset, mRepeatable);

            } else if (type.equals(SetBooleanVariable.INTEGER)) {
                return new SetIntegerVariable(mCharacterId, mConversationId, mInteractionId, mContent, mNextInteractionId, mTriggerRange, mTriggerOffset, mRepeatable);

            } else {
                throw new RuntimeException(String.format("Unrecognised variable type. type = %s", type));
            }
        } catch (JSONException e) {
            throw new RuntimeException("Some sort of JSON exception!");
        }
    }

    private Interaction createPlayerInteraction() {
        // Player steps accept only IDS, a ", "-separated list of message ids handled by
        // PlayerMessages, and TEXT. AUDIO, IMAGE and VIDEO reach the default and throw.
        switch (Interaction.ContentType.valueOf(mContentType)) {
            case IDS:
                return new PlayerMessages(mCharacterId, mConversationId, mInteractionId, mContent, mNextInteractionId);
            case TEXT:
                return new PlayerMessage(mCharacterId, mConversationId, mInteractionId, mContent, mNextInteractionId, mXpGain, mMultiple, mSummary);
            default:
                throw new UnsupportedOperationException(String.format("Unknown PlayerInteraction content type: %s", mContentType));
        }
    }

}
