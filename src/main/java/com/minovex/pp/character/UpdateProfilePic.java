/*
 * Represents an NPC interaction whose raw content is treated as a file name, stored unparsed by
 * the base class and routed by accept to the visitor's UpdateProfilePic overload.
 */
package com.minovex.pp.character;

public class UpdateProfilePic extends NpcInteraction {

  public UpdateProfilePic(String characterId, String conversationId, String interactionId,
                         String content, String nextInteractionId, String triggerRange,
                         String triggerOffset, boolean repeatable) {
    super(characterId, conversationId, interactionId, content, nextInteractionId, triggerRange,
        triggerOffset, repeatable);
  }

  @Override public <T> T accept(INpcInteractionVisitor<T> visitor) {
    return visitor.visit(this);
  }

  /**
   * Quotes the content so empty or space-padded names stay visible in logs.
   */
  @Override public String toString() {
    return String.format("[UpdateProfilePic id=%s filename=\"%s\" nextInteractionId=%s]",
        getInteractionId(), getContent(), getNextInteractionId());
  }
}
