/*
 * Room entity for one conversation of a character. Its static lookups, save and create go through
 * the database's conversation DAO. getNextInteraction walks a conversation one step at a time:
 * given the interaction just shown, it returns the one to show next. When that interaction
 * branches, it reads the character's boolean or integer memory to choose the branch.
 */
package com.minovex.pp.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.minovex.pp.character.BranchOnInteger;
import com.minovex.pp.character.IfBool;
import com.minovex.pp.character.Interaction;
import com.minovex.pp.util.BooleanPredicateProcessor;

import java.util.List;
import java.util.Map;

@Entity(tableName = "conversations")
public class Conversation {
	@PrimaryKey(autoGenerate = true)
	@ColumnInfo(name = "_id")
	public Long id;
	public String phoney_character_id;
	public String conversation_id;
	public String initial_interaction_id;
	public String next_conversation_id;
	public Integer xp_requirement;
	public String unlock_after;

	public Conversation() {

	}

	/**
	 * Returns every conversation row for the character; the DAO returns an empty list when none
	 * match.
	 */
	public static List<Conversation> getById(String phoneyCharacterId) {
		return GirlfriendPlusDatabase.getInstance().conversationDao().getConversations(phoneyCharacterId);
	}

	/**
	 * Returns the row that matches both ids, or null when none does; if several match, only the
	 * first one read is kept.
	 */
	public static Conversation getById(String phoneyCharacterId, String conversationId) {
		return GirlfriendPlusDatabase.getInstance().conversationDao().getConversation(phoneyCharacterId, conversationId);
	}

	public Conversation getNextConversation() {
		return null;
	}

	//Without a previous interaction the conversation starts at its initial one;
	//branching interactions are resolved against the character's memory
	public Interaction getNextInteraction(PhoneyCharacter phoneyCharacter, Interaction previousInteraction) {
		if (previousInteraction == null) {
			return InteractionFactory.getWithInteractionId(phoney_character_id, initial_interaction_id);
		} else {
			if (previousInteraction instanceof IfBool) {
				IfBool ifBool = (IfBool) previousInteraction;
				String key = ifBool.getName();
				Map<String, Boolean> booleanMemory = phoneyCharacter.getBooleanMemory();
				Boolean value = booleanMemory.get(key);
				// A key absent from memory counts as false, so an unset flag always leads to the
				// false branch.
				String nextId = (value != null && value) ? ifBool.getTrueInteractionId() : ifBool.getFalseInteractionId();
				return InteractionFactory.getWithInteractionId(phoney_character_id, nextId);
			} else if (previousInteraction instanceof BranchOnInteger) {
				BranchOnInteger branchOnInteger = (BranchOnInteger) previousInteraction;
				String predicate = branchOnInteger.getPredicate();
				Map<String, Integer> integerMemory = phoneyCharacter.getIntegerMemory();
				BooleanPredicateProcessor processor = new BooleanPredicateProcessor();
				// BooleanPredicateProcessor evaluates the predicate string against the integer
				// memory, and its true or false result picks the branch.
				boolean value = processor.processPredicate(predicate, integerMemory);
				String nextId = value ? branchOnInteger.getTrueInteractionId() : branchOnInteger.getFalseInteractionId();
				return InteractionFactory.getWithInteractionId(phoney_character_id, nextId);
			} else {
				// An interaction that does not branch supplies its own successor.
				return previousInteraction.getNextInteraction();
			}
		}
	}

	public String getUnlockAfter() {
		return unlock_after;
	}

	/**
	 * save updates the row that has this id, while create inserts a new row.
	 */
	public void save() {
		GirlfriendPlusDatabase.getInstance().conversationDao().update(this);
	}

	public void create() {
		GirlfriendPlusDatabase.getInstance().conversationDao().create(this);
	}
}
