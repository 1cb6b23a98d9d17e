// Stand-in for the host (Minecraft): a connected player; its messages print on the console.
package net.minecraft.server.level;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final GameProfile profile;
    private ServerLevel level;
    private double x, y, z;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        this.server = server;
        this.profile = profile;
    }

    public void moveTo(ServerLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The name. */
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /** Shows the message to this player. */
    public void m_5661_(Component message, boolean overlay) {
        server.print("[" + profile.getName() + "] " + message.getString());
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    public UUID m_20148_() {
        return profile.getId();
    }

    public ServerLevel m_284548_() {
        return level;
    }

    /** Distance in blocks to the other player. */
    public float m_20270_(ServerPlayer other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Op level is at least level. */
    public boolean m_20310_(int level) {
        return server.m_129944_(profile) >= level;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(server, this);
    }
}
