/*
 * Runs the chat screen for one websocket story and sells the character from inside it when the
 * story is in a trial. The room arrives from the socket's per-story subject after a snapshot
 * request, and every emission passes through onRoomChange. The first emission builds the toolbar.
 * The buy button needs both the room and the billing SKU details, which arrive asynchronously in
 * either order, so both paths call tryEnableBuyButton. The options menu depends on the room's
 * trial state and the purchase flag, so it is invalidated whenever either changes.
 */
package com.minovex.pp.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.minovex.pp.PPApplication;
import com.minovex.pp.PlelariousWebSocket;
import com.minovex.pp.R;
import com.minovex.pp.game.BillingHandler;
import com.minovex.pp.model.websocket.StoryState;
import com.minovex.pp.model.websocket.UIChatRoom;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.util.Globals;
import com.squareup.picasso.Picasso;

import java.util.List;

import timber.log.Timber;

public class SocketConversationActivity extends AppCompatActivity {
  private Button mBuyButton;
  private String mStoryId;
  private BillingHandler mBillingHandler;
  private PlelariousWebSocket mSocket;
  private UIChatRoom mRoom;
  /**
   * True from a buy tap until a purchase failure. While true, the menu's buy action is disabled.
   */
  private boolean startedPurchaseFlow = false;
  private String mSku;
  /**
   * Null until the billing query returns. The price shown on the button comes from it.
   */
  private SkuDetails mSkuDetails;
  private TextView mTrialBubble;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.socket_conversation);

    mSocket = ((PPApplication)getApplication()).socket;
    Intent intent = getIntent();
    mStoryId = intent.getStringExtra(Globals.EXTRA_PLUSPLUS_STORY_ID);
    mSku = intent.getStringExtra(Globals.EXTRA_PLUSPLUS_SKU);

    mTrialBubble = findViewById(R.id.conversation_fragment_trial_buy_bubble);
    mBuyButton = findViewById(R.id.buy_button);

    // Subscribes to this story's room before requesting a snapshot, and every result is handled by
    // onRoomChange.
    mSocket.createOrGetRoomSubject(mStoryId).observe(this, this::onRoomChange);
    mSocket.getRoomSnapshot(mStoryId);
    mBillingHandler = new BillingHandler(
        this,
        this::onBillingSetupSuccess,
        this::onPurchasesUpdated,
        this::onAlreadyOwned,
        this::onPurchaseFailed,
        this::onAcknowledgePurchaseSuccess);

    getLifecycle().addObserver(mBillingHandler);
  }

  private void onRoomChange(UIChatRoom room) {
    // mRoom is null only before the first emission, so the toolbar is built once.
    if (mRoom == null) {
      onFirstLoadRoom(room);
    }
    mRoom = room;
    // Called after mRoom is set, since tryEnableBuyButton needs a room.
    tryEnableBuyButton();
    if (mRoom.storyState == StoryState.UNLOCKED) {
      // Rebuilds the menu so an unlocked room no longer gets the trial actions.
      supportInvalidateOptionsMenu();
      mBuyButton.setVisibility(View.GONE);
      mTrialBubble.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The trial menu carries the buy action, and the regular menu is used otherwise.
    int optionsMenu = mRoom.inTrial() ? R.menu.conversation_trial_actions : R.menu.conversation_actions;
    MenuInflater inflater = new MenuInflater(this);
    inflater.inflate(optionsMenu, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    if (mRoom.inTrial()) {
      MenuItem buyCharacterAction = menu.findItem(R.id.action_buy_character);
      Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_unlock);
      // Example: once details are loaded and no purchase has started, the action is enabled.
      // Otherwise the icon is dimmed to alpha 100 of 255, and mutate keeps that change off other
      // users of the same drawable.
      boolean enabled = mSkuDetails != null && !startedPurchaseFlow;
      if (!enabled) {
        icon.mutate().setAlpha(100);
      }
      buyCharacterAction.setIcon(icon);
      buyCharacterAction.setEnabled(enabled);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_buy_character) {
      // buyCharacter ignores its View argument, so null is passed.
      buyCharacter(null);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  private void onFirstLoadRoom(UIChatRoom chatRoom) {
    Timber.d("configureView() chatRoom.roomName = %s", chatRoom.roomName);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(v -> NavUtils.navigateUpFromSameTask(this));
    // Inflated without attaching so the toolbar itself can add it. The lookups below then find its
    // name and picture views.
    View profileView = getLayoutInflater().inflate(R.layout.conversation_toolbar_profile, toolbar, false);
    toolbar.addView(profileView);

    TextView title = findViewById(R.id.toolbar_profile_name);
    title.setText(getString(R.string.conversation_title_format, chatRoom.roomName));

    ImageView imageView = findViewById(R.id.toolbar_profile_picture);

    Picasso.get().load(chatRoom.roomPicture).into(imageView);

    setSupportActionBar(toolbar);
    // The custom profile view replaces the default title.
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    mBuyButton.setText(getString(R.string.buy_button_with_name, chatRoom.roomName));
    mBuyButton.setEnabled(false);

    // Only unlocked or trial rooms are reported to the socket as started.
    if (chatRoom.storyState == StoryState.UNLOCKED || chatRoom.storyState == StoryState.CAN_TRIAL) {
      mSocket.createStartedStory(mStoryId);
    }
  }

  public void buyCharacter(View view) {
    onStartPurchaseFlow();
    // Buys the SKU passed in the intent.
    launchPurchaseFlow(mSku);
  }

  private void onStartPurchaseFlow() {
    mBuyButton.setEnabled(false);
    startedPurchaseFlow = true;
    supportInvalidateOptionsMenu();
  }

  private void launchPurchaseFlow(String skuString) {
    mBillingHandler.launchBillingFlow(skuString);
  }

  public void showProfilePic(View view) {
    if (mRoom != null) {
      Intent imageViewerIntent = ImageViewerActivity.createUrlIntent(this, mRoom.roomPicture);
      startActivity(imageViewerIntent);
    }
  }

  private void onPurchasesUpdated(List<Purchase> purchases) {
    // Every reported purchase is passed to unlockCharacters before this story's own purchase is
    // checked.
    PhoneyCharacter.unlockCharacters(purchases);

    // Once this story's purchase is acknowledged, record it as bought.
    for (Purchase purchase : purchases) {
      if (purchase.isAcknowledged() && purchase.getSku().equals(mSku)) {
        // An acknowledged purchase of this story's SKU is reported to the socket as bought.
        onAcknowledgePurchaseSuccess();
      }
    }
  }

  private void onBillingSetupSuccess() {
    mBillingHandler.querySkuDetailsAsync(
        mSku,
        skuDetails -> {
          // May be null, and tryEnableBuyButton then leaves the button disabled.
          mSkuDetails = skuDetails;
          tryEnableBuyButton();
        });
  }

  private void tryEnableBuyButton() {
    // Example: if the SKU details come back before the first room, nothing happens here. The next
    // onRoomChange enables the button.
    if (mSkuDetails != null && mRoom != null) {
      supportInvalidateOptionsMenu();
      mBuyButton.setEnabled(true);
      // Replaces the name-only label set on first load with one that includes the price.
      mBuyButton.setText(getString(R.string.buy_button_with_price, mRoom.roomName, mSkuDetails.getPrice()));
    }
  }

  private void onAlreadyOwned() {
    // Owning the SKU already is handled the same as a newly acknowledged purchase.
    onAcknowledgePurchaseSuccess();
  }

  private void onPurchaseFailed() {
    mBuyButton.setEnabled(true);
    // Clearing the flag and invalidating the menu re-enables the menu's buy action.
    startedPurchaseFlow = false;
    supportInvalidateOptionsMenu();
  }

  private void onAcknowledgePurchaseSuccess() {
    mSocket.createBoughtStory(mStoryId);
  }
}
