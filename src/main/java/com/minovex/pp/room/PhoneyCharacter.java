/*
 * Holds one character's stored row and drives its scripted conversation through the DAOs reached
 * via the database singleton. Progress lives in the game_state string, read as a GameState, and
 * each transition is written at once by save(), which updates the whole row. startConversation
 * picks an action by state, getNextDisplayableInteraction applies silent interactions such as
 * picture, name and variable changes until it reaches a message, and getNextInteraction moves into
 * the next conversation. getNextInteraction moves the state to finished when the script ends or a
 * trial leaves its first conversation. Character lists are filtered by language, with an English
 * fallback for each sku.
 */
package com.minovex.pp.room;

import com.android.billingclient.api.Purchase;
import com.minovex.pp.character.GameState;
import com.minovex.pp.character.IncrementInteger;
import com.minovex.pp.character.Interaction;
import com.minovex.pp.character.InteractionVisitor;
import com.minovex.pp.character.NpcMessage;
import com.minovex.pp.character.PendingInteraction;
import com.minovex.pp.character.PlayerMessages;
import com.minovex.pp.character.PreviousInteraction;
import com.minovex.pp.character.SetBooleanVariable;
import com.minovex.pp.character.SetIntegerVariable;
import com.minovex.pp.character.UpdateName;
import com.minovex.pp.character.UpdateProfilePic;
import com.minovex.pp.util.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class PhoneyCharacter {
    public Long id;

    public String phoney_character_id;

    public String md5;

    public String name;

    public String profile_pic;

    public String bio;

    public String content_url;

    public String content_asset_path;

    public String initial_profile_pic_filename;

    public String initial_conversation_id;

    public String game_state;

    public String sku;

    public String status;

    public String language;

    /**
     * Only acknowledged purchases add their sku; the list query runs on the io scheduler and the
     * per-character loop on the main-thread scheduler.
     */
    public static void unlockCharacters(List<Purchase> purchases) {
        Set<String> unlockedSkus = new HashSet<>();
        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                unlockedSkus.add(purchase.getSku());
            }
        }

        GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getObservableAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(phoneyCharacters -> {
                    for (PhoneyCharacter character : phoneyCharacters) {
                        if (unlockedSkus.contains(character.sku)) {
                            character.unlock();
                        }
                    }
                });
    }

    /**
     * Only a trial or LOCKED character moves to UNLOCKED; any other state is left as is, so an
     * already unlocked or started character keeps its progress when purchases are processed again.
     */
    private void unlock() {
        boolean isTrial = this.inTrial();
        boolean isLocked = this.isLocked();

        Timber.d("unlock() isTrial() = %s isLocked() = %s", isTrial, isLocked);
        if (isTrial || isLocked) {
            this.game_state = GameState.UNLOCKED.toString();
            this.save("unlock()");
        }
    }

    /**
     * Returns -1 when the character has no interaction history, otherwise the receivedAt value of
     * the last one.
     */
    public long getLastInteractionMillis() {
        PreviousInteraction lastInteraction = this.getLastInteraction();
        if (lastInteraction == null)
            return -1;

        return lastInteraction.getReceivedAt();
    }

    public boolean isLocked() {
        return GameState.LOCKED == this.getGameState();
    }

    public boolean isUnlocked() {
        return GameState.UNLOCKED == this.getGameState();
    }

    public boolean isFinished() {
        return GameState.FINISHED == this.getGameState();
    }

    public boolean isTrialable() {
        return GameState.CAN_TRIAL == this.getGameState();
    }

    public boolean trialFinished() {
        return GameState.TRIAL_FINISHED == this.getGameState();
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a name GameState does not define, and
     * NullPointerException when game_state is null.
     */
    public GameState getGameState() {
        return GameState.valueOf(this.game_state);
    }

    public int getUnreadMessagesCount() {
        return GirlfriendPlusDatabase.getInstance().interactionHistoryDao().countUnreadMessages(this.phoney_character_id);
    }

    public String createAssetUrl(String assetPath) {
        return String.format("https://assets.example/%s/%s", this.sku, assetPath);
    }

    public PreviousInteraction getLastInteraction() {
        PreviousInteractionFactory previousInteractionFactory = GirlfriendPlusDatabase.getInstance()
                .interactionHistoryDao().getLastInteraction(this.phoney_character_id);

        if (previousInteractionFactory == null)
            return null;

        return previousInteractionFactory.createPreviousInteraction();
    }

    /**
     * Each stored value is parsed with Integer.parseInt, which throws NumberFormatException for
     * text that is not an integer; a later row with the same name overwrites an earlier one.
     */
    public Map<String, Integer> getIntegerMemory() {
        Map<String, Integer> integerMemory = new HashMap<>();
        List<PhoneyCharacterVariable> allIntegerVariables = GirlfriendPlusDatabase.getInstance()
                .phoneyCharacterVariableDao()
                .getIntegerVariables(this.phoney_character_id);

        for (PhoneyCharacterVariable variable : allIntegerVariables) {
            Integer value = Integer.parseInt(variable.value);
            integerMemory.put(variable.name, value);
        }

        return integerMemory;
    }

    public boolean inTrial() {
        GameState gs = this.getGameState();
        return GameState.CAN_TRIAL == gs || GameState.TRIAL_STARTED == gs || GameState.TRIAL_FINISHED == gs;
    }

    /**
     * CAN_TRIAL and UNLOCKED move to their started state, save it, and show the first displayable
     * interaction of the initial conversation. Started states wait while a pending interaction
     * exists, otherwise continue after the last interaction, or restart when there is no history.
     * LOCKED throws, and finished states do nothing.
     */
    public void startConversation(InteractionVisitor<Void> interactionVisitor) {
        Interaction nextInteraction;
        PreviousInteraction lastInteraction;

        switch (this.getGameState()) {
            case CAN_TRIAL:
            case UNLOCKED:
                this.game_state = this.getGameState().start(this).toString();
                this.save("startConversation()");
                // A null argument makes getNextInteraction start from initial_conversation_id.
                nextInteraction = this.getNextDisplayableInteraction(null);
                if (nextInteraction != null) {
                    nextInteraction.accept(interactionVisitor);
                }
                break;
            case TRIAL_STARTED:
            case STARTED:

                // A scheduled pending interaction means the next step is already queued, so
                // nothing is shown now.
                if (this.getNextPendingInteraction() != null)
                    break;

                lastInteraction = this.getLastInteraction();

                if (lastInteraction == null) {
                    Timber.w("Character is started, but no pending interaction found and no last interaction found!");
                    this.restartConversation(interactionVisitor);
                } else {
                    nextInteraction = this.getNextDisplayableInteraction(lastInteraction);
                    if (nextInteraction != null) {
                        nextInteraction.accept(interactionVisitor);
                    }
                }
                break;
            case LOCKED:
                throw new UnsupportedOperationException("Attempt to start a conversation with a locked character!");
            case FINISHED:
            case TRIAL_FINISHED:
                break;
            default:
                throw new IllegalStateException(String.format("Unknown character state: %s!", this.game_state));
        }
    }

    public PendingInteraction getNextPendingInteraction() {
        PendingInteractionFactory pendingInteractionFactory = GirlfriendPlusDatabase.getInstance()
                .pendingInteractionDao()
                .getPendingInteraction(this.phoney_character_id);

        if (pendingInteractionFactory == null) {
            return null;
        }

        return pendingInteractionFactory.createPendingInteraction();
    }

    /**
     * The restarted state is not saved here; setProfilePicFilename calls save(), which writes it
     * together with the reset picture before the conversation is started again.
     */
    public void restartConversation(InteractionVisitor<Void> interactionVisitor) {
        this.game_state = this.getGameState().restart(this).toString();
        this.setProfilePicFilename(this.initial_profile_pic_filename);
        this.startConversation(interactionVisitor);
    }

    public void setProfilePicFilename(String filename) {
        this.profile_pic = filename;
        this.save("setProfilePicFilename()");
    }

    /**
     * Only the exact text "true" maps to true; any other stored value, "TRUE" included, maps to
     * false.
     */
    public Map<String, Boolean> getBooleanMemory() {
        Map<String, Boolean> memory = new HashMap<>();
        List<PhoneyCharacterVariable> allBooleanVariables = GirlfriendPlusDatabase.getInstance()
                .phoneyCharacterVariableDao()
                .getBooleanVariables(this.phoney_character_id);

        for (PhoneyCharacterVariable variable : allBooleanVariables) {
            boolean value = variable.value.equals("true");
            memory.put(variable.name, value);
        }

        return memory;
    }

    public void setName(String name) {
        this.name = name;
        this.save("setName()");
    }

    /**
     * Writes every field of this object back through the DAO, so any unsaved change to another
     * field is persisted too; methodName is only used in the log line.
     */
    public void save(String methodName) {
        Timber.d("methodName = %s called PhoneyCharacter.save() game_state = %s", methodName, this.game_state);

        GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().update(this);
    }

    public void create() {
        GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().create(this);
    }

    public static List<PhoneyCharacter> getAll() {
        return languageFallback(GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getAvailable());
    }

    public static List<PhoneyCharacter> getAvailable() {
        return languageFallback(GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getAvailable());
    }

    /**
     * User-language characters come first, then English ones whose sku had no user-language match.
     * With user language "de" and rows (A, de), (A, en), (B, en), (C, fr), the result is [(A, de),
     * (B, en)]. C is dropped because it has neither language.
     */
    private static List<PhoneyCharacter> languageFallback(List<PhoneyCharacter> characters) {
        String userLanguage = Util.INSTANCE.getUserLanguage();
        Set<String> skusSeen = new HashSet<>();
        List<PhoneyCharacter> filteredList = new ArrayList<>();

        for (PhoneyCharacter character : characters) {
            if (character.language.equals(userLanguage)) {
                filteredList.add(character);
                skusSeen.add(character.sku);
            }
        }

        for (PhoneyCharacter character : characters) {
            if (!skusSeen.contains(character.sku) && character.language.equals("en")) {
                filteredList.add(character);
            }
        }

        return filteredList;
    }

    /**
     * Walks forward from the given interaction, applying every non-displayable interaction
     * (profile picture, name and variable updates) on the way.
     *
     * @param interaction The Interaction to continue from, or null to start the initial conversation.
     * @return the next NpcMessage or PlayerMessages, or null when the conversation has ended
     */
    public Interaction getNextDisplayableInteraction(Interaction interaction) {
        Interaction currInteraction = this.getNextInteraction(interaction);
        // instanceof is false for null, so a null next interaction counts as not displayable and
        // the loop condition below ends on it.
        boolean displayable = currInteraction instanceof NpcMessage;

        displayable = displayable || currInteraction instanceof PlayerMessages;

        while (currInteraction != null && !displayable) {
            if (currInteraction instanceof UpdateProfilePic) {
                this.setProfilePicFilename(currInteraction.getContent());
            } else if (currInteraction instanceof UpdateName) {
                this.setName(currInteraction.getContent());
            } else if (currInteraction instanceof SetBooleanVariable) {
                SetBooleanVariable sbv = (SetBooleanVariable) currInteraction;
                new PhoneyCharacterVariable(this.phoney_character_id,
                        sbv.getName(),
                        SetBooleanVariable.BOOL,
                        sbv.getValue().toString()).save();
            } else if (currInteraction instanceof SetIntegerVariable) {
                SetIntegerVariable siv = (SetIntegerVariable) currInteraction;
                new PhoneyCharacterVariable(this.phoney_character_id,
                        siv.getName(),
                        SetBooleanVariable.INTEGER,
                        Integer.toString(siv.getValue())).save();
            } else if (currInteraction instanceof IncrementInteger) {
                // Adds the increment to the stored value when one exists: stored 3 plus increment
                // 2 saves 5; with no stored value the increment itself, 2, is saved.
                IncrementInteger ii = (IncrementInteger) currInteraction;
                Map<String, Integer> integerMemory = this.getIntegerMemory();
                int updatedValue = ii.getValue();

                if (integerMemory.containsKey(ii.getName())) {
                    updatedValue += integerMemory.get(ii.getName());
                }
                PhoneyCharacterVariable.updateVariable(this.phoney_character_id,
                        ii.getName(), updatedValue);
            }

            // Each step saves its effect before the next one is fetched, so the changes already
            // applied stay stored even when the walk later ends with null.
            currInteraction = this.getNextInteraction(currInteraction);
            displayable = currInteraction instanceof NpcMessage;
            displayable = displayable || currInteraction instanceof PlayerMessages;
        }

        return currInteraction;
    }

    /**
     * A null interaction starts from initial_conversation_id, otherwise from the conversation that
     * holds the interaction; the returned conversation is used directly, so it must exist.
     */
    private Interaction getNextInteraction(Interaction interaction) {
        Conversation conversation;

        if (interaction == null) {
            conversation = GirlfriendPlusDatabase.getInstance().conversationDao()
                    .getConversation(this.phoney_character_id, this.initial_conversation_id);
        } else {
            conversation = GirlfriendPlusDatabase.getInstance().conversationDao()
                    .getConversation(this.phoney_character_id, interaction.getConversationId());
        }

        Interaction nextInteraction = conversation.getNextInteraction(this, interaction);

        if (nextInteraction == null) {
            // When the current conversation has no next interaction, the next conversation is
            // asked, still passing the previous interaction; with no next conversation the
            // character is finished.
            Conversation nextConversation = conversation.getNextConversation();

            if (nextConversation == null) {
                this.finishConversation();
                return null;
            }

            nextInteraction = nextConversation.getNextInteraction(this, interaction);
        }

        if (nextInteraction == null) {
            this.finishConversation();
            return null;
        }

        // A trial stays within the initial conversation: with initial_conversation_id "c1", a next
        // interaction in "c2" during a trial finishes the game state and returns null.
        boolean inTrial = this.inTrial();
        boolean nextPointsToAnotherConvo = !this.initial_conversation_id.equals(nextInteraction.getConversationId());
        if (inTrial && nextPointsToAnotherConvo) {
            this.finishConversation();
            return null;
        }

        return nextInteraction;
    }

    /**
     * Can be reached several times while walking; the isAlreadyFinished guard keeps it from
     * changing state and saving again once finished.
     */
    private void finishConversation() {
        GameState gameState = this.getGameState();
        if (!gameState.isAlreadyFinished()) {
            this.game_state = gameState.finish(this).toString();
            this.save("finishConversation()");
        }
    }

    /**
     * True for LOCKED and the three trial states.
     */
    public boolean isPurchasable() {
        GameState state = this.getGameState();

        return GameState.LOCKED == state
                || GameState.CAN_TRIAL == state
                || GameState.TRIAL_STARTED == state
                || GameState.TRIAL_FINISHED == state;
    }

    /**
     * Does nothing for a state that cannot be purchased; otherwise moves to the state
     * GameState.purchase returns and saves it.
     */
    public void purchase() {
        if (!this.isPurchasable()) {
            return;
        }

        this.game_state = this.getGameState().purchase(this).toString();
        this.save("purchase()");
    }
}
