/*
 * Turns an NPC interaction into a PreviousInteractionFactory row ready to be stored, or into null
 * for kinds that leave no history. An NpcMessage goes through a second visitor over its media
 * content, which picks the content type while the interaction type stays MESSAGE. An UpdateStatus
 * becomes a text row of type UPDATE_STATUS. Both paths end in createPreviousInteraction, which
 * copies the ids from the interaction, marks the sender as NPC, stamps the current time and adds
 * the character's profile picture.
 */
package com.minovex.pp.game;

import com.minovex.pp.character.AudioContent;
import com.minovex.pp.character.BranchOnInteger;
import com.minovex.pp.character.IMediaContentVisitor;
import com.minovex.pp.character.INpcInteractionVisitor;
import com.minovex.pp.character.IfBool;
import com.minovex.pp.character.ImageContent;
import com.minovex.pp.character.IncrementInteger;
import com.minovex.pp.character.Interaction;
import com.minovex.pp.character.NpcInteraction;
import com.minovex.pp.character.NpcMessage;
import com.minovex.pp.character.SetBooleanVariable;
import com.minovex.pp.character.SetIntegerVariable;
import com.minovex.pp.character.TextContent;
import com.minovex.pp.character.UpdateName;
import com.minovex.pp.character.UpdateProfilePic;
import com.minovex.pp.character.UpdateStatus;
import com.minovex.pp.character.VideoContent;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.room.PreviousInteractionFactory;

/**
 * Transforms an NpcInteraction into a PreviousInteraction.
 *
 */
public class NpcInteractionToPreviousInteraction implements INpcInteractionVisitor<PreviousInteractionFactory> {

    /**
     * Only its profile_pic field is read, and only when a row is built, so a picture changed after
     * construction is still picked up.
     */
    private PhoneyCharacter phoneyCharacter;

    public NpcInteractionToPreviousInteraction(final PhoneyCharacter phoneyCharacter) {
        this.phoneyCharacter = phoneyCharacter;
    }

    @Override
    public PreviousInteractionFactory visit(final NpcMessage interaction) {
        // Each media kind maps to the matching content type with its content string unchanged; for
        // example an ImageContent becomes a MESSAGE row with content type IMAGE.
        return interaction.getMessageContent().accept(new IMediaContentVisitor<PreviousInteractionFactory>() {
            @Override
            public PreviousInteractionFactory visit(final TextContent textContent) {
                return createPreviousInteraction(interaction, NpcInteraction.NpcInteractionType.MESSAGE, textContent.getContent(), Interaction.ContentType.TEXT);
            }

            @Override
            public PreviousInteractionFactory visit(final AudioContent audioContent) {
                return createPreviousInteraction(interaction, NpcInteraction.NpcInteractionType.MESSAGE, audioContent.getContent(), Interaction.ContentType.AUDIO);
            }

            @Override
            public PreviousInteractionFactory visit(final ImageContent imageContent) {
                return createPreviousInteraction(interaction, NpcInteraction.NpcInteractionType.MESSAGE, imageContent.getContent(), Interaction.ContentType.IMAGE);
            }

            @Override
            public PreviousInteractionFactory visit(final VideoContent videoContent) {
                return createPreviousInteraction(interaction, NpcInteraction.NpcInteractionType.MESSAGE, videoContent.getContent(), Interaction.ContentType.VIDEO);
            }
        });
    }

    @Override
    public PreviousInteractionFactory visit(final BranchOnInteger branchOnInteger) {
        // Null means no row; a caller that passes the result on to storage has to handle null for
        // all of these kinds.
        return null;
    }

    @Override
    public PreviousInteractionFactory visit(final IfBool ifBool) {
        return null;
    }

    @Override
    public PreviousInteractionFactory visit(final IncrementInteger incrementInteger) {
        return null;
    }

    @Override
    public PreviousInteractionFactory visit(final SetBooleanVariable setBooleanVariable) {
        return null;
    }

    @Override
    public PreviousInteractionFactory visit(final SetIntegerVariable setIntegerVariable) {
        return null;
    }

    @Override
    public PreviousInteractionFactory visit(final UpdateName updateName) {
        return null;
    }

    @Override
    public PreviousInteractionFactory visit(final UpdateProfilePic updateProfilePic) {
        return null;
    }

    @Override
    public PreviousInteractionFactory visit(final UpdateStatus updateStatus) {
        // The status text is stored as TEXT content, and the UPDATE_STATUS type is what tells it
        // apart from an ordinary text message.
        return createPreviousInteraction(updateStatus, NpcInteraction.NpcInteractionType.UPDATE_STATUS, updateStatus.getContent(), Interaction.ContentType.TEXT);
    }

    /**
     * The character, conversation and interaction ids come from the interaction itself. The
     * timestamp is System.currentTimeMillis() at conversion time, in milliseconds since the epoch,
     * rather than any time carried by the interaction. The profile picture is read from the stored
     * character on each call.
     */
    private PreviousInteractionFactory createPreviousInteraction(final NpcInteraction interaction, final NpcInteraction.NpcInteractionType interactionType, final String content, final Interaction.ContentType contentType) {
        return new PreviousInteractionFactory(
                interaction.getCharacterId(),
                interaction.getConversationId(),
                interaction.getInteractionId(),
                Interaction.Sender.NPC,
                content,
                contentType,
                interactionType,
                System.currentTimeMillis(),
                false,
                phoneyCharacter.profile_pic);
    }
}
