/*
 * Shows one character's biography with buy and trial buttons and routes billing results from a
 * BillingHandler back into this screen. Each action re-reads the character through getCharacter,
 * which subscribes to a database observable on an io thread, delivers the character on the main
 * thread and keeps the subscription in mDisposables until onDestroy. The buy button stays disabled
 * until billing setup returns price details. An acknowledged matching purchase, an already-owned
 * result or an acknowledgment response opens the conversation and finishes this screen.
 */
package com.minovex.pp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class BiographyActivity extends AppCompatActivity {

    private Globals globals = new Globals();
    private BillingHandler mBillingHandler;
    private String mCharacterId;
    private String mSku;

    private Button mBuyButton;
    private Button mTrialButton;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biography);

        mCharacterId = getIntent().getStringExtra(Globals.EXTRA_PLUSPLUS_CHARACTER_ID);
        mSku = getIntent().getStringExtra(Globals.EXTRA_PLUSPLUS_SKU);

        mBuyButton = findViewById(R.id.buy_button);
        mTrialButton = findViewById(R.id.biography_trial_button);

        // The lambdas are matched by position to setup success, purchases updated, already owned,
        // purchase failed and acknowledgment response, and each one forwards to the private method
        // of the same role below.
        mBillingHandler = new BillingHandler(this,
                () -> onBillingSetupSuccess(),
                list -> onPurchasesUpdated(list),
                () -> onAlreadyOwned(),
                () -> onPurchaseFailed(),
                () -> onAcknowledgePurchaseResponse()
        );

        // Nothing here starts billing setup directly, so onBillingSetupSuccess is reached only
        // through the handler while it observes this activity's lifecycle.
        getLifecycle().addObserver(mBillingHandler);

        getCharacter(character -> {
            globals.setCharacterProfilePic(character, findViewById(R.id.Biography_ProfilePicture));

            ((TextView) findViewById(R.id.Biography_Name)).setText(character.name);
            findViewById(R.id.Biography_ProfilePicture).setOnClickListener(view -> {
                startActivity(ImageViewerActivity.createUrlIntent(this, character.createAssetUrl(character.profile_pic)));
            });

            ((TextView) findViewById(R.id.Biography_Biography)).setText(character.bio);

            mBuyButton.setText(getString(R.string.buy_button_with_name, character.name));
            // The button is enabled again only when onBillingSetupSuccess finds SKU details, so it
            // cannot be tapped before a price is known.
            mBuyButton.setEnabled(false);

            // Characters that are not trialable keep the trial button at whatever visibility the
            // layout gives it.
            if (character.isTrialable()) {
                mTrialButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Undoes the disabling done in buyCharacter so the user can retry after a failed or cancelled
     * purchase.
     */
    private void onPurchaseFailed() {
        mBuyButton.setEnabled(true);
        mTrialButton.setEnabled(true);
    }

    /**
     * Every caller gets the character on the main thread, so consumers may touch views directly.
     */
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
     * Takes a View only so its signature matches a click handler. The view is not used.
     */
    public void trialCharacter(View view) {
        getCharacter(character -> launchConversation(character));
    }

    /**
     * The SKU passed on is the one this screen received in its intent, not the character's own sku
     * field. finish removes the biography from the back stack, so Back from the conversation skips
     * it.
     */
    private void launchConversation(PhoneyCharacter character) {
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.putExtra(Globals.EXTRA_PLUSPLUS_CHARACTER_ID, character.phoney_character_id);
        intent.putExtra(Globals.EXTRA_PLUSPLUS_SKU, mSku);
        startActivity(intent);
        finish();
    }

    /**
     * Both buttons are disabled before the billing flow opens so a second tap cannot start another
     * flow. onPurchaseFailed re-enables them.
     */
    public void buyCharacter(View view) {
        getCharacter(character -> {
            mBuyButton.setEnabled(false);
            mTrialButton.setEnabled(false);
            mBillingHandler.launchBillingFlow(character.sku);
        });
    }

    private void onBillingSetupSuccess() {
        Timber.d("onBillingSetupSuccess()");

        getCharacter(character -> {
            // When details come back null the button stays disabled and keeps the name-only label
            // set in onCreate.
            mBillingHandler.querySkuDetailsAsync(character.sku, skuDetails -> {
                if (skuDetails != null) {
                    mBuyButton.setEnabled(true);
                    mBuyButton.setText(getString(R.string.buy_button_with_price, character.name, skuDetails.getPrice()));
                }
            });
        });
    }

    private void onAlreadyOwned() {
        Timber.d("onAlreadyOwned()");

        getCharacter(character -> {
            // The character is marked purchased locally before the conversation opens, so that
            // screen sees it as owned.
            character.purchase();
            launchConversation(character);
        });
    }

    /**
     * Every purchase in the list is unlocked first. The conversation then opens only for an
     * acknowledged purchase whose SKU matches this character. An unacknowledged match waits for
     * onAcknowledgePurchaseResponse.
     */
    private void onPurchasesUpdated(List<Purchase> purchases) {
        PhoneyCharacter.unlockCharacters(purchases);

        getCharacter(character -> {
            for (Purchase purchase : purchases) {
                if (purchase.isAcknowledged() && purchase.getSku().equals(character.sku)) {
                    launchConversation(character);
                }
            }
        });
    }

    /**
     * Acknowledgment is handled exactly like an already-owned result: mark the character purchased
     * and open the conversation.
     */
    private void onAcknowledgePurchaseResponse() {
        onAlreadyOwned();
    }
}
