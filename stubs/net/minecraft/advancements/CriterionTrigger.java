// Stand-in: a registered trigger that advancement criteria name.
package net.minecraft.advancements;

public interface CriterionTrigger<T> {
}
