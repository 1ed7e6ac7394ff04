/*
 * Records NPC interactions as rows in the local interaction history database, at most once for
 * each character id and interaction id pair. Only the NpcMessage visit records anything: it
 * converts the message into a PreviousInteractionFactory through
 * NpcInteractionToPreviousInteraction and hands the result to recordNpcInteraction, which inserts
 * it only if no row exists yet. Every other visit returns null and writes nothing, including
 * UpdateStatus, even though the converter can build a row for it.
 */
package com.minovex.pp.game;

import com.minovex.pp.character.BranchOnInteger;
import com.minovex.pp.character.INpcInteractionVisitor;
import com.minovex.pp.character.IfBool;
import com.minovex.pp.character.IncrementInteger;
import com.minovex.pp.character.NpcMessage;
import com.minovex.pp.character.SetBooleanVariable;
import com.minovex.pp.character.SetIntegerVariable;
import com.minovex.pp.character.UpdateName;
import com.minovex.pp.character.UpdateProfilePic;
import com.minovex.pp.character.UpdateStatus;
import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.room.PreviousInteractionFactory;

/**
 * Visitor to record interactions.
 */
public class NpcInteractionRecorder implements INpcInteractionVisitor<Void> {

    /**
     * The character passed to each converter; its profile picture ends up in every recorded row.
     */
    private PhoneyCharacter phoneyCharacter;

    public NpcInteractionRecorder(final PhoneyCharacter phoneyCharacter) {
        this.phoneyCharacter = phoneyCharacter;
    }

    /**
     * @param previousInteractionFactory Interaction to be recorded in the database.
     */
    private synchronized void recordNpcInteraction(final PreviousInteractionFactory previousInteractionFactory) {
        // The lookup and the insert both run under this recorder's lock, so two concurrent calls
        // on the same recorder cannot both see no row and insert twice; a second recorder instance
        // does not share this lock.
        if (GirlfriendPlusDatabase.getInstance().interactionHistoryDao().getById(previousInteractionFactory.phoney_character_id, previousInteractionFactory.interaction_id) != null) {
            return;
        }
        GirlfriendPlusDatabase.getInstance().interactionHistoryDao().insert(previousInteractionFactory);
    }

    @Override
    public Void visit(final NpcMessage interaction) {
        // A fresh converter is built on each call, so it reads the character's profile picture at
        // the moment the message is recorded.
        recordNpcInteraction(interaction.accept(new NpcInteractionToPreviousInteraction(phoneyCharacter)));
        return null;
    }

    @Override
    public Void visit(final BranchOnInteger branchOnInteger) {
        // Branching, variable and profile-update interactions leave no history row here.
        return null;
    }

    @Override
    public Void visit(final IfBool ifBool) {
        return null;
    }

    @Override
    public Void visit(final IncrementInteger incrementInteger) {
        return null;
    }

    @Override
    public Void visit(final SetBooleanVariable setBooleanVariable) {
        return null;
    }

    @Override
    public Void visit(final SetIntegerVariable setIntegerVariable) {
        return null;
    }

    @Override
    public Void visit(final UpdateName updateName) {
        return null;
    }

    @Override
    public Void visit(final UpdateProfilePic updateProfilePic) {
        return null;
    }

    @Override
    public Void visit(final UpdateStatus updateStatus) {
        return null;
    }
}
