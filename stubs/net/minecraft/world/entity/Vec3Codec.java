// Stand-in: saves a Vec3 as a list of three doubles.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import net.minecraft.world.phys.Vec3;

final class Vec3Codec {
    static final Codec<Vec3> CODEC = Codec.DOUBLE.listOf().comapFlatMap(
        l -> l.size() == 3 ? DataResult.success(new Vec3(l.get(0), l.get(1), l.get(2))) : DataResult.error(() -> "Need 3 numbers"),
        v -> List.of(v.x, v.y, v.z));
}
