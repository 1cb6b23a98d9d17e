// Stand-in for the host (Minecraft): every player who ever joined, kept in a file of "uuid name" lines.
package net.minecraft.server.players;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Path file;
    private final Map<UUID, GameProfile> profiles = new LinkedHashMap<>();

    public GameProfileCache(Path file) throws IOException {
        this.file = file;
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file)) {
                String[] parts = line.split(" ", 2);
                add(new GameProfile(UUID.fromString(parts[0]), parts[1]));
            }
        }
    }

    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(profiles.get(id));
    }

    public void add(GameProfile profile) {
        profiles.put(profile.getId(), profile);
    }

    public void save() throws IOException {
        // Plain "uuid name" lines are written, unlike Minecraft, which keeps this cache as JSON
        // with an expiry date per entry.
        Files.write(file, profiles.values().stream().map(p -> p.getId() + " " + p.getName()).toList());
    }
}
