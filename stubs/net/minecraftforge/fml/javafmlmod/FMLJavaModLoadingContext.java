// Stand-in for the host (Forge): the mod bus of the mod being constructed.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext instance;
    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
        instance = this;
    }

    public static FMLJavaModLoadingContext get() {
        return instance;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
