/*
 * Row object for one past message of a conversation, storing enums as their constant names and the
 * read flag as an integer so they fit text and integer columns. The constructor turns typed values
 * into this stored form, and createPreviousInteraction turns a stored row back into a
 * PreviousInteraction. The static helpers read and clear one character's history through the
 * interaction history DAO of the database singleton.
 */
package com.minovex.pp.room;

import com.minovex.pp.character.Interaction;
import com.minovex.pp.character.NpcInteraction;
import com.minovex.pp.character.PreviousInteraction;

import java.util.List;

public class PreviousInteractionFactory {

    public Long id;

    public String phoney_character_id;

    public String conversation_id;

    public String interaction_id;

    public String sender;

    public String content;

    public String content_type;

    public String npc_interaction_type;

    public Long received_at;

    public Integer was_read;

    public String profile_pic_filename;

    public PreviousInteractionFactory() { }

    /**
     * sender and content_type must be non-null, since name() is called on them; a null
     * npc_interaction_type leaves that field null.
     */
    public PreviousInteractionFactory(
            String phoney_character_id,
            String conversation_id,
            String interaction_id,
            Interaction.Sender sender,
            String content,
            Interaction.ContentType content_type,
            NpcInteraction.NpcInteractionType npc_interaction_type,
            long received_at,
            boolean was_read,
            String profile_pic_filename
    ) {
        this.phoney_character_id = phoney_character_id;
        this.conversation_id = conversation_id;
        this.interaction_id = interaction_id;
        this.sender = sender.name();
        this.content = content;
        this.content_type = content_type.name();
        this.received_at = received_at;
        // Stored as 1 for true and 0 for false.
        this.was_read = was_read ? 1 : 0;
        this.profile_pic_filename = profile_pic_filename;
        if (npc_interaction_type != null) {
            this.npc_interaction_type = npc_interaction_type.name();
        }
    }

    /**
     * Only sender is parsed back into an enum, and valueOf throws IllegalArgumentException if the
     * stored text is not a constant name; content_type and npc_interaction_type pass on as
     * strings, while id and was_read are not passed at all.
     */
    public PreviousInteraction createPreviousInteraction() {

        return new PreviousInteraction(
                this.phoney_character_id,
                this.conversation_id,
                this.interaction_id,
                Interaction.Sender.valueOf(this.sender),
                this.content,
                this.content_type,
                this.npc_interaction_type,
                this.received_at,
                this.profile_pic_filename
        );
    }

    /**
     * Delegates to the history DAO for the rows of one character.
     */
    public static List<PreviousInteractionFactory> getAll(String phoneyCharacterId) {
        return GirlfriendPlusDatabase.getInstance().interactionHistoryDao().getAll(phoneyCharacterId);
    }

    /**
     * Deletes every history row of the character.
     */
    public static void removeConversationHistory(String phoneyCharacterId) {
        GirlfriendPlusDatabase.getInstance().interactionHistoryDao().removeHistory(phoneyCharacterId);
    }
}
