/*
 * Keeps one RTC_WAKEUP alarm per pending interaction, backed by database rows so the alarms can be
 * rebuilt. Creating the singleton reads all pending rows and sets an alarm for each one. Adding an
 * interaction upserts its row and sets its alarm. A fired alarm goes to
 * NpcInteractionAlarmBroadcastReceiver with the character and interaction ids as extras.
 */
package com.minovex.pp.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.minovex.pp.character.NpcInteraction;
import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.room.PendingInteractionFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NpcInteractionAlarmManager {
    private Context mContext;
    private AlarmManager mAlarmManager;
    static private NpcInteractionAlarmManager sSingleton;
    public static final String ACTION_NPC_INTERACTION_FIRED =
            "com.minovex.pp.intent.NPC_INTERACTION_FIRED";

    private NpcInteractionAlarmManager(Context context){
        mContext = context;
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        restoreAlarms();
    }

    /**
     * Reads the pending rows on the io scheduler and sets the alarms on the main thread; each
     * emission sets an alarm for every listed row.
     */
    public void restoreAlarms() {
        GirlfriendPlusDatabase.getInstance().pendingInteractionDao().getObservableAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pendingInteractionFactories -> {
            for (PendingInteractionFactory pendingInteractionFactory :
                    pendingInteractionFactories) {
                setAlarm(pendingInteractionFactory);
            }
        });
    }

    /**
     * The row is upserted before the alarm is set, so the alarm can be restored from the database
     * later; fireAt is taken as wall-clock epoch milliseconds because setAlarm uses RTC_WAKEUP.
     */
    void addPendingInteraction(String characterId, String interactionId, long fireAt) {
        PendingInteractionFactory pendingInteractionFactory =
                new PendingInteractionFactory(characterId, interactionId, fireAt);
        pendingInteractionFactory.upsert();

        setAlarm(pendingInteractionFactory);
    }

    void addPendingInteraction(NpcInteraction npcInteraction) {
        addPendingInteraction(npcInteraction.getCharacterId(), npcInteraction.getInteractionId(),
                npcInteraction.getFireAt());
    }

    /**
     * Rebuilds each alarm's PendingIntent with the same request code and intent to cancel it; the
     * pending rows are left in place, so restoreAlarms would set those alarms again.
     */
    public void cancelAlarms(List<PendingInteractionFactory> pendingInteractionFactories) {
        for (PendingInteractionFactory pendingInteractionFactory : pendingInteractionFactories) {
            mAlarmManager.cancel(createAlarmIntent(pendingInteractionFactory));
        }
    }

    /**
     * AlarmManager.set may be delivered later than fire_at, so firing is not exact.
     */
    private void setAlarm(PendingInteractionFactory pendingInteractionFactory) {
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, pendingInteractionFactory.fire_at,
                createAlarmIntent(pendingInteractionFactory));
    }

    private PendingIntent createAlarmIntent(PendingInteractionFactory pendingInteractionFactory) {
        // The intent carries no row URI: a new factory has no id yet while a stored one has, so the
        // alarm is keyed on the request code, the hash of the character and interaction ids.
        Intent intent = new Intent(ACTION_NPC_INTERACTION_FIRED, null,
                mContext,
                NpcInteractionAlarmBroadcastReceiver.class);
        intent.putExtra("character_id", pendingInteractionFactory.phoney_character_id);
        intent.putExtra("interaction_id", pendingInteractionFactory.interaction_id);
        // The request code is PendingInteractionFactory.hashCode and extras do not count when
        // intents are compared, so two rows with equal hashes share one alarm slot and the later
        // one replaces the earlier; FLAG_ONE_SHOT lets the intent be sent once.
        return PendingIntent.getBroadcast(mContext, pendingInteractionFactory.hashCode(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The first context passed is kept for the singleton's life; later calls return it unchanged,
     * so restoreAlarms runs on first creation only unless it is called directly.
     */
    public static NpcInteractionAlarmManager getOrCreateInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new NpcInteractionAlarmManager(context);
        }
        return sSingleton;
    }
}
