package com.minovex.pp.room;

import java.util.List;

public interface PhoneyCharacterVariableDao {
    /**
     * Returns the new row's id, or -1 when a row with var.id exists. save(var) instead updates the
     * row whose id equals var.id.
     */
    long create(PhoneyCharacterVariable var);

    void save(PhoneyCharacterVariable var);

    void clearVariables(String phoneyCharacterId);

    void clearVariable(String phoneyCharacterId, String name);

    List<PhoneyCharacterVariable> getBooleanVariables(String phoneyCharacterId);

    List<PhoneyCharacterVariable> getIntegerVariables(String phoneyCharacterId);
}
