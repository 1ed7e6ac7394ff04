/*
 * Hosts the conversation list screen with a custom toolbar, a billing handler tied to the activity
 * lifecycle and the application's shared socket. On resume it asks for a player name if none is
 * stored, saves it locally and sends it over the socket. Purchases found when billing is set up,
 * or reported later, unlock characters, and leaving needs a second back press within 3.5 seconds.
 */
package com.minovex.pp.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.Purchase;
import com.minovex.pp.PPApplication;
import com.minovex.pp.PlelariousWebSocket;
import com.minovex.pp.R;
import com.minovex.pp.game.BillingHandler;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.util.Util;

import java.util.List;

import timber.log.Timber;

public class ConversationListActivity extends AppCompatActivity {
    private MaterialDialog mNameDialog;
    private Toast mToast;
    private long mLastBackPressTime;
    private BillingHandler mBillingHandler;
    private PlelariousWebSocket mSocket;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        View toolbarContents = getLayoutInflater().inflate(R.layout.conversation_list_toolbar, toolbar, false);
        toolbar.addView(toolbarContents);
        setSupportActionBar(toolbar);

        mBillingHandler = new BillingHandler(this,
                () -> onBillingSetupSuccess(),
                purchases -> onPurchasesUpdated(purchases),
                () -> onAlreadyOwned(),
                () -> onPurchaseFailed(),
                null);
        // Registered as a lifecycle observer so it receives this activity's lifecycle events.
        getLifecycle().addObserver(mBillingHandler);

        mSocket = ((PPApplication) getApplication()).socket;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mNameDialog is never set back to null, so the name dialog is built at most once for each
        // activity instance, however often it resumes.
        if (!Util.INSTANCE.isPlayerNameSet() && mNameDialog == null) {
            mNameDialog = new MaterialDialog.Builder(this)
                    .title(R.string.welcome_message)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME)
                    .input(R.string.hint_name_prompt, R.string.empty_string, false, (dialog, input) -> {
                        String playerName = input.toString();
                        Util.INSTANCE.setPlayerName(playerName);
                        mSocket.changeDisplayName(playerName);
                    })
                    .positiveColorRes(R.color.colorPrimaryDark)
                    .widgetColorRes(R.color.colorPrimaryDark)
                    .cancelable(false)
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // With presses at 0 ms and 2000 ms, the first shows the toast and stores 0, and the second
        // falls within 3500 ms and leaves; a second press at 4000 ms would only show the toast
        // again.
        if (mLastBackPressTime < System.currentTimeMillis() - 3500) {
            mToast = Toast.makeText(this, R.string.quit_prompt, Toast.LENGTH_LONG);
            mToast.show();
            mLastBackPressTime = System.currentTimeMillis();
            return;
        }

        // The hint toast is cancelled so it does not stay on screen after the activity closes.
        if (mToast != null) {
            mToast.cancel();
        }

        super.onBackPressed();
    }

    private void onAlreadyOwned() {
        Timber.d("onAlreadyOwned() doing nothing");
    }

    private void onBillingSetupSuccess() {
        List<Purchase> purchaseList = mBillingHandler.queryPurchases();
        // queryPurchases can return null, and then nothing is unlocked.
        if (purchaseList != null) {
            onPurchasesUpdated(purchaseList);
        }
    }

    private void onPurchasesUpdated(final List<Purchase> purchases) {
        PhoneyCharacter.unlockCharacters(purchases);
    }

    private void onPurchaseFailed() {
        Timber.e("onPurchaseFailed() this is strange because no purchases are triggered");
    }
}
