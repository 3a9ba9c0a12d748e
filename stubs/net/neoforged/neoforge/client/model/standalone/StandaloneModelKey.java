// Stand-in: names a standalone model; keys with the same name are equal.
package net.neoforged.neoforge.client.model.standalone;

import java.util.function.Supplier;

public final class StandaloneModelKey<T> {
    private final Supplier<String> name;

    public StandaloneModelKey(Supplier<String> name) {
        this.name = name;
    }

    public String getName() {
        return name.get();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandaloneModelKey<?> other && getName().equals(other.getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
