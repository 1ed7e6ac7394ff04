/*
 * Represents an NPC interaction whose JSON content supplies a "type", a "name" and an integer
 * "value", read in the constructor and exposed through getters; accept hands it to the visitor
 * overload for this class.
 */
package com.minovex.pp.character;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SetIntegerVariable extends NpcInteraction {

  private String mType;
  private String mName;
  private int mValue;

  public SetIntegerVariable(String characterId, String conversationId, String interactionId,
                            String content, String nextInteractionId, String triggerRange,
                            String triggerOffset, boolean repeatable) {
    super(characterId, conversationId, interactionId, content, nextInteractionId, triggerRange,
        triggerOffset, repeatable);

    try {
      JSONObject jsonContent = new JSONObject(content);
      mType = jsonContent.getString("type");
      mName = jsonContent.getString("name");
      // Because mValue is a primitive, a failed parse leaves it at 0, which getValue cannot tell
      // apart from a real zero.
      mValue = jsonContent.getInt("value");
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

  public int getValue() {
    return mValue;
  }

  @Override public <T> T accept(INpcInteractionVisitor<T> visitor) {
    return visitor.visit(this);
  }

}
