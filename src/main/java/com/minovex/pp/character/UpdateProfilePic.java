package com.minovex.pp.character;

/**
 * Content is kept unparsed. toString labels it as the filename.
 */
public class UpdateProfilePic extends NpcInteraction {

  public UpdateProfilePic(String interactionId, String characterId, String interactionType,
                         String content, String nextInteractionId, String choiceLabel,
                         String requiredFlag, boolean asPill) {
    super(interactionId, characterId, interactionType, content, nextInteractionId, choiceLabel,
        requiredFlag, asPill);
  }

  @Override public <T> T accept(INpcInteractionVisitor<T> visitor) {
    return visitor.visit(this);
  }

  /**
   * Quoting the content keeps empty or space-padded values visible in logs.
   */
  @Override public String toString() {
    return String.format("[UpdateProfilePic id=%s filename=\"%s\" nextInteractionId=%s]",
        getInteractionId(), getContent(), getNextInteractionId());
  }
}
