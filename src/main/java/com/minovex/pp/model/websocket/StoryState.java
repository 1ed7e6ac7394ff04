/*
 * Lifecycle states of a story; UIChatRoom.inTrial counts CAN_TRIAL and the two TRIAL_ values as
 * trial.
 */
package com.minovex.pp.model.websocket;

public enum StoryState {
    UNLOCKED,
    STARTED,
    FINISHED,
    CAN_TRIAL,
    TRIAL_STARTED,
    TRIAL_FINISHED,
}
