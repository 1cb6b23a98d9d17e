// Stand-in for the host (Forge): answers permissions from the gathered nodes, the console's grants and each node's resolver.
package net.minecraftforge.server.permission;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
    private static final Set<String> gathered = new HashSet<>();
    private static final Map<UUID, Set<String>> granted = new HashMap<>();

    /** The server hands on the gathered nodes when it starts; grants start empty. */
    public static void setNodes(Collection<PermissionNode<?>> nodes) {
        gathered.clear();
        granted.clear();
        nodes.forEach(node -> gathered.add(node.getNodeName()));
    }

    /** A boolean node granted as a permissions mod would. */
    public static void grant(UUID player, String nodeName) {
        granted.computeIfAbsent(player, id -> new HashSet<>()).add(nodeName);
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node) {
        if (!gathered.contains(node.getNodeName())) {
            throw new IllegalStateException("Permission node " + node.getNodeName() + " was never gathered");
        }
        if (granted.getOrDefault(player.m_20148_(), Set.of()).contains(node.getNodeName())) {
            return node.getType().typeToken().cast(Boolean.TRUE);
        }
        return node.getDefaultResolver().resolve(player, player.m_20148_());
    }
}
