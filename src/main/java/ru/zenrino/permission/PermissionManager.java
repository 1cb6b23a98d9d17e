/*
 * Declares six boolean permission nodes under the mod id and registers them through Forge's
 * PermissionGatherEvent. It also offers has() checks for players and for command sources. The
 * default resolvers grant global, local and message to everyone, and deny reload,
 * bypass_local_range and spy. The command-source overload delegates to the player overload. That
 * overload falls back to m_20310_(2) when PermissionAPI throws an Exception.
 */
package ru.zenrino.permission;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

import ru.zenrino.ZenriNo;

/**
 * Permission-ноды ZenriNo для Forge PermissionAPI.
 */
public class PermissionManager {
    // Глобальный чат
    public static final PermissionNode<Boolean> GLOBAL_CHAT = new PermissionNode<>(
        ZenriNo.MOD_ID, "global", PermissionTypes.BOOLEAN,
        (player, playerUUID, context) -> true
    );

    // Локальный чат
    public static final PermissionNode<Boolean> LOCAL_CHAT = new PermissionNode<>(
        ZenriNo.MOD_ID, "local", PermissionTypes.BOOLEAN,
        (player, playerUUID, context) -> true
    );

    // Личные сообщения
    public static final PermissionNode<Boolean> PRIVATE_MESSAGE = new PermissionNode<>(
        ZenriNo.MOD_ID, "message", PermissionTypes.BOOLEAN,
        (player, playerUUID, context) -> true
    );

    // Перезагрузка конфига
    public static final PermissionNode<Boolean> RELOAD = new PermissionNode<>(
        ZenriNo.MOD_ID, "reload", PermissionTypes.BOOLEAN,
        (player, playerUUID, context) -> false
    );

    // Обход ограничения радиуса локального чата
    public static final PermissionNode<Boolean> BYPASS_LOCAL_RANGE = new PermissionNode<>(
        ZenriNo.MOD_ID, "bypass_local_range", PermissionTypes.BOOLEAN,
        (player, playerUUID, context) -> false
    );

    // Шпион; по умолчанию запрещено
    public static final PermissionNode<Boolean> SPY = new PermissionNode<>(
        ZenriNo.MOD_ID, "spy", PermissionTypes.BOOLEAN,
        (player, playerUUID, context) -> false
    );

    @Mod.EventBusSubscriber(modid = ZenriNo.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class Registrar {
        @SubscribeEvent
        public static void gather(PermissionGatherEvent.Nodes event) {
            event.addNodes(
                GLOBAL_CHAT,
                LOCAL_CHAT,
                PRIVATE_MESSAGE,
                RELOAD,
                BYPASS_LOCAL_RANGE,
                SPY
            );
        }
    }

    /**
     * Только логирует список нод; сами ноды регистрируются через {@link Registrar}.
     */
    public static void registerNodes() {
        // The names here are a literal string and are not built from the fields. Adding or
        // renaming a node means editing this text separately.
        ZenriNo.LOGGER.info("[ZenriNo] Зарегистрированы permission-ноды: zenrino.global, zenrino.local, zenrino.message, zenrino.reload, zenrino.bypass_local_range, zenrino.spy");
    }

    /**
     * Проверить разрешение через наш PermissionNode.
     * При ошибке PermissionAPI — fallback на op-level 2.
     */
    public static boolean has(ServerPlayer player, PermissionNode<Boolean> node) {
        // A null player is denied outright, without trying the fallback.
        if (player == null) return false;
        try {
            return PermissionAPI.getPermission(player, node);
        } catch (Exception e) {
            // On this path the node defaults no longer apply. Default-true nodes such as
            // GLOBAL_CHAT are granted only if m_20310_(2) passes, and default-false nodes such as
            // SPY are granted whenever it passes.
            return player.m_20310_(2);
        }
    }

    /**
     * То же, но по CommandSourceStack (для команд).
     * Для источников, не являющихся игроком, всегда true.
     */
    public static boolean has(CommandSourceStack source, PermissionNode<Boolean> node) {
        // Non-player sources pass every node, including RELOAD and SPY, without consulting
        // PermissionAPI.
        if (!source.m_230897_()) return true; // не игрок (консоль и т.п.)
        // For player sources, the check uses the same path as the player overload, including its
        // fallback.
        ServerPlayer player = source.m_230896_();
        return has(player, node);
    }
}
