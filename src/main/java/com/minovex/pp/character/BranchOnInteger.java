/*
 * Parses a branching step's JSON content into a predicate string and two target interaction ids,
 * and hands itself to an INpcInteractionVisitor through double dispatch.
 */
package com.minovex.pp.character;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BranchOnInteger extends NpcInteraction {
    private String mPredicate;
    private String mTrueInteractionId;
    private String mFalseInteractionId;

    public BranchOnInteger(String characterId, String conversationId, String interactionId, String content, String nextInteractionId, String triggerRange, String triggerOffset, boolean repeatable) {
        super(characterId, conversationId, interactionId, content, nextInteractionId, triggerRange, triggerOffset, repeatable);

        // The keys are read in order: predicate, then true id, then false id. If the content is
        // not valid JSON or a key is missing, the error is logged and not thrown. The failed field
        // and every field after it stay null.
        try {
            JSONObject jsonObject = new JSONObject(content);
            mPredicate = jsonObject.getString("predicate");
            mTrueInteractionId = jsonObject.getString("trueInteractionId");
            mFalseInteractionId = jsonObject.getString("falseInteractionId");

        } catch (JSONException e) {
            Timber.e(e, "Failed to parse content = %s", content);
        }
    }

    @Override
    public <T> T accept(INpcInteractionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public String getPredicate() {
        return mPredicate;
    }

    public String getTrueInteractionId() {
        return mTrueInteractionId;
    }

    public String getFalseInteractionId() {
        return mFalseInteractionId;
    }

}
