/*
 * Wraps a consumer so that a symbol's registration runs arbitrary code against the director; the
 * seed is not passed to it.
 */
package com.galnetec.worldsinink.symbol.symbols;

import com.galnetec.worldsinink.api.world.AgeDirector;
import com.galnetec.worldsinink.symbol.SymbolBase;

import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

/** Generic lambda-backed symbol for simple behavior. */
public class SymbolSimple extends SymbolBase {
	private final Consumer<AgeDirector> logic;

	public SymbolSimple(Identifier id, Consumer<AgeDirector> logic) {
		super(id);
		this.logic = logic;
	}

	@Override public void registerLogic(AgeDirector controller, long seed) {
		logic.accept(controller);
	}
}
