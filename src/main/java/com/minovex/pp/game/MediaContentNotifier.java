/*
 * Posts the app's message notification when an NPC message carries text; other content types
 * produce nothing. It counts unread messages across all available characters, words the
 * notification from those counts, and replaces every notification the app is showing with a single
 * one that reopens the app at the sending character. A lone message's text has the player's name
 * and variables substituted.
 */
package com.minovex.pp.game;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.minovex.pp.R;
import com.minovex.pp.character.AudioContent;
import com.minovex.pp.character.IMediaContentVisitor;
import com.minovex.pp.character.ImageContent;
import com.minovex.pp.character.NpcInteraction;
import com.minovex.pp.character.TextContent;
import com.minovex.pp.character.VideoContent;
import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.ui.SplashScreenActivity;
import com.minovex.pp.util.Globals;
import com.minovex.pp.util.Util;

import java.util.Locale;

public class MediaContentNotifier implements IMediaContentVisitor<Void> {
    /**
     * The interaction being announced; only its character id is read.
     */
    private NpcInteraction mNpcInteraction;
    private Context mContext;

    public MediaContentNotifier(NpcInteraction npcInteraction, Context context) {
        mNpcInteraction = npcInteraction;
        mContext = context;
    }

    @Override
    public Void visit(TextContent textContent) {
        final String characterId = mNpcInteraction.getCharacterId();
        final GirlfriendPlusDatabase gfpDatabase = GirlfriendPlusDatabase.getInstance();
        final PhoneyCharacter character = gfpDatabase.phoneyCharacterDao().getCharacter(characterId);

        int conversations = 0;
        int totalUnreadMessages = 0;

        // Count the conversations with unread messages and the total number of unread messages
        for (PhoneyCharacter availableCharacter :
                GirlfriendPlusDatabase.getInstance().phoneyCharacterDao().getAvailable()) {
            int unreadMessages = availableCharacter.getUnreadMessagesCount();

            // Example: three characters with 2, 0 and 1 unread messages give conversations = 2 and
            // totalUnreadMessages = 3.
            if (unreadMessages > 0) {
                conversations++;
                totalUnreadMessages += unreadMessages;
            }
        }

        String notificationText = generateNotificationText(textContent, character, conversations,
                totalUnreadMessages);

        // Exactly one conversation with unread messages titles the notification with the sender's
        // name; zero or several conversations use the generic title.
        String title = (conversations == 1) ? character.name : "Unread Messages";

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(mContext, NpcInteractionNotifier.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_speech_bubble)
                .setContentTitle(title)
                .setContentText(notificationText)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVibrate(new long[]{0, 200, 50, 200, 50, 200});

        final Intent openActivityIntent = new Intent(mContext, SplashScreenActivity.class);
        openActivityIntent.putExtra(Globals.EXTRA_PLUSPLUS_CHARACTER_ID, characterId);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, whose character id extra is overwritten by the latest notification.
        builder.setContentIntent(PendingIntent.getActivity(mContext,
                0, openActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setLights(0xFFFFFFFF, 1000, 1000);

        // Now let's actually issue the notification
        NotificationManager manager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // All of the app's notifications are cleared first, so after this call only the one posted
        // below remains.
        manager.cancelAll();

        manager.notify(characterId.hashCode(), builder.build());
        return null;
    }

    /**
     * Picks the wording by counts. More than one conversation gives a summary such as 3 messages
     * from 2 conversations; one conversation with several unread gives a count-from-name line;
     * otherwise the message text itself. Locale.ENGLISH fixes the number formatting whatever the
     * device locale.
     */
    public String generateNotificationText(TextContent textContent, PhoneyCharacter character,
                                           int conversations, int totalUnreadMessages) {
        if (conversations > 1) {
            return String.format(Locale.ENGLISH, mContext.getString(R.string.x_messages_from_y_conversations),
                    totalUnreadMessages, conversations);
        } else if (totalUnreadMessages > 1) {
            return String.format(Locale.ENGLISH, mContext.getString(R.string.x_unread_messages_from_y),
                    totalUnreadMessages, character.name);
        }
        // The player name is substituted first, then the result goes through variable replacement
        // with the character's integer memory.
        return Util.INSTANCE.replaceVariableNames(Util.INSTANCE.replacePlayerName(
                textContent.getContent()),
                character.getIntegerMemory());
    }

    @Override
    public Void visit(VideoContent videoContent) {
        return null;
    }

    @Override
    public Void visit(AudioContent audioContent) {
        return null;
    }

    @Override
    public Void visit(ImageContent imageContent) {
        return null;
    }
}
