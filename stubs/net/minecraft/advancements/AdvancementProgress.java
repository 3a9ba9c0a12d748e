// Stand-in: which criteria of an advancement a player has met.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    private final AdvancementHolder advancement;
    private final Set<String> done = new HashSet<>();

    public AdvancementProgress(AdvancementHolder advancement) {
        this.advancement = advancement;
    }

    public boolean grantProgress(String criterion) {
        return advancement.criteria().containsKey(criterion) && done.add(criterion);
    }

    public boolean isDone() {
        // Every criterion must be met; the game checks requirement groups instead.
        return !advancement.criteria().isEmpty() && done.containsAll(advancement.criteria().keySet());
    }
}
