// Stand-in: a setup a game test's environment applies; the mod registers none.
package net.minecraft.gametest.framework;

public interface TestEnvironmentDefinition<SavedDataType> {
}
