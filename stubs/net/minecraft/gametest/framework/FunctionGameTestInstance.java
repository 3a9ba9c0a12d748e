// Stand-in: a registered game test: the key of its test function and its settings.
package net.minecraft.gametest.framework;

import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class FunctionGameTestInstance {
    private final ResourceKey<Consumer<GameTestHelper>> function;
    private final TestData<Holder<TestEnvironmentDefinition<?>>> info;

    public FunctionGameTestInstance(ResourceKey<Consumer<GameTestHelper>> function,
                                    TestData<Holder<TestEnvironmentDefinition<?>>> info) {
        this.function = function;
        this.info = info;
    }

    public ResourceKey<Consumer<GameTestHelper>> function() {
        return function;
    }

    public TestData<Holder<TestEnvironmentDefinition<?>>> info() {
        return info;
    }
}
