/*
 * Declares the gifts table's queries: the sum of FREE_STORY quantities, an insert, and a delete of
 * every row.
 */
package com.minovex.pp.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface GiftDao {
	@Query("SELECT SUM(quantity) FROM gifts WHERE type = 'FREE_STORY'")
	int countFreeCharacters();

	@Insert
	void create(Gift gift);

	@Query("DELETE FROM gifts")
	void removeAll();
}
