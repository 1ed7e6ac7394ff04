/*
 * An NPC step that shows media. The raw content is kept by the base class and also wrapped in a
 * MediaContent subclass chosen by content type. Callers inspect that wrapper through its own
 * visitor.
 */
package com.minovex.pp.character;

public class NpcMessage extends NpcInteraction {

    private MediaContent mContent;
    public final ContentType contentType;

    /**
     * Creates a new {@link NpcMessage} and decides which type of {@link MediaContent} it will
     * contain.
     */
    public NpcMessage(String characterId, String conversationId, String id, String content, String nextInteractionId, ContentType contentType, String triggerRange, String triggerOffset, boolean repeatable) {
        super(characterId, conversationId, id, content, nextInteractionId, triggerRange, triggerOffset, repeatable);

        // IDS is the only ContentType without a case here, so it reaches the default and throws. A
        // null contentType throws NullPointerException from the switch itself.
        switch (contentType) {
            case AUDIO:
                mContent = new AudioContent(content);
                break;
            case IMAGE:
                mContent = new ImageContent(content);
                break;
            case TEXT:
                mContent = new TextContent(content);
                break;
            case VIDEO:
                mContent = new VideoContent(content);
                break;
            default:
                throw new IllegalArgumentException(String.format("Unknown content type: %s", contentType));
        }

        this.contentType = contentType;
    }

    public MediaContent getMessageContent() {
        return mContent;
    }

    @Override
    public <T> T accept(INpcInteractionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // Prints the raw base-class content string, not the MediaContent wrapper.
        return String.format("[NpcMessage id=%s nextInteractionId=%s content=\"%s\"]", getInteractionId(), getNextInteractionId(), getContent());
    }
}
