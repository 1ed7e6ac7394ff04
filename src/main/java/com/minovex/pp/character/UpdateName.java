package com.minovex.pp.character;

/**
 * Nothing is parsed here. The content string goes to the base class unchanged.
 */
public class UpdateName extends NpcInteraction {

  /**
   * isPlayerChoice fills the same slot the sibling classes call asPill.
   */
  public UpdateName(String interactionId, String characterId, String interactionType,
                         String content, String nextInteractionId, String choiceLabel,
                         String requiredFlag, boolean isPlayerChoice) {
    super(interactionId, characterId, interactionType, content, nextInteractionId, choiceLabel,
        requiredFlag, isPlayerChoice);
  }

  @Override public <T> T accept(INpcInteractionVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
