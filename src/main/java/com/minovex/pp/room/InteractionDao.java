/*
 * Room DAO for the interactions table, which holds a character's story steps keyed by character
 * id, conversation id and interaction id. Writes take a whole InteractionFactory row, while
 * deletes and lookups match on the id columns.
 */
package com.minovex.pp.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface InteractionDao {
	@Insert
	void create(InteractionFactory interaction);

	@Update
	void update(InteractionFactory interaction);

	/**
	 * This delete removes every interaction of the character. The overload below removes only the
	 * rows with one interaction id.
	 */
	@Query("DELETE FROM interactions WHERE phoney_character_id = :phoney_character_id")
	void delete(String phoney_character_id);

	@Query("DELETE FROM interactions WHERE phoney_character_id = :phoney_character_id AND interaction_id = :interaction_id")
	void delete(String phoney_character_id, String interaction_id);

	/**
	 * Matches on the character and interaction id only, so if two conversations reuse an id, one
	 * of their rows is returned. Use the three-id overload to pick a single conversation's row.
	 */
	@Query("SELECT * FROM interactions WHERE phoney_character_id = :phoney_character_id AND interaction_id = :interaction_id")
	InteractionFactory getInteraction(String phoney_character_id, String interaction_id);

	@Query("SELECT * FROM interactions WHERE phoney_character_id = :phoney_character_id AND conversation_id = :conversation_id AND interaction_id = :interaction_id")
	InteractionFactory getInteraction(String phoney_character_id, String conversation_id, String interaction_id);

	@Query("SELECT * FROM interactions WHERE phoney_character_id = :phoney_character_id")
	List<InteractionFactory> getInteractions(String phoney_character_id);
}
