// Stand-in: the outcome of using an item or block.
package net.minecraft.world;

import javax.annotation.Nullable;
import net.minecraft.world.item.ItemStack;

public sealed interface InteractionResult {
    Success SUCCESS = new Success(SwingSource.CLIENT, null);
    Success CONSUME = new Success(SwingSource.NONE, null);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    enum SwingSource { NONE, CLIENT }

    record Success(SwingSource swingSource, @Nullable ItemStack heldItemTransformedTo) implements InteractionResult {
        public Success heldItemTransformedTo(ItemStack stack) {
            return new Success(swingSource, stack);
        }
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
