package com.minovex.pp.character;

import com.minovex.pp.room.PhoneyCharacter;

/**
 * Defines the states an {@link PhoneyCharacter}'s game state can be in and the allowed transitions
 * between them.
 *
 * Playable characters in {@link #LOCKED} transition to {@link #UNLOCKED} when
 * {@link #purchase(PhoneyCharacter)} is called. {@link #STARTED} and {@link #FINISHED} characters
 * transition back to {@link #UNLOCKED} when {@link #restart(PhoneyCharacter)} is called.
 *
 * Trial characters in {@link #CAN_TRIAL} transition to {@link #TRIAL_STARTED} when
 * {@link #start(PhoneyCharacter)} is called, or to {@link #UNLOCKED} when
 * {@link #purchase(PhoneyCharacter)} is called. When {@link #finish(PhoneyCharacter)} is called, the
 * state will transition to {@link #TRIAL_FINISHED}. A purchase from {@link #TRIAL_STARTED} or
 * {@link #TRIAL_FINISHED} transitions the state to {@link #STARTED}.
 *
 * Any transition not defined for a state throws an {@link UnsupportedOperationException}.
 */
public enum GameState implements GameStateTransitions {
    /** A playable character that has not been purchased yet. */
    LOCKED,
    /** A playable character that has been purchased and ready to be played. */
    UNLOCKED,
    /** A playable character that is currently in session. */
    STARTED,
    /** A playable character that is no longer in session. */
    FINISHED,
    /** A trial character that has not been started yet. */
    CAN_TRIAL,
    /** A trial character whose session has started but has not yet finished. */
    TRIAL_STARTED,
    /** A trial character whose session has finished. A purchase is needed to continue. */
    TRIAL_FINISHED,
    /** A character that is kept hidden. */
    HIDDEN;

    /**
     * Each field holds the target of one transition. Null means the transition is not allowed from
     * this state, and nextTransition turns that into an exception.
     */
    private GameState mAfterPurchaseState;
    private GameState mAfterStartState;
    private GameState mAfterFinishState;
    private GameState mAfterRestartState;

    static {
        // The table is filled here, after all constants exist, so a state can point to one
        // declared after it. HIDDEN gets no entries, so every transition from it throws.
        LOCKED.mAfterPurchaseState = UNLOCKED;

        UNLOCKED.mAfterStartState = STARTED;

        STARTED.mAfterFinishState = FINISHED;
        STARTED.mAfterRestartState = UNLOCKED;

        FINISHED.mAfterRestartState = UNLOCKED;

        CAN_TRIAL.mAfterPurchaseState = UNLOCKED;
        CAN_TRIAL.mAfterStartState = TRIAL_STARTED;

        TRIAL_STARTED.mAfterPurchaseState = STARTED;
        TRIAL_STARTED.mAfterFinishState = TRIAL_FINISHED;

        TRIAL_FINISHED.mAfterPurchaseState = STARTED;
    }

    @Override
    public GameState purchase(PhoneyCharacter character) {
        return nextTransition(mAfterPurchaseState, character);
    }

    @Override
    public GameState start(PhoneyCharacter character) {
        return nextTransition(mAfterStartState, character);
    }

    @Override
    public GameState finish(PhoneyCharacter character) {
        return nextTransition(mAfterFinishState, character);
    }

    @Override
    public GameState restart(PhoneyCharacter character) {
        return nextTransition(mAfterRestartState, character);
    }

    /**
     * True for both the trial and the playable finished states.
     */
    public boolean isAlreadyFinished() {
        return this == TRIAL_FINISHED || this == FINISHED;
    }

    private GameState nextTransition(GameState afterState, PhoneyCharacter character) {
        // The transition name is read from the stack. This must stay called directly from the
        // public transition methods, because an extra call layer shifts which frame sits at index
        // 3.
        String transition = Thread.currentThread().getStackTrace()[3].getMethodName();
        if (afterState == null) {
            throw new UnsupportedOperationException(String.format("Illegal transition \"%s()\" from %s state! characterId = %s", transition, this, character.phoney_character_id));
        }
        return afterState;
    }
}
