/*
 * Holds one `interactions` row as public fields and passes reads and writes to the shared
 * database's interaction DAO. Static helpers fetch rows by character, by character and interaction
 * id, or by all three ids. createInteraction turns a row into an Interaction through
 * InteractionGenerator. save updates the existing row by id, while create inserts a new one.
 */
package com.minovex.pp.room;

import com.minovex.pp.character.Interaction;
import com.minovex.pp.character.InteractionGenerator;

import java.util.List;

public class InteractionFactory {

    /**
     * Row key used by save(); when it is null, save() matches no row and changes nothing.
     */
    public Long id;

    public String phoney_character_id;
    public String conversation_id;
    public String interaction_id;
    public String sender;
    public String content;
    public String content_type;
    public String next_interaction_id;
    public Integer multiple;
    public Integer xp_gain;
    public String trigger_range;
    public String trigger_offset;
    public String npc_interaction_type;
    public String summary;

    /**
     * Runs synchronously on the calling thread; returns an empty list, not null, when the
     * character has no rows.
     */
    public static List<InteractionFactory> getWithCharacterId(final String charID) {
        return GirlfriendPlusDatabase.getInstance().interactionDao().getInteractions(charID);
    }

    /**
     * Unboxes the nullable numbers with 0 as the default, so a null xp_gain gives 0 and a null
     * multiple gives false. The flag is true only when multiple equals exactly 1, so 2 also yields
     * false. trigger_range is passed before trigger_offset, the reverse of the field declarations.
     */
    public Interaction createInteraction() {
        int gain = 0;
        if (xp_gain != null) {
            gain = xp_gain.intValue();
        }
        int multi = 0;
        if (multiple != null) {
            multi = multiple.intValue();
        }
        return new InteractionGenerator(phoney_character_id, conversation_id, interaction_id, sender, content, content_type, next_interaction_id, gain, npc_interaction_type, trigger_range, trigger_offset, false, multi == 1, summary).createInteraction();
    }

    public static Interaction getWithInteractionId(final String charID, final String interID) {
        InteractionFactory factory = GirlfriendPlusDatabase.getInstance().interactionDao().getInteraction(charID, interID);
        if (factory == null) {
            return null;
        }
        return factory.createInteraction();
    }

    /**
     * Returns null when no row matches the character, conversation and interaction id.
     */
    public static Interaction get(String charID, String convoID, String interID) {
        InteractionFactory factory = GirlfriendPlusDatabase.getInstance().interactionDao().getInteraction(charID, convoID, interID);
        if (factory == null) {
            return null;
        }
        return factory.createInteraction();
    }

    /**
     * Returns the raw row rather than an Interaction, so a caller can edit its fields and call
     * save().
     */
    public static InteractionFactory getModelById(final String charID, final String interaction_id) {
        return GirlfriendPlusDatabase.getInstance().interactionDao().getInteraction(charID, interaction_id);
    }

    public void save() {
        GirlfriendPlusDatabase.getInstance().interactionDao().update(this);
    }

    /**
     * Inserts this object as a new row; a constraint conflict aborts the insert and throws.
     */
    public void create() {
        GirlfriendPlusDatabase.getInstance().interactionDao().create(this);
    }
}
