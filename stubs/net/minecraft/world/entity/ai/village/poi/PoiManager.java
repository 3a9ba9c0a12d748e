// Stand-in: the points of interest of a level by position, with their taken tickets.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.state.BlockState;

public class PoiManager {
    private final Map<BlockPos, Holder<PoiType>> types = new HashMap<>();
    private final Map<BlockPos, Integer> freeTickets = new HashMap<>();

    /** Records or forgets pos as the state placed there is or is not a point of interest. */
    public void updateState(BlockPos pos, BlockState state) {
        Optional<Holder<PoiType>> type = PoiTypes.forState(state);
        Holder<PoiType> old = types.get(pos);
        if (type.isPresent() && old != null && old.value() == type.get().value()) return;
        remove(pos);
        type.ifPresent(t -> add(pos, t));
    }

    public void add(BlockPos pos, Holder<PoiType> type) {
        BlockPos key = pos.immutable();
        types.put(key, type);
        freeTickets.put(key, type.value().maxTickets());
    }

    public void remove(BlockPos pos) {
        types.remove(pos);
        freeTickets.remove(pos);
    }

    public Optional<Holder<PoiType>> getType(BlockPos pos) {
        return Optional.ofNullable(types.get(pos));
    }

    /** Takes a ticket at the closest free point within distance whose type passes the filter. */
    public Optional<BlockPos> take(Predicate<Holder<PoiType>> filter, BlockPos center, int distance) {
        Optional<BlockPos> found = types.entrySet().stream()
            .filter(e -> filter.test(e.getValue()) && freeTickets.getOrDefault(e.getKey(), 0) > 0)
            .map(Map.Entry::getKey)
            .filter(p -> distSqr(p, center) <= (double) distance * distance)
            .min(Comparator.comparingDouble(p -> distSqr(p, center)));
        found.ifPresent(p -> freeTickets.merge(p, -1, Integer::sum));
        return found;
    }

    private static double distSqr(BlockPos a, BlockPos b) {
        double dx = a.getX() - b.getX(), dy = a.getY() - b.getY(), dz = a.getZ() - b.getZ();
        return dx * dx + dy * dy + dz * dz;
    }
}
