/*
 * Maps an interaction to the integer view type that InteractionAdapter uses to choose a layout,
 * using double dispatch. The outer visit separates player messages from NPC interactions. NPC
 * interactions go to the inner visitor, and NPC messages dispatch once more on their media
 * content. Kinds with no row of their own either throw UnsupportedOperationException or, for the
 * two integer operations, return null.
 */
package com.minovex.pp.ui;

import com.minovex.pp.character.AudioContent;
import com.minovex.pp.character.BranchOnInteger;
import com.minovex.pp.character.IMediaContentVisitor;
import com.minovex.pp.character.INpcInteractionVisitor;
import com.minovex.pp.character.IfBool;
import com.minovex.pp.character.ImageContent;
import com.minovex.pp.character.IncrementInteger;
import com.minovex.pp.character.InteractionVisitor;
import com.minovex.pp.character.NpcInteraction;
import com.minovex.pp.character.NpcMessage;
import com.minovex.pp.character.PlayerMessage;
import com.minovex.pp.character.PlayerMessages;
import com.minovex.pp.character.SetBooleanVariable;
import com.minovex.pp.character.SetIntegerVariable;
import com.minovex.pp.character.TextContent;
import com.minovex.pp.character.UpdateName;
import com.minovex.pp.character.UpdateProfilePic;
import com.minovex.pp.character.UpdateStatus;
import com.minovex.pp.character.VideoContent;

import org.jetbrains.annotations.NotNull;

public class InteractionViewTypeVisitor implements InteractionVisitor<Integer> {
    /**
     * These codes are RecyclerView view types; they must stay distinct, since the adapter picks
     * and recycles holders by them.
     */
    public static final int INTERACTION_PLAYER_MESSAGE = 1;
    public static final int INTERACTION_NPC_TEXT_MESSAGE = 2;
    public static final int INTERACTION_NPC_AUDIO_MESSAGE = 3;
    public static final int INTERACTION_NPC_PICTURE_MESSAGE = 4;
    public static final int INTERACTION_NPC_UPDATE_PRO_PIC = 5;
    public static final int INTERACTION_NPC_UPDATE_STATUS = 6;
    public static final int INTERACTION_NPC_VIDEO_MESSAGE = 7;

    /**
     * The inner visitor keeps no state, so one instance serves every call.
     */
    private NpcInteractionViewTypeVisitor mNpcInteractionViewTypeVisitor = new NpcInteractionViewTypeVisitor();

    private class NpcInteractionViewTypeVisitor implements INpcInteractionVisitor<Integer> {
        @Override
        public Integer visit(@NotNull NpcMessage npcMessage) {
            // A second dispatch on the message content gives text, audio, image and video each
            // their own code.
            return npcMessage.getMessageContent().accept(new IMediaContentVisitor<Integer>() {
                @Override
                public Integer visit(@NotNull TextContent textContent) {
                    return INTERACTION_NPC_TEXT_MESSAGE;
                }

                @Override
                public Integer visit(@NotNull AudioContent audioContent) {
                    return INTERACTION_NPC_AUDIO_MESSAGE;
                }

                @Override
                public Integer visit(@NotNull ImageContent imageContent) {
                    return INTERACTION_NPC_PICTURE_MESSAGE;
                }

                @Override
                public Integer visit(@NotNull VideoContent videoContent) {
                    return INTERACTION_NPC_VIDEO_MESSAGE;
                }
            });
        }

        @Override
        public Integer visit(@NotNull SetBooleanVariable setBooleanVariable) {
            // State-changing and control-flow interactions have no visual form here, so they
            // reject rendering by throwing.
            throw new UnsupportedOperationException("InteractionViewTypeVisitor cannot render an SetBooleanVariable interaction");
        }

        @Override
        public Integer visit(@NotNull IfBool ifBool) {
            throw new UnsupportedOperationException("InteractionViewTypeVisitor cannot render an IfBool interaction");
        }

        @Override
        public Integer visit(@NotNull UpdateName updateName) {
            throw new UnsupportedOperationException("InteractionViewTypeVisitor cannot render an UpdateName interaction");
        }

        @Override
        public Integer visit(@NotNull UpdateProfilePic updateProfilePic) {
            return INTERACTION_NPC_UPDATE_PRO_PIC;
        }

        @Override
        public Integer visit(@NotNull UpdateStatus updateStatus) {
            // Status updates map to their own bubble layout in InteractionAdapter.
            return INTERACTION_NPC_UPDATE_STATUS;
        }

        @Override
        public Integer visit(@NotNull SetIntegerVariable setIntegerVariable) {
            throw new UnsupportedOperationException("InteractionViewTypeVisitor cannot render an SetIntegerVariable interaction");
        }

        @Override
        public Integer visit(@NotNull BranchOnInteger branchOnInteger) {
            // Returns null rather than a code or an exception, unlike the other non-message kinds.
            return null;
        }

        @Override
        public Integer visit(@NotNull IncrementInteger incrementInteger) {
            return null;
        }
    }

    @Override
    public Integer visit(@NotNull NpcInteraction npcInteraction) {
        // Hands NPC interactions to the inner visitor, so the NPC-specific subtypes are told apart
        // there.
        return npcInteraction.accept(mNpcInteractionViewTypeVisitor);
    }

    @Override
    public Integer visit(@NotNull PlayerMessage playerMessage) {
        return INTERACTION_PLAYER_MESSAGE;
    }

    @Override
    public Integer visit(@NotNull PlayerMessages playerMessage) {
        // A PlayerMessages group is rejected; only a single PlayerMessage maps to a code.
        throw new UnsupportedOperationException("InteractionRenderer cannot render a PlayerMessages interaction");
    }
}
