/*
 * Holds shared constants and image helpers: intent extra keys, and the placeholder pattern that
 * Util.replacePlayerName swaps for the player's name. Two methods load a character's or an
 * interaction's profile picture into an ImageView with Picasso. The helpers are instance methods,
 * so callers need a Globals object.
 */
package com.minovex.pp.util;

import android.widget.ImageView;

import com.minovex.pp.character.PreviousInteraction;
import com.minovex.pp.room.PhoneyCharacter;
import com.squareup.picasso.Picasso;

import java.util.regex.Pattern;

public class Globals {

    public static final String EXTRA_PLUSPLUS_SKU =
        "com.minovex.pp.PLUSPLUS_SKU";

    public static final String EXTRA_PLUSPLUS_STORY_ID =
        "com.minovex.pp.PLUSPLUS_STORY_ID";

    public static final String EXTRA_PLUSPLUS_CHARACTER_ID =
        "com.minovex.pp.PLUSPLUS_CHARACTER_ID";

    /**
     * Matches the literal text "[playername]" in any letter case; the brackets are escaped because
     * they would otherwise form a character class.
     */
    public static final Pattern PLAYER_NAME_PATTERN =
        Pattern.compile("\\[playername\\]", Pattern.CASE_INSENSITIVE);

    /**
     * Sets the appropriate profile pic.
     */
    public void setCharacterProfilePic(PhoneyCharacter character,
                                       ImageView view) {
        String url = character.createAssetUrl(character.profile_pic);

        Picasso.get()
               .load(url)
               .into(view);
    }

    /**
     * Uses the picture stored on the interaction, resolved to a URL through the character's
     * createAssetUrl.
     */
    public void setInteractionProfilePic(PhoneyCharacter character,
                                         PreviousInteraction interaction,
                                         ImageView view) {
        String url = character.createAssetUrl(interaction.mProfilePic);

        Picasso.get()
               .load(url)
               .into(view);
    }
}
