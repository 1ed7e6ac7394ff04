/*
 * Visitor over every NPC interaction kind; each subclass's accept calls its own overload, so a new
 * kind needs a new overload here.
 */
package com.minovex.pp.character;

public interface INpcInteractionVisitor<T> {

    T visit(NpcMessage npcMessage);

    T visit(UpdateProfilePic updateProfilePic);

    T visit(UpdateStatus updateStatus);

    T visit(UpdateName updateName);

    T visit(IfBool ifBool);

    T visit(SetBooleanVariable setBooleanVariable);

    T visit(SetIntegerVariable setIntegerVariable);

    T visit(IncrementInteger incrementInteger);

    T visit(BranchOnInteger branchOnInteger);
}
