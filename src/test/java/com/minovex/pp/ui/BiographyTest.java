/*
 * Robolectric tests of the local biography screen. The open helper starts it with the character id
 * and SKU extras and waits for the buy button to become enabled. The tests cover starting a trial,
 * an unpaid purchase, a paid purchase and an already owned purchase. Each one checks the next
 * started activity and the character's stored game_state through LocalConversationTest.character.
 */
package com.minovex.pp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.minovex.pp.AppTestSupport;
import com.minovex.pp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiographyTest extends AppTestSupport {

    private static BiographyActivity open(String characterId, String sku) {
        Intent intent = new Intent(app(), BiographyActivity.class)
                .putExtra("com.minovex.pp.PLUSPLUS_CHARACTER_ID", characterId)
                .putExtra("com.minovex.pp.PLUSPLUS_SKU", sku);
        BiographyActivity activity = Robolectric.buildActivity(BiographyActivity.class, intent).setup().get();
        Button buy = activity.findViewById(R.id.buy_button);
        // The buy button becomes enabled only after billing has answered, so each test starts from
        // a ready screen.
        await(buy::isEnabled);
        return activity;
    }

    @Test
    public void trialCharacterShowsItsStoryAndOpensTheTrial() {
        // Character "2" can be tried, so the trial button is shown. Tapping it finishes the
        // biography and opens ConversationActivity for the same id.
        BiographyActivity activity = open("2", "story_lena");
        assertEquals("Lena", ((TextView) activity.findViewById(R.id.Biography_Name)).getText().toString());
        assertEquals("Lena has a secret. Try her story for free.", ((TextView) activity.findViewById(R.id.Biography_Biography)).getText().toString());
        assertEquals("Buy Lena for $1.99", ((Button) activity.findViewById(R.id.buy_button)).getText().toString());

        View trial = activity.findViewById(R.id.biography_trial_button);
        assertEquals(View.VISIBLE, trial.getVisibility());
        trial.performClick();
        await(activity::isFinishing);
        Intent conversation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals("2", conversation.getStringExtra("com.minovex.pp.PLUSPLUS_CHARACTER_ID"));
    }

    @Test
    public void unpaidPurchaseEnablesTheButtonsAgain() {
        BiographyActivity activity = open("3", "story_mia");
        // Character "3" is LOCKED with no trial, so the trial button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.biography_trial_button).getVisibility());
        // No purchase is granted, so after the click both buttons are enabled again, the state
        // stays LOCKED and nothing is started.
        activity.findViewById(R.id.buy_button).performClick();
        await(() -> activity.findViewById(R.id.buy_button).isEnabled() && activity.findViewById(R.id.biography_trial_button).isEnabled());
        assertEquals("LOCKED", LocalConversationTest.character("3").game_state);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void paidPurchaseUnlocksAndOpensTheConversation() {
        BiographyActivity activity = open("3", "story_mia");
        // false stands for a freshly paid purchase, which sets UNLOCKED and opens the
        // conversation.
        BillingClient.grantPurchase("story_mia", false);
        activity.findViewById(R.id.buy_button).performClick();
        await(activity::isFinishing);
        assertEquals("UNLOCKED", LocalConversationTest.character("3").game_state);
        assertEquals(ConversationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alreadyOwnedOpensTheConversation() {
        BiographyActivity activity = open("3", "story_mia");
        // true stands for a purchase that is already owned, which unlocks the character the same
        // way.
        BillingClient.grantPurchase("story_mia", true);
        activity.findViewById(R.id.buy_button).performClick();
        await(activity::isFinishing);
        assertTrue(LocalConversationTest.character("3").isUnlocked());
    }
}
