/*
 * Maps one row of the config table. save writes the object back to the row whose _id equals id;
 * when no such row exists, nothing is written, because this path never inserts.
 */
package com.minovex.pp.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "config")
public class Config {
	@PrimaryKey
	@ColumnInfo(name = "_id")
	public long id;
	public Integer content_version;
	public Long last_update_check;
	/**
	 * Works out to 86,400,000 in int arithmetic, which is within int range, and is then widened to
	 * long.
	 */
	public static final long UPDATE_CHECK_PERIOD = 1000*60*60*24; //milliseconds in one day

	public void save() {
		GirlfriendPlusDatabase.getInstance().configDao().update(this);
	}
}
