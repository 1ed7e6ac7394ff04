/*
 * A pending player choice: the sequence number that orders it against messages and other choices,
 * the interaction it belongs to, and its options, each with a caption and the interaction it leads
 * to.
 */
package com.minovex.pp.model.websocket;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UIDecision {

    public static class Option {
        public String caption;
        public String nextInteractionId;

        // Do nothing default constructor - needed when deserializing.
        public Option() {
        }

        public Option(String caption, String nextInteractionId) {
            this.caption = caption;
            this.nextInteractionId = nextInteractionId;
        }
    }

    /**
     * In UIChatRoom, a message with a higher number clears this decision and a choice with a
     * higher number replaces it; equal numbers keep it.
     */
    public long sequenceNumber;
    public String interactionId;
    public List<Option> options;

    // Do nothing default constructor - needed when deserializing.
    public UIDecision() {
    }

    /**
     * The list is stored as given, so it is shared with the caller, for example with the options
     * list of a ChatChoiceResponse payload.
     */
    public UIDecision(long sequenceNumber, String interactionId, List<Option> options) {
        this.sequenceNumber = sequenceNumber;
        this.interactionId = interactionId;
        this.options = options;
    }
}
