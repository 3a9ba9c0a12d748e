// Stand-in: fired on the mod bus to collect game test environments and tests by id.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGameTestsEvent extends Event implements IModBusEvent {
    private final Map<Identifier, List<TestEnvironmentDefinition<?>>> environments = new LinkedHashMap<>();
    private final Map<Identifier, FunctionGameTestInstance> tests = new LinkedHashMap<>();

    /** The holder carries the single definition given, or none. */
    public Holder<TestEnvironmentDefinition<?>> registerEnvironment(Identifier id, TestEnvironmentDefinition<?>... definitions) {
        environments.put(id, List.of(definitions));
        return Holder.direct(definitions.length == 1 ? definitions[0] : null);
    }

    public void registerTest(Identifier id, FunctionGameTestInstance test) {
        tests.put(id, test);
    }

    public Map<Identifier, FunctionGameTestInstance> getTests() {
        return tests;
    }
}
