// Stand-in: a set of holders; Named is a tag's contents.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    final class Named<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        /**
         * The tag key is dropped in this stub, while the game's Named keeps it.
         */
        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.contents = List.copyOf(contents);
        }

        @Override
        public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
