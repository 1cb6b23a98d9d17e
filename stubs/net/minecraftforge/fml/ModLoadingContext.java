// Stand-in for the host (Forge): collects the configs that mods register while they load.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static ModLoadingContext instance;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModLoadingContext() {
        instance = this;
    }

    public static ModLoadingContext get() {
        return instance;
    }

    /**
     * Only stores the config in this stub; Forge also ties it to the mod being loaded.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
