/*
 * Shows the biography of one websocket story with a buy button and, for trialable stories, a trial
 * button. The story id and SKU come from intent extras, and the UIConversation is looked up in the
 * socket's current list. It is looked up again each time the socket's conversations LiveData
 * emits. Once the story is UNLOCKED, the activity opens SocketConversationActivity and finishes.
 * BillingHandler callbacks handle the rest: setup loads the price and enables buying, a failure
 * re-enables the buttons, and an owned or acknowledged purchase is reported to the socket.
 */
package com.minovex.pp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.minovex.pp.PPApplication;
import com.minovex.pp.PlelariousWebSocket;
import com.minovex.pp.R;
import com.minovex.pp.game.BillingHandler;
import com.minovex.pp.model.websocket.StoryState;
import com.minovex.pp.model.websocket.UIConversation;
import com.minovex.pp.util.Globals;
import com.squareup.picasso.Picasso;

import java.util.List;

import timber.log.Timber;

public class SocketBiographyActivity extends AppCompatActivity {
  private String mStoryId;
  private String mSku;
  private Button mBuyButton;
  private Button mTrialButton;
  private BillingHandler mBillingHandler;
  private UIConversation mConversation;
  private PlelariousWebSocket mSocket;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.biography);

    Intent intent = getIntent();
    mStoryId = intent.getStringExtra(Globals.EXTRA_PLUSPLUS_STORY_ID);
    mSku = intent.getStringExtra(Globals.EXTRA_PLUSPLUS_SKU);
    mBuyButton = findViewById(R.id.buy_button);
    mTrialButton = findViewById(R.id.biography_trial_button);
    mBillingHandler = new BillingHandler(
        this,
        this::onBillingSetupSuccess,
        this::onPurchasesUpdated,
        this::onAlreadyOwned,
        this::onPurchaseFailed,
        this::onAcknowledgePurchaseResponse);

    // The billing handler receives this activity's lifecycle events.
    getLifecycle().addObserver(mBillingHandler);

    mSocket = ((PPApplication)getApplication()).socket;
    // Throws unless the socket already holds a conversation with this story id.
    mConversation = getConversation();

    ImageView profilePictureView = findViewById(R.id.Biography_ProfilePicture);
    Picasso.get().load(mConversation.profilePicture).into(profilePictureView);
    profilePictureView.setOnClickListener(v -> {
      Intent imageViewerIntent = ImageViewerActivity.createUrlIntent(this, mConversation.profilePicture);
      startActivity(imageViewerIntent);
    });
    TextView name = findViewById(R.id.Biography_Name);
    name.setText(mConversation.name);
    TextView biography = findViewById(R.id.Biography_Biography);
    biography.setText(mConversation.biography);
    mBuyButton.setText(getString(R.string.buy_button_with_name, mConversation.name));
    // Stays disabled until billing setup returns SKU details with a price.
    mBuyButton.setEnabled(false);

    // Only CAN_TRIAL makes the trial button visible here.
    if (mConversation.storyState == StoryState.CAN_TRIAL) {
      mTrialButton.setVisibility(View.VISIBLE);
    }

    // The emitted list is ignored and the conversation is looked up again in the socket's backing
    // list.
    mSocket.conversations.observe(this, chatRooms -> {

      mConversation = getConversation();

      // Any update that shows the story as unlocked, for example after a purchase, leaves this
      // screen for the conversation.
      if (mConversation.storyState == StoryState.UNLOCKED) {
        launchConversation();
      }
    });
  }

  /**
   * Linear search that returns the first conversation whose story id matches, and throws if none
   * does.
   */
  private UIConversation getConversation() {
    for (int i = 0; i < mSocket._conversations.size(); i++) {
      UIConversation conversation = mSocket._conversations.get(i);
      if(conversation.storyId.equals(mStoryId)) {
        return conversation;
      }
    }
    throw new RuntimeException("Failed to find Conversation for storyId = " + mStoryId);
  }

  /**
   * Undoes the disabling done in buyCharacter so the user can try again.
   */
  private void onPurchaseFailed() {
    mBuyButton.setEnabled(true);
    mTrialButton.setEnabled(true);
  }

  /**
   * Takes a View so it can serve as a click handler. A trial needs no billing and opens the
   * conversation directly.
   */
  public void trialCharacter(View view) {
    launchConversation();
  }

  private void launchConversation() {
    Intent conversationIntent = new Intent(this, SocketConversationActivity.class);
    conversationIntent.putExtra(Globals.EXTRA_PLUSPLUS_STORY_ID, mConversation.storyId);
    conversationIntent.putExtra(Globals.EXTRA_PLUSPLUS_SKU, mSku);
    startActivity(conversationIntent);
    // Finishing removes the biography from the back stack.
    finish();
  }

  public void buyCharacter(View view) {
    mBuyButton.setEnabled(false);
    mTrialButton.setEnabled(false);
    // Billing uses the conversation's SKU, while mSku is only passed on to the conversation
    // screen.
    mBillingHandler.launchBillingFlow(mConversation.sku);
  }

  private void onBillingSetupSuccess() {
    Timber.d("onBillingSetupSuccess()");
    mBillingHandler.querySkuDetailsAsync(
        mConversation.sku,
        skuDetails -> {
          // A null result leaves the buy button disabled with its name-only label.
          if (skuDetails != null) {
            mBuyButton.setEnabled(true);
            mBuyButton.setText(
                getString(R.string.buy_button_with_price, mConversation.name, skuDetails.getPrice()));
          }
        });
  }

  private void onAlreadyOwned() {
    Timber.d("onAlreadyOwned()");
    // Reports the purchase to the socket. If the socket then marks the story UNLOCKED, the
    // conversations observer opens the conversation.
    mSocket.createBoughtStory(mStoryId);
  }

  private void onPurchasesUpdated(List<Purchase> purchases) {
    Timber.d("onPurchasesUpdated()");
    for (Purchase purchase : purchases) {
      // Only acknowledged purchases of this story's SKU open the conversation.
      if (purchase.isAcknowledged() && purchase.getSku().equals(mConversation.sku)) {
        launchConversation();
      }
    }
  }

  private void onAcknowledgePurchaseResponse() {
    // An acknowledged purchase is reported the same way as an owned one.
    onAlreadyOwned();
  }
}
