package com.minovex.pp.character;

import com.minovex.pp.room.PhoneyCharacter;

/**
 * In GameState each method returns the next state instead of changing the receiver, and the
 * character is used only in the exception message.
 */
public interface GameStateTransitions {
    /**
     * @return the next {@link GameState} after a purchase.
     * @throws UnsupportedOperationException if the transition is not allowed.
     */
    GameState purchase(PhoneyCharacter character);

    /**
     * @return the next {@link GameState} after a start.
     * @throws UnsupportedOperationException if the transition is not allowed.
     */
    GameState start(PhoneyCharacter character);

    /**
     * @return the next {@link GameState} after a finish.
     * @throws UnsupportedOperationException if the transition is not allowed.
     */
    GameState finish(PhoneyCharacter character);

    /**
     * @return the next {@link GameState} after a restart.
     * @throws UnsupportedOperationException if the transition is not allowed.
     */
    GameState restart(PhoneyCharacter character);
}
