// Stand-in: a game test's settings: environment, template, timeout, setup ticks and whether it must pass.
package net.minecraft.gametest.framework;

import net.minecraft.resources.Identifier;

public record TestData<EnvironmentType>(EnvironmentType environment, Identifier structure, int maxTicks,
                                        int setupTicks, boolean required) {
}
