// Stand-in for the host (Minecraft): the server's players, levels, op levels and profile cache.
package net.minecraft.server;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final Path worldFolder;
    private final PrintStream console;
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache;
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();

    public MinecraftServer(Path worldFolder, PrintStream console) throws IOException {
        this.worldFolder = worldFolder;
        this.console = console;
        this.profileCache = new GameProfileCache(worldFolder.resolve("usercache.txt"));
    }

    public void print(String line) {
        console.println(line);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** Op level 0-4 of that profile. */
    public int m_129944_(GameProfile profile) {
        return opLevels.getOrDefault(profile.getId(), 0);
    }

    public void setOpLevel(UUID id, int level) {
        opLevels.put(id, level);
    }

    /** The overworld. */
    public ServerLevel m_129783_() {
        return level("overworld");
    }

    /** The level of that name; its data lies in the world's data/ folder, or in NAME/data/. */
    public ServerLevel level(String name) {
        return levels.computeIfAbsent(name, n -> new ServerLevel(this,
                n.equals("overworld") ? worldFolder.resolve("data") : worldFolder.resolve(n).resolve("data")));
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    /** Writes dirty SavedData and the profile cache. */
    public void save() throws IOException {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().save();
        }
        profileCache.save();
    }
}
