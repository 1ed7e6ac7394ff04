/*
 * Declares the conversations table's queries, keyed by character id and conversation id.
 */
package com.minovex.pp.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ConversationDao {
	@Update
	void update(Conversation conversation);

	@Insert
	void create(Conversation conversation);

	/**
	 * The two delete overloads differ only in scope: this one removes a single conversation, and
	 * the next removes all of a character's conversations.
	 */
	@Query("DELETE FROM conversations WHERE phoney_character_id = :character_id AND conversation_id = :conversation_id")
	void delete(String character_id, String conversation_id);

	@Query("DELETE FROM conversations WHERE phoney_character_id = :character_id")
	void delete(String character_id);

	@Query("SELECT * FROM conversations WHERE phoney_character_id = :character_id")
	List<Conversation> getConversations(String character_id);

	@Query("SELECT * FROM conversations WHERE phoney_character_id = :character_id AND conversation_id = :conversation_id")
	Conversation getConversation(String character_id, String conversation_id);
}
