package com.minovex.pp.character;

import java.util.Calendar;

public abstract class NpcInteraction extends Interaction {
    private static final int MIN_RANGE_LENGTH_HOURS = 1;
    private static final long MAX_DELAY_MILLIS = 5000;

    private String mTriggerRange;
    private String mTriggerOffset;
    private boolean mRepeatable;

    private int mRangeStart;
    private long mRangeLengthMillis;
    private long mOffsetLengthMillis;

    public enum NpcInteractionType {
        MESSAGE,
        UPDATE_PROFILE_PIC,
        UPDATE_STATUS,
        UPDATE_NAME,
        SET_VARIABLE,
        IF_BOOL,
        INCREMENT_INTEGER,
        BRANCH_ON_INTEGER
    }

    public NpcInteraction(String characterId, String conversationId, String interactionId, String content, String nextInteractionId, String triggerRange, String triggerOffset, boolean repeatable) {
        super(characterId, conversationId, interactionId, Sender.NPC, content, nextInteractionId);
        mTriggerRange = triggerRange;
        mTriggerOffset = triggerOffset;
        mRepeatable = repeatable;

        // Parse the trigger range ("start-end" hours) or the trigger offset ("HH:MM:SS")
        if (mTriggerRange != null) {
            // 24 on a Gregorian calendar, where HOUR_OF_DAY goes up to 23. If both a range and an
            // offset are given, the range wins and the offset is ignored.
            int dayLengthHours = Calendar.getInstance().getMaximum(Calendar.HOUR_OF_DAY) + 1;
            // Expects exactly "start-end". A missing part or a non-number throws out of the
            // constructor.
            String[] tokens = mTriggerRange.split("-");
            int start = Integer.parseInt(tokens[0]) % dayLengthHours;
            // Adding a day before the second modulo brings a negative start into 0..23.
            mRangeStart = (start + dayLengthHours) % dayLengthHours;
            int end = Integer.parseInt(tokens[1]);
            // Counts hours from start to end, wrapping past midnight, plus one so the end hour
            // counts. "22-2" gives (2 - 22 + 24) % 24 + 1 = 5 hours, and "9-9" gives 1 hour.
            int rangeHours = (end - mRangeStart + dayLengthHours) % dayLengthHours + MIN_RANGE_LENGTH_HOURS;
            mRangeLengthMillis = rangeHours * 60 * 60 * 1000;

        } else if (mTriggerOffset != null) {
            // Fields are HH:MM:SS in that order; "01:30:00" gives 5,400,000 ms. Each product is an
            // int, so hours must stay below 597 to fit.
            String[] tokens = mTriggerOffset.split(":");
            mOffsetLengthMillis += Integer.parseInt(tokens[2]) * 1000;  // SS
            mOffsetLengthMillis += Integer.parseInt(tokens[1]) * 1000 * 60;  // MM
            mOffsetLengthMillis += Integer.parseInt(tokens[0]) * 1000 * 60 * 60;  // HH
        }
    }

    public String getTriggerRange() {
        return mTriggerRange;
    }

    public boolean isRepeatable() {
        return mRepeatable;
    }

    /**
     * @return the moment in milliseconds at which this interaction must be fired. With a trigger
     * range, it is a random time within the range length after the next range start. With a trigger
     * offset, it is now + the offset. Otherwise it is now + a random delay up to
     * {@link #MAX_DELAY_MILLIS}.
     */
    public long getFireAt() {
        long now;       // The current moment depending on the trigger delay parameter.
        long wait;      // The amount of time to add to the current moment.
        if (mTriggerRange != null) {
            now = calculateNextAvailableTime(mRangeStart);
            wait = calculateResponseDelay(mRangeLengthMillis);
        } else if (mTriggerOffset != null) {
            now = System.currentTimeMillis();
            wait = mOffsetLengthMillis;
        } else {
            now = System.currentTimeMillis();
            wait = calculateResponseDelay(MAX_DELAY_MILLIS);
        }

        return now + wait;
    }

    /**
     * @param rangeStartHour the range start {@link Calendar#HOUR_OF_DAY} in a 24 hour format.
     * @return the moment in millis of the next time the range start hour is reached.
     */
    protected long calculateNextAvailableTime(int rangeStartHour) {
        // Adds whole hours to now, so minutes and seconds carry over. At 14:40 with start 22 the
        // result is 22:40 today, and during the start hour the offset is 0.
        Calendar cal = Calendar.getInstance();
        int dayLengthHours = cal.getMaximum(Calendar.HOUR_OF_DAY) + 1;
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        int offsetUntilNextRangeHours = (mRangeStart - currentHour + dayLengthHours) % dayLengthHours;
        cal.add(Calendar.HOUR_OF_DAY, offsetUntilNextRangeHours);
        return cal.getTimeInMillis();
    }

    /**
     * @param maxDelayMillis the maximum response delay.
     * @return a random response delay in milliseconds between 0 and maxDelayMillis.
     */
    protected long calculateResponseDelay(long maxDelayMillis) {
        // Math.random is in [0, 1), so the result is below maxDelayMillis, and a maximum of 0
        // gives 0.
        return (long) (Math.random() * maxDelayMillis);
    }

    @Override
    public <T> T accept(InteractionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public abstract <T> T accept(INpcInteractionVisitor<T> visitor);

}
