/*
 * Contract for an age symbol: identifier, logic registration with a director and world seed, an
 * instability modifier per count, poem lines and display name.
 */
package com.galnetec.worldsinink.api.symbol;

import com.galnetec.worldsinink.api.world.AgeDirector;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public interface AgeSymbol {

    Identifier id();

    void registerLogic(AgeDirector director, long worldSeed);

    int instabilityModifier(int count);

    String[] getPoem();

    Component getDisplayName();

}
