/*
 * Robolectric tests of the story rules, run against the app's database and its story content. They
 * cover game state transitions and what a purchase or an empty story does to a character. They
 * also cover branching on stored variables, how variable and gift rows read back, predicate
 * arithmetic, trigger times, the language fallback, filling in the player name, and the player's
 * choices. Characters and interactions are looked up by the ids the story content uses, such as
 * "1" and "e7".
 */
package com.minovex.pp.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.minovex.pp.AppTestSupport;
import com.minovex.pp.room.Conversation;
import com.minovex.pp.room.Gift;
import com.minovex.pp.room.GirlfriendPlusDatabase;
import com.minovex.pp.room.InteractionFactory;
import com.minovex.pp.room.PhoneyCharacter;
import com.minovex.pp.room.PhoneyCharacterVariable;
import com.minovex.pp.ui.ConversationListViewModel;
import com.minovex.pp.ui.LocalConversationTest;
import com.minovex.pp.util.BooleanPredicateProcessor;
import com.minovex.pp.util.GameConfiguration;
import com.minovex.pp.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StoryRulesTest extends AppTestSupport {

    /**
     * Each transition is checked from a legal source state. Calling one from any other state
     * throws, and the message names that state and the character id.
     */
    @Test
    public void gameStatesMoveOnlyAlongTheirTransitions() {
        PhoneyCharacter character = LocalConversationTest.character("3");
        assertEquals(GameState.UNLOCKED, GameState.LOCKED.purchase(character));
        assertEquals(GameState.STARTED, GameState.UNLOCKED.start(character));
        assertEquals(GameState.FINISHED, GameState.STARTED.finish(character));
        assertEquals(GameState.UNLOCKED, GameState.FINISHED.restart(character));
        assertEquals(GameState.TRIAL_STARTED, GameState.CAN_TRIAL.start(character));
        assertEquals(GameState.TRIAL_FINISHED, GameState.TRIAL_STARTED.finish(character));
        assertEquals(GameState.STARTED, GameState.TRIAL_FINISHED.purchase(character));
        UnsupportedOperationException illegal = assertThrows(UnsupportedOperationException.class,
                () -> GameState.LOCKED.start(character));
        // The check is on the end of the message only, so any wording before "from LOCKED state!"
        // can change without breaking the test.
        assertTrue(illegal.getMessage(), illegal.getMessage().endsWith("from LOCKED state! characterId = 3"));
        assertThrows(UnsupportedOperationException.class, () -> GameState.HIDDEN.purchase(character));

        // A locked character cannot be started; a purchase is a no-op once unlocked.
        assertThrows(UnsupportedOperationException.class, () -> character.startConversation(null));
        // Each check reloads the character, so it shows that purchase persisted the new state
        // rather than only changing the object in memory.
        character.purchase();
        assertEquals("UNLOCKED", LocalConversationTest.character("3").game_state);
        // A second purchase on an unlocked character leaves it UNLOCKED instead of throwing.
        LocalConversationTest.character("3").purchase();
        assertEquals("UNLOCKED", LocalConversationTest.character("3").game_state);

        // A story that ends before anything is shown finishes as it starts.
        InteractionFactory onlyStep = InteractionFactory.getModelById("3", "m1");
        // Turning the only step into a SET_VARIABLE with no content type leaves the story with
        // nothing to display, so starting it goes straight to FINISHED.
        onlyStep.npc_interaction_type = "SET_VARIABLE";
        onlyStep.content = "{\"type\":\"bool\",\"name\":\"seen\",\"value\":true}";
        onlyStep.content_type = null;
        onlyStep.save();
        LocalConversationTest.character("3").startConversation(null);
        assertEquals("FINISHED", LocalConversationTest.character("3").game_state);
    }

    @Test
    public void branchesFollowTheCharactersMemory() {
        PhoneyCharacter emma = LocalConversationTest.character("1");
        Conversation c1 = Conversation.getById("1", "c1");
        Interaction ifBool = InteractionFactory.getWithInteractionId("1", "e7");
        // An unset boolean counts as false.
        assertEquals("e9", c1.getNextInteraction(emma, ifBool).getInteractionId());
        new PhoneyCharacterVariable("1", "met_before", SetBooleanVariable.BOOL, "true").save();
        assertEquals("e8", c1.getNextInteraction(emma, ifBool).getInteractionId());

        Interaction branch = InteractionFactory.getWithInteractionId("1", "e10");
        PhoneyCharacterVariable.updateVariable("1", "score", 2);
        // With score 2 the branch goes to e12, and with score 3 it goes to e11, so the condition
        // tested is met at 3.
        assertEquals("e12", c1.getNextInteraction(emma, branch).getInteractionId());
        PhoneyCharacterVariable.updateVariable("1", "score", 3);
        assertEquals("e11", c1.getNextInteraction(emma, branch).getInteractionId());

        // Any other interaction names its successor; none starts at the initial one.
        assertEquals("e1", c1.getNextInteraction(emma, null).getInteractionId());
        assertEquals("e4", emma.getNextDisplayableInteraction(InteractionFactory.getWithInteractionId("1", "e1")).getInteractionId());
        // The memory now reads score 1 and met_before false, although the test had set 3 and true,
        // so moving from e1 to e4 also applied the variable steps passed on the way.
        assertEquals(Map.of("score", 1), emma.getIntegerMemory());
        assertEquals(Map.of("met_before", false), emma.getBooleanMemory());
    }

    @Test
    public void storedRowsReadBackAsTheirDaosDeclare() {
        // A variable read back and changed is updated in place.
        new PhoneyCharacterVariable("1", "score", SetBooleanVariable.INTEGER, "1").save();
        // get(0) assumes character "1" holds a single integer variable at this point.
        PhoneyCharacterVariable score = GirlfriendPlusDatabase.getInstance().phoneyCharacterVariableDao().getIntegerVariables("1").get(0);
        score.value = "7";
        // Saving the changed row is expected to update it, so the memory shows one score of 7
        // rather than two entries.
        score.save();
        assertEquals(Map.of("score", 7), LocalConversationTest.character("1").getIntegerMemory());

        // Free stories add up their quantities; other gifts do not count.
        new Gift("FREE_STORY", 2).create();
        new Gift("FREE_STORY", 3).create();
        new Gift("FREE_CHARACTER", 1).create();
        // 2 + 3 = 5 from the two FREE_STORY gifts; the FREE_CHARACTER gift of 1 is not counted.
        assertEquals(5, GirlfriendPlusDatabase.getInstance().giftDao().countFreeCharacters());

        // A lookup with an unknown interaction id returns null rather than throwing.
        assertNull(InteractionFactory.get("1", "c1", "missing"));
    }

    @Test
    public void predicatesCompareVariablesAfterArithmetic() {
        BooleanPredicateProcessor predicates = new BooleanPredicateProcessor();
        Map<String, Integer> memory = Map.of("score", 3, "bonus", 2);
        assertTrue(predicates.processPredicate("score >= 3", memory));
        assertFalse(predicates.processPredicate("score > 3", memory));
        // Arithmetic runs before the comparison: 3 + 2 = 5 and 3 - 2 = 1 < 2.
        assertTrue(predicates.processPredicate("score + bonus == 5", memory));
        assertTrue(predicates.processPredicate("score - bonus < 2", memory));
        assertTrue(predicates.processPredicate("bonus <= score", memory));
        // A variable missing from the map is expected to throw, not to count as zero.
        assertThrows(RuntimeException.class, () -> predicates.processPredicate("missing > 1", memory));
        // The test expects a predicate using != to throw as well.
        assertThrows(RuntimeException.class, () -> predicates.processPredicate("score != 1", memory));
    }

    @Test
    public void triggerOffsetAndRangeSetTheFireTime() {
        long before = System.currentTimeMillis();
        NpcMessage offset = new NpcMessage("1", "c1", "x", "hi", null, Interaction.ContentType.TEXT, null, "01:30:05", false);
        long fireAt = offset.getFireAt();
        // The offset "01:30:05" is 3,600,000 + 1,800,000 + 5,000 = 5,405,000 ms. It is bounded
        // from both sides because the clock moves while the message is built.
        assertTrue(fireAt - before >= 5_405_000 && fireAt - System.currentTimeMillis() <= 5_405_000);

        NpcMessage none = new NpcMessage("1", "c1", "x", "hi", null, Interaction.ContentType.TEXT, null, null, false);
        // With no offset and no range, the fire time falls within six seconds of when the test
        // began.
        assertTrue(none.getFireAt() - before < 5_000 + 1_000);

        // "22-2" wraps past midnight: from the next 22 o'clock within five hours.
        NpcMessage range = new NpcMessage("1", "c1", "x", "hi", null, Interaction.ContentType.TEXT, "22-2", null, false);
        Calendar start = Calendar.getInstance();
        // For example, at 15:00 this gives (22 - 15 + 24) % 24 = 7 hours to add, so start becomes
        // 22:00 at the current minute.
        int hoursUntil22 = (22 - start.get(Calendar.HOUR_OF_DAY) + 24) % 24;
        start.add(Calendar.HOUR_OF_DAY, hoursUntil22);
        long rangeFire = range.getFireAt();
        assertTrue(rangeFire >= start.getTimeInMillis() - 1_000);
        // The upper bound allows up to five hours past that start, plus one second of slack.
        assertTrue(rangeFire < start.getTimeInMillis() + 5 * 3_600_000L + 1_000);
    }

    @Test
    public void languageFallsBackToEnglishPerSku() {
        List<String> german = new ArrayList<>();
        List<String> french = new ArrayList<>();
        new ConversationListViewModel().getCharactersForThisLanguage("de", characters -> characters.forEach(c -> german.add(c.phoney_character_id)));
        new ConversationListViewModel().getCharactersForThisLanguage("fr", characters -> characters.forEach(c -> french.add(c.phoney_character_id)));
        // Both lists are filled by callbacks from background work, so the test waits for three ids
        // in each before comparing.
        await(() -> german.size() == 3 && french.size() == 3);
        // German replaces "1" with "5" and keeps "2" and "3", while French has no character of its
        // own and gets all three English ones; the order follows the English ids.
        assertEquals(List.of("5", "2", "3"), german);
        assertEquals(List.of("1", "2", "3"), french);
    }

    @Test
    public void playerNameIsFilledInLiterally() {
        GameConfiguration.INSTANCE.setPlayerName("Jo$1 \\o/");
        // $1 and the backslash would be read as a group reference and an escape by a regex
        // replacement; the expected text shows they are copied as written.
        assertEquals("Hi Jo$1 \\o/! I'm Emma.", Util.INSTANCE.replacePlayerName("Hi [playername]! I'm Emma."));
    }

    @Test
    public void playerMessagesListTheirChoices() {
        // Interaction e5 is stored so that it reads back as a PlayerMessages holding the choices
        // listed in order.
        PlayerMessages choices = (PlayerMessages) InteractionFactory.getWithInteractionId("1", "e5");
        List<PlayerMessage> messages = choices.getPlayerMessages();
        assertEquals("p1", messages.get(0).getInteractionId());
        assertTrue(messages.get(0).isMultiple());
        assertEquals("Ask where", messages.get(1).getSummary());
        // A SET_VARIABLE whose type is "float" is expected to fail when the interaction is
        // created.
        assertThrows(RuntimeException.class, () -> new InteractionGenerator("1", "c1", "v", "NPC",
                "{\"type\":\"float\",\"name\":\"x\",\"value\":1}", null, null, 0, "SET_VARIABLE", null, null, false, false, null).createInteraction());
    }
}
