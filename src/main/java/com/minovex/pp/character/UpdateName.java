/*
 * Represents an NPC interaction that keeps its content unparsed in the base class; accept hands
 * this instance to the visitor's UpdateName overload, which decides how the content is used.
 */
package com.minovex.pp.character;

public class UpdateName extends NpcInteraction {

  public UpdateName(String characterId, String conversationId, String interactionId,
                         String content, String nextInteractionId, String triggerRange,
                         String triggerOffset, boolean repeatable) {
    super(characterId, conversationId, interactionId, content, nextInteractionId, triggerRange,
        triggerOffset, repeatable);
  }

  @Override public <T> T accept(INpcInteractionVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
