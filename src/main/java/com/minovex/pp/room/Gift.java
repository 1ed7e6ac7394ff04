/*
 * Room entity for a row of the gifts table, holding a type and a quantity. It can insert itself
 * and remove every row through the gift DAO.
 */
package com.minovex.pp.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "gifts")
public class Gift {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public Long id;
    public String type;
    public Integer quantity;

    public Gift() {

    }

    /**
     * id is left null, so the insert lets the database assign it.
     */
    public Gift(String type, int quantity) {
        this.type = type;
        this.quantity = quantity;
    }

    public static void removeAll() {
        GirlfriendPlusDatabase.getInstance().giftDao().removeAll();
    }

    public void create() {
        GirlfriendPlusDatabase.getInstance().giftDao().create(this);
    }
}
