/*
 * Represents an NPC interaction whose unparsed content is status text; accept dispatches it to the
 * visitor's UpdateStatus overload, and toString shows id, text and next interaction.
 */
package com.minovex.pp.character;

public class UpdateStatus extends NpcInteraction {

  public UpdateStatus(String characterId, String conversationId, String interactionId,
                         String content, String nextInteractionId, String triggerRange,
                         String triggerOffset, boolean repeatable) {
    super(characterId, conversationId, interactionId, content, nextInteractionId, triggerRange,
        triggerOffset, repeatable);
  }

  @Override public <T> T accept(INpcInteractionVisitor<T> visitor) {
    return visitor.visit(this);
  }

  /**
   * The quotes mark where the text begins and ends, so an empty status prints as text="".
   */
  @Override public String toString() {
    return String.format("[UpdateStatus id=%s text=\"%s\" nextInteractionId=%s]",
        getInteractionId(), getContent(), getNextInteractionId());
  }
}
