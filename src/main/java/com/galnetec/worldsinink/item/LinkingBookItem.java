package com.galnetec.worldsinink.item;

import com.galnetec.worldsinink.linking.DimensionUtils;
import com.galnetec.worldsinink.page.Page;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The linking book: links to the position where it was created.
 */
public class LinkingBookItem extends LinkingItem
{
	public LinkingBookItem(Properties properties)
	{
		super(properties);
	}

	/** Records the current level and the entity's position as the link target. */
	@Override
	protected void initialize(@Nullable Level level, ItemStack stack, @Nullable Entity entity)
	{
		// Without a level, no link info is written.
		if (level != null)
		{
			setLinkInfo(stack, DimensionUtils.createLinkInfoFromPosition(level, entity));
		}
	}

	/** Each linking book holds only the linking panel. */
	@Override
	public List<ItemStack> getPageList(ItemStack stack)
	{
		// Returns a new list on every call, regardless of what is stored on the stack.
		return List.of(Page.createLinkPage());
	}
}
