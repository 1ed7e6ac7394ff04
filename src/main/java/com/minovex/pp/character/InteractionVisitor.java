/*
 * Double dispatch over the top-level kinds; every NPC kind shares the single NpcInteraction
 * overload.
 */
package com.minovex.pp.character;

public interface InteractionVisitor<T> {

    T visit(NpcInteraction npcInteraction);

    T visit(PlayerMessage playerInteraction);

    T visit(PlayerMessages playerMessages);

}
