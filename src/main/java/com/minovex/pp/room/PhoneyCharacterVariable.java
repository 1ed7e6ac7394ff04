/*
 * Holds one named, typed variable of a character as a row object whose value is kept as a string,
 * plus static helpers that write through the variable DAO of the database singleton. save inserts
 * first and falls back to an update by id, while updateVariable deletes and then reinserts.
 */
package com.minovex.pp.room;

import com.minovex.pp.character.SetBooleanVariable;

public class PhoneyCharacterVariable {

    public Long id;

    public String phoney_character_id;

    public String name;

    public String type;

    public String value;

    public PhoneyCharacterVariable() {}

    public PhoneyCharacterVariable(String phoney_character_id, String name, String type, String value) {
        this.phoney_character_id = phoney_character_id;
        this.name = name;
        this.type = type;
        this.value = value;
    }

    /**
     * Acts as an upsert when id is set: a -1 from create means a row with this id already exists,
     * and save then overwrites that row.
     */
    public void save() {
        long id = GirlfriendPlusDatabase.getInstance().phoneyCharacterVariableDao().create(this);
        // Insert failed, so update the existing row instead
        if (id == -1L) {
            GirlfriendPlusDatabase.getInstance().phoneyCharacterVariableDao().save(this);
        }
    }

    public static void clearConversationVariables(String phoneyCharacterId) {
        GirlfriendPlusDatabase.getInstance().phoneyCharacterVariableDao().clearVariables(phoneyCharacterId);
    }

    /**
     * Replaces rather than updates: any rows for this character and name are deleted, then one row
     * holding the value as decimal text is inserted, for example 7 becomes "7"; the delete and the
     * insert are separate DAO calls, each in its own transaction.
     */
    public static void updateVariable(String phoneyCharacterId, String name, int value) {
        GirlfriendPlusDatabase.getInstance().phoneyCharacterVariableDao().clearVariable(phoneyCharacterId, name);
        PhoneyCharacterVariable variable = new PhoneyCharacterVariable(phoneyCharacterId, name, SetBooleanVariable.INTEGER, Integer.toString(value));
        GirlfriendPlusDatabase.getInstance().phoneyCharacterVariableDao().create(variable);
    }

}
