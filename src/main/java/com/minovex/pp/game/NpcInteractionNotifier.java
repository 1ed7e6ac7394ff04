/*
 * Visitor over NPC interaction steps in which only a message step does anything: when the process
 * is neither foreground nor visible, it hands the message's content to MediaContentNotifier, which
 * posts the notification. Every other step type is ignored. CHANNEL_ID is the notification channel
 * MediaContentNotifier posts on.
 */
package com.minovex.pp.game;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;

import com.minovex.pp.character.BranchOnInteger;
import com.minovex.pp.character.INpcInteractionVisitor;
import com.minovex.pp.character.IfBool;
import com.minovex.pp.character.IncrementInteger;
import com.minovex.pp.character.NpcMessage;
import com.minovex.pp.character.SetBooleanVariable;
import com.minovex.pp.character.SetIntegerVariable;
import com.minovex.pp.character.UpdateName;
import com.minovex.pp.character.UpdateProfilePic;
import com.minovex.pp.character.UpdateStatus;

/**
 * This Visitor checks whether the app is in the background or foreground. If the app is in the
 * background, it will display a notification.
 */
public class NpcInteractionNotifier implements INpcInteractionVisitor<Void> {
    public static String CHANNEL_ID = "CONVERSATION_NOTIFICATIONS";
    private Context mContext;
    private AudioManager mAudioManager;

    public NpcInteractionNotifier(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public Void visit(NpcMessage npcMessage) {
        // A foreground or visible app gets no notification for the message.
        if (!isInForeground()) {
            npcMessage.getMessageContent().accept(new MediaContentNotifier(npcMessage, mContext));
        }
        return null;
    }

    /**
     * getMyMemoryState fills in the calling process's importance; IMPORTANCE_VISIBLE counts too,
     * so a visible but unfocused activity, such as one behind a dialog, also suppresses the
     * notification.
     */
    public boolean isInForeground() {
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo =
                new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(runningAppProcessInfo);
        return (runningAppProcessInfo.importance ==
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) ||
               (runningAppProcessInfo.importance ==
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    @Override
    public Void visit(SetIntegerVariable setIntegerVariable) {
        return null;
    }

    @Override
    public Void visit(IncrementInteger incrementInteger) {
        return null;
    }

    @Override
    public Void visit(SetBooleanVariable setBooleanVariable) {
        return null;
    }

    @Override
    public Void visit(IfBool ifBool) {
        return null;
    }

    @Override
    public Void visit(BranchOnInteger branchOnInteger) {
        return null;
    }

    @Override
    public Void visit(UpdateProfilePic updateProfilePic) {
        return null;
    }

    @Override
    public Void visit(UpdateName updateName) {
        return null;
    }

    @Override
    public Void visit(UpdateStatus updateStatus) {
        return null;
    }
}
