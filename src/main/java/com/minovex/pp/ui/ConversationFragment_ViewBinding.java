/*
 * Connects the fragment's six view fields to views in an inflated layout and clears them again.
 * The constructor looks up each id under the given root view and names the field in the error if a
 * view is missing or of the wrong type; unbind sets every field to null.
 */
package com.minovex.pp.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minovex.pp.R;

public class ConversationFragment_ViewBinding implements Unbinder {
  private ConversationFragment target;

  public ConversationFragment_ViewBinding(ConversationFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time, not at first use, if the id is missing from the layout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.beCoolBubble = Utils.findRequiredViewAsType(source, R.id.conversation_fragment_be_cool_bubble, "field 'beCoolBubble'", TextView.class);
    target.buyButton = Utils.findRequiredViewAsType(source, R.id.buy_button, "field 'buyButton'", Button.class);
    target.playerResponsesView = Utils.findRequiredViewAsType(source, R.id.conversation_fragment_player_responses_view, "field 'playerResponsesView'", LinearLayout.class);
    target.trialBuyBubble = Utils.findRequiredViewAsType(source, R.id.conversation_fragment_trial_buy_bubble, "field 'trialBuyBubble'", TextView.class);
    target.conversationFinishedBubble = Utils.findRequiredViewAsType(source, R.id.conversation_fragment_conversation_finished_bubble, "field 'conversationFinishedBubble'", TextView.class);
  }

  @Override
  public void unbind() {
    ConversationFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.beCoolBubble = null;
    target.buyButton = null;
    target.playerResponsesView = null;
    target.trialBuyBubble = null;
    target.conversationFinishedBubble = null;
  }
}
