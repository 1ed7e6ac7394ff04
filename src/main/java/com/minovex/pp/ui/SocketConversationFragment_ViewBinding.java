/*
 * Fills the fragment's six view fields by looking up each id in the inflated root view and
 * checking its type, and unbind later sets the same fields back to null. The lookup helper raises
 * an error naming the field when a view is missing, so a layout without one of these ids fails at
 * bind time.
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

public class SocketConversationFragment_ViewBinding implements Unbinder {
  private SocketConversationFragment target;

  public SocketConversationFragment_ViewBinding(SocketConversationFragment target, View source) {
    this.target = target;

    // Each lookup uses the same id as the matching @BindView annotation in the fragment.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.beCoolBubble = Utils.findRequiredViewAsType(source, R.id.conversation_fragment_be_cool_bubble, "field 'beCoolBubble'", TextView.class);
    target.buyButton = Utils.findRequiredViewAsType(source, R.id.buy_button, "field 'buyButton'", Button.class);
    target.mPlayerResponsesView = Utils.findRequiredViewAsType(source, R.id.conversation_fragment_player_responses_view, "field 'mPlayerResponsesView'", LinearLayout.class);
    target.trialBuyBubble = Utils.findRequiredViewAsType(source, R.id.conversation_fragment_trial_buy_bubble, "field 'trialBuyBubble'", TextView.class);
    target.conversationFinishedBubble = Utils.findRequiredViewAsType(source, R.id.conversation_fragment_conversation_finished_bubble, "field 'conversationFinishedBubble'", TextView.class);
  }

  @Override
  public void unbind() {
    SocketConversationFragment target = this.target;
    // unbind works once; target is cleared just below, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.beCoolBubble = null;
    target.buyButton = null;
    target.mPlayerResponsesView = null;
    target.trialBuyBubble = null;
    target.conversationFinishedBubble = null;
  }
}
