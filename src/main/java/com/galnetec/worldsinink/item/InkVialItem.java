/*
 * Defines an item type with no behavior beyond the base item's, configured only through the
 * properties it receives.
 */
package com.galnetec.worldsinink.item;

import net.minecraft.world.item.Item;

public class InkVialItem extends Item
{
	public InkVialItem(Properties properties)
	{
		super(properties);
	}
}
