// Stand-in for the host (Minecraft): who runs a command, a player or the console.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player; // null for the console

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** The source is a player. */
    public boolean m_230897_() {
        return player != null;
    }

    /** That player, or null. */
    public ServerPlayer m_230896_() {
        return player;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    /** Success feedback. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        m_81352_(message.get());
    }

    /** Failure feedback. */
    public void m_81352_(Component message) {
        if (player != null) {
            player.m_5661_(message, false);
        } else {
            server.print("[console] " + message.getString());
        }
    }
}
