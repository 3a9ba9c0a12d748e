// Stand-in: a registered kind of menu.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public MenuType(MenuSupplier<T> constructor) {
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
    }
}
