// Stand-in: a named environment value.
package net.minecraft.world.attribute;

public final class EnvironmentAttribute<V> {
    private final String name;

    public EnvironmentAttribute(String name, V defaultValue) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
