/*
 * A marker type with no methods, so implementing it adds no behavior.
 */
package com.galnetec.worldsinink.api.world.logic;

public interface SpawnModifier {
}
