/*
 * Wraps a block state with usability flags keyed by category name. Categories never set read as
 * unusable. A null category or ANY always reads as usable, and setting either is ignored, so their
 * answer cannot be changed.
 */
package com.galnetec.worldsinink.api.symbol;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockDescriptor {

    public final BlockState blockstate;
    private final Map<Identifier, Boolean> usable = new HashMap<>();

    public BlockDescriptor(BlockState blockstate) {
        this.blockstate = blockstate;
    }

    public BlockDescriptor(Block block) {
        this(block.defaultBlockState());
    }

    public void setUsable(@Nullable BlockCategory key, boolean flag) {
        if (key == null || key == BlockCategory.ANY) {
            return;
        }
        // A later call for the same category overwrites the earlier flag.
        usable.put(key.getName(), flag);
    }

    public boolean isUsable(@Nullable BlockCategory key) {
        if (key == null || key == BlockCategory.ANY) {
            return true;
        }
        // The default of false means a descriptor must opt in to each category it should count
        // for.
        return usable.getOrDefault(key.getName(), false);
    }

}
