// Stand-in for the host (Minecraft): one dimension of the world.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, Path dataFolder) {
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    /** Players in this level. */
    public List<ServerPlayer> m_6907_() {
        // A new unmodifiable list, unlike Minecraft, which returns the level's live list.
        return server.m_6846_().m_11314_().stream().filter(player -> player.m_284548_() == this).toList();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }
}
