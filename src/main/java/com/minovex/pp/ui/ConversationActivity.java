/*
 * Hosts the conversation with one character and lets a player in a trial buy that character from a
 * button or a toolbar menu item. The character is read synchronously from the database in onCreate
 * and in the menu callbacks. Billing callbacks instead re-read it through getCharacter's
 * io-to-main observable, whose subscriptions are disposed in onDestroy. Two flags, iabSetupSuccess
 * and startedPurchaseFlow, decide whether the menu's buy item is enabled, and each change calls
 * supportInvalidateOptionsMenu so the menu is rebuilt from them. A successful or acknowledged
 * purchase marks the character purchased and hides the buy button and trial bubble.
 */
package com.minovex.pp.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.minovex.pp.R;
import com.minovex.pp.game.BillingHandler;
import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.util.Globals;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class ConversationActivity extends AppCompatActivity {

    private BillingHandler mBillingHandler;
    private String mCharacterId;
    /**
     * Set once SKU details arrive and never cleared, so a failed purchase leaves the menu item
     * able to re-enable.
     */
    private boolean iabSetupSuccess = false;
    /**
     * True from the buy tap until onPurchaseFailed resets it; while true, the menu buy item is
     * disabled and faded.
     */
    private boolean startedPurchaseFlow = false;
    private Button mBuyButton;
    private TextView mTrialBubble;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCharacterId = getIntent().getStringExtra(Globals.EXTRA_PLUSPLUS_CHARACTER_ID);
        // The lookup runs synchronously on the main thread, and the character must exist, because
        // configureView reads its name without a null check.
        PhoneyCharacter character = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao()
                .getCharacter(mCharacterId);

        setContentView(R.layout.conversation);
        configureView(character);
        // Opening the conversation marks every stored interaction for this character as read.
        markAllInteractionsAsRead();

        // The third callback, already owned, goes to onPurchaseCharacterSuccess, so a character
        // owned from an earlier purchase unlocks in place.
        mBillingHandler = new BillingHandler(this,
                () -> onBillingSetupSuccess(),
                list -> onPurchasesUpdated(list),
                () -> onPurchaseCharacterSuccess(),
                () -> onPurchaseFailed(),
                () -> onAcknowledgePurchaseSuccess()
        );
        getLifecycle().addObserver(mBillingHandler);
    }

    private void configureView(PhoneyCharacter character) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> NavUtils.navigateUpFromSameTask(this));

        final LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.conversation_toolbar_profile, toolbar, false);

        // The profile view is added to the toolbar, and the default title is hidden below so only
        // the formatted name shows.
        toolbar.addView(view);
        ((TextView) findViewById(R.id.toolbar_profile_name))
                .setText(getString(R.string.conversation_title_format, character.name));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTrialBubble = findViewById(R.id.conversation_fragment_trial_buy_bubble);
        mBuyButton = findViewById(R.id.buy_button);
        mBuyButton.setText(getString(R.string.buy_button_with_name, character.name));
        // Stays disabled until onBillingSetupSuccess gets SKU details for the character.
        mBuyButton.setEnabled(false);
    }

    /**
     * All purchases are unlocked first. This screen only completes for an acknowledged purchase
     * matching the character's SKU, and an unacknowledged one waits for
     * onAcknowledgePurchaseSuccess.
     */
    private void onPurchasesUpdated(List<Purchase> purchases) {
        PhoneyCharacter.unlockCharacters(purchases);

        getCharacter(character -> {
            for (Purchase purchase : purchases) {
                if (purchase.isAcknowledged() && purchase.getSku().equals(character.sku)) {
                    onPurchaseCharacterSuccess();
                }
            }
        });
    }

    private void onBillingSetupSuccess() {
        getCharacter(character -> {
            mBillingHandler.querySkuDetailsAsync(character.sku, skuDetails -> {
                if (skuDetails != null) {
                    iabSetupSuccess = true;
                    // Invalidation makes the menu pick up the new flag, so the buy item becomes
                    // enabled and fully opaque.
                    supportInvalidateOptionsMenu();
                    mBuyButton.setEnabled(true);
                    mBuyButton.setText(getString(R.string.buy_button_with_price, character.name, skuDetails.getPrice()));
                }
            });
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Invalidation rebuilds the menu, so the trial or regular menu resource is re-chosen from
        // the stored character after every flag change.
        boolean inTrial = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao()
                .getCharacter(mCharacterId).inTrial();

        int menuId = inTrial ? R.menu.conversation_trial_actions : R.menu.conversation_actions;

        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(menuId, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean inTrial = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao()
                .getCharacter(mCharacterId).inTrial();

        if (inTrial) {
            MenuItem buyItem = menu.findItem(R.id.action_buy_character);
            Drawable unlockIcon = ContextCompat.getDrawable(this, R.drawable.ic_unlock);
            // The item is enabled only with SKU details loaded and no flow running. Right after a
            // tap, startedPurchaseFlow is true, so the item is disabled and dimmed.
            boolean buyEnabled = iabSetupSuccess && !startedPurchaseFlow;
            if (!buyEnabled) {
                final int ALPHA_LEVEL_LOCKED = 100;
                // mutate gives this icon its own state, so lowering alpha to 100 of 255 does not
                // dim other users of the same drawable.
                unlockIcon.mutate().setAlpha(ALPHA_LEVEL_LOCKED);
            }

            buyItem.setIcon(unlockIcon);
            // The trial menu must contain action_buy_character, because findItem returns null for
            // a missing id.
            buyItem.setEnabled(buyEnabled);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the buy item is handled here; every other item goes to the default handling.
        if (itemId != R.id.action_buy_character) {
            return super.onOptionsItemSelected(item);
        }
        // null is fine because buyCharacter never reads its view argument.
        buyCharacter(null);
        return true;
    }

    /**
     * Both entry points are disabled before billing opens: the button directly, and the menu item
     * through the flag and invalidation.
     */
    private void onStartPurchaseFlow() {
        mBuyButton.setEnabled(false);
        startedPurchaseFlow = true;
        supportInvalidateOptionsMenu();
    }

    /**
     * Marks the stored character purchased, then rebuilds the menu and hides both purchase
     * prompts.
     */
    private void onPurchaseCharacterSuccess() {
        Timber.d("purchaseCharacter() mCharacterId = %s", mCharacterId);
        GirlfriendPlusDatabase.getInstance().phoneyCharacterDao()
                .getCharacter(mCharacterId).purchase();
        supportInvalidateOptionsMenu();
        mBuyButton.setVisibility(View.GONE);
        mTrialBubble.setVisibility(View.GONE);
    }

    public void showProfilePic(View v) {
        PhoneyCharacter character = GirlfriendPlusDatabase.getInstance().phoneyCharacterDao()
                .getCharacter(mCharacterId);
        startActivity(ImageViewerActivity.createUrlIntent(this, character.createAssetUrl(character.profile_pic)));
    }

    private void markAllInteractionsAsRead() {
        // Runs synchronously on the main thread during onCreate.
        GirlfriendPlusDatabase.getInstance().interactionHistoryDao().markAllAsRead(mCharacterId);
    }

    private void getCharacter(Consumer<PhoneyCharacter> consumer) {
        mDisposables.add(GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getObservableCharacter(mCharacterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer));
    }

    /**
     * A character still loading when the screen goes is dropped, so its consumer does not touch
     * the destroyed views.
     */
    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }

    /**
     * Takes a View only so its signature matches a click handler; the menu path passes null.
     */
    public void buyCharacter(View view) {
        getCharacter(character -> {
            // Buy controls are disabled before the billing flow is launched, so repeated taps
            // cannot queue a second flow.
            onStartPurchaseFlow();
            launchPurchaseFlow(character.sku);
        });
    }

    private void launchPurchaseFlow(String sku) {
        mBillingHandler.launchBillingFlow(sku);
    }

    /**
     * Re-enables both entry points. iabSetupSuccess is left as it is, so the menu item comes back
     * enabled if details had loaded.
     */
    private void onPurchaseFailed() {
        mBuyButton.setEnabled(true);
        startedPurchaseFlow = false;
        supportInvalidateOptionsMenu();
    }

    /**
     * Acknowledgment completes the purchase exactly like a direct success.
     */
    private void onAcknowledgePurchaseSuccess() {
        onPurchaseCharacterSuccess();
    }
}
