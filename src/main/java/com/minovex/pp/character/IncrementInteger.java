/*
 * Parses an NPC step whose JSON content names an integer variable and an int amount, and exposes
 * both through getters and a visitor.
 */
package com.minovex.pp.character;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class IncrementInteger extends NpcInteraction {
    private String mName;
    private int mValue;

    public IncrementInteger(String characterId, String conversationId, String interactionId, String content, String nextInteractionId, String triggerRange, String triggerOffset, boolean repeatable) {
        super(characterId, conversationId, interactionId, content, nextInteractionId, triggerRange, triggerOffset, repeatable);

        // A JSON error is logged, not thrown. If "name" parsed but "value" did not, the name is
        // set and the amount stays at its default of 0.
        try {
            JSONObject jsonObject = new JSONObject(content);
            mName = jsonObject.getString("name");
            mValue = jsonObject.getInt("value");

        } catch (JSONException e) {
            Timber.e(e, "Failed to parse content = %s", content);
        }

    }

    public String getName() {
        return mName;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public <T> T accept(INpcInteractionVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
