/*
 * Finds game tests by reflection over a fixed list of classes and registers them. When this class
 * loads, each static method marked InkGameTest becomes a test function under a lowercase
 * "class/method" name, and is recorded together with its annotation. register must receive the mod
 * event bus so that the deferred functions get attached and registerTests runs. That handler
 * builds one default environment and turns each recorded entry into a function-backed test whose
 * settings come from the annotation.
 */
package com.galnetec.worldsinink.gametest;

import com.galnetec.worldsinink.WorldsInInk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class InkGameTests {
    /**
     * Only these classes are scanned, so a test method in any class not listed here is never
     * found.
     */
    private static final List<Class<?>> CLASSES = List.of(
            AdminGameTests.class,
            ArchivistGameTests.class,
            FurnitureGameTests.class,
            InstabilityGameTests.class,
            LibraryGameTests.class,
            WorldsInInkGameTests.class,
            SurfaceGameTests.class,
            TowerGameTests.class,
            VillageGameTests.class,
            WritingDeskGameTests.class
    );

    private static final DeferredRegister<Consumer<GameTestHelper>> FUNCTIONS =
            DeferredRegister.create(Registries.TEST_FUNCTION, "worldsinink");
    /**
     * Filled by the static block and read later in registerTests; its order follows
     * getDeclaredMethods, which guarantees no particular order.
     */
    private static final List<Test> TESTS = new ArrayList<>();

    // Every static method annotated with @InkGameTest becomes a registered test function.
    static {
        for (Class<?> type : CLASSES) {
            for (Method method : type.getDeclaredMethods()) {
                InkGameTest settings = method.getAnnotation(InkGameTest.class);
                // Instance methods are skipped because invoke passes null as the receiver.
                if (settings == null || !Modifier.isStatic(method.getModifiers())) continue;

                // Example: a method stackHeight in TowerGameTests becomes
                // "towergametests/stackheight"; two methods differing only in case would get the
                // same name.
                String name = type.getSimpleName().toLowerCase(Locale.ROOT) + "/" +
                        method.getName().toLowerCase(Locale.ROOT);
                // The lambda captures its own method, so each registered function calls exactly
                // that method.
                FUNCTIONS.register(name, () -> helper -> invoke(method, helper));
                TESTS.add(new Test(WorldsInInk.id(name), settings));
            }
        }
    }

    private InkGameTests() {
    }

    public static void register(IEventBus modEventBus) {
        FUNCTIONS.register(modEventBus);
        modEventBus.addListener(InkGameTests::registerTests);
    }

    private static void registerTests(RegisterGameTestsEvent event) {
        // One environment with an empty definitions array is shared by every test below.
        Holder<TestEnvironmentDefinition<?>> environment = event.registerEnvironment(
                WorldsInInk.id("default"),
                new TestEnvironmentDefinition<?>[0]
        );

        for (Test test : TESTS) {
            InkGameTest settings = test.settings();
            // Template, timeout, setup ticks and required flag come straight from the method's
            // annotation.
            var data = new TestData<>(
                    environment,
                    WorldsInInk.id(settings.template()),
                    settings.timeoutTicks(),
                    settings.setupTicks(),
                    settings.required()
            );
            event.registerTest(
                    test.id(),
                    new FunctionGameTestInstance(
                            ResourceKey.create(Registries.TEST_FUNCTION, test.id()),
                            data
                    )
            );
        }
    }

    private static void invoke(Method method, GameTestHelper helper) {
        try {
            method.invoke(null, helper);
        } catch (InvocationTargetException exception) {
            // Rethrowing the cause lets the test method's own runtime exception or error reach the
            // framework unwrapped; checked causes are wrapped in RuntimeException instead.
            if (exception.getCause() instanceof RuntimeException runtime) throw runtime;
            if (exception.getCause() instanceof Error error) throw error;
            throw new RuntimeException(exception.getCause());
        } catch (IllegalAccessException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Pairs each test id with the annotation read in the static block.
     */
    private record Test(Identifier id, InkGameTest settings) {
    }
}
