/*
 * Holds a conditional NPC step parsed from JSON content: a variable name plus the interaction ids
 * to follow when it is true or false.
 */
package com.minovex.pp.character;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class IfBool extends NpcInteraction {
    /**
     * These fields are package-private, unlike in the sibling classes, so code in the same package
     * can read them directly.
     */
    String mName;
    String mTrueInteractionId;
    String mFalseInteractionId;

    public IfBool(String characterId, String conversationId, String interactionId, String content, String nextInteractionId, String triggerRange, String triggerOffset, boolean repeatable) {
        super(characterId, conversationId, interactionId, content, nextInteractionId, triggerRange, triggerOffset, repeatable);

        // The keys are read in order: name, then true id, then false id. A JSON error is logged,
        // not thrown, and leaves the failed field and all later ones null.
        try {
            JSONObject jsonObject = new JSONObject(content);
            mName = jsonObject.getString("name");
            mTrueInteractionId = jsonObject.getString("trueInteractionId");
            mFalseInteractionId = jsonObject.getString("falseInteractionId");

        } catch (JSONException e) {
            Timber.e(e, "Failed to parse content = %s", content);
        }

    }

    public String getName() {
        return mName;
    }

    public String getTrueInteractionId() {
        return mTrueInteractionId;
    }

    public String getFalseInteractionId() {
        return mFalseInteractionId;
    }

    @Override
    public <T> T accept(INpcInteractionVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
