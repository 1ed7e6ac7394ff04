/*
 * Declares the config table's queries: update one row by its key, set content_version on every
 * row, and read a row.
 */
package com.minovex.pp.room;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface ConfigDao {
	@Update
	void update(Config config);

	@Query("UPDATE config SET content_version = :contentVersion")
	void setContentVersion(int contentVersion);

	@Query("SELECT * FROM config")
	Config get();
}
