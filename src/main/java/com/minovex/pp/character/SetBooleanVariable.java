/*
 * Represents an NPC interaction whose content is a JSON object with "type", "name" and boolean
 * "value" keys, parsed once in the constructor after the base class stores the raw content; a
 * visitor reaches it through accept.
 */
package com.minovex.pp.character;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SetBooleanVariable extends NpcInteraction {

  public static String BOOL = "bool";
  public static String INTEGER = "integer";

  private String mType;
  private String mName;
  private Boolean mValue;

  public SetBooleanVariable(String characterId, String conversationId, String interactionId,
                            String content, String nextInteractionId, String triggerRange,
                            String triggerOffset, boolean repeatable) {
    super(characterId, conversationId, interactionId, content, nextInteractionId, triggerRange,
        triggerOffset, repeatable);

    // Keys are read in order, so a missing "name" leaves mType set but mName and mValue null; the
    // error is only logged, never rethrown.
    try {
      JSONObject jsonContent = new JSONObject(content);
      mType = jsonContent.getString("type");
      mName = jsonContent.getString("name");
      mValue = jsonContent.getBoolean("value");
    } catch (JSONException e) {
      Timber.e(e, "Failed to parse content = %s", content);
    }
  }

  public String getType() {
    return mType;
  }

  public String getName() {
    return mName;
  }

  public Boolean getValue() {
    return mValue;
  }

  @Override public <T> T accept(INpcInteractionVisitor<T> visitor) {
    return visitor.visit(this);
  }

}
