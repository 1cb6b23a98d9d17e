package ru.zenrino.chat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import ru.zenrino.config.ChatConfig;

/**
 * Менеджер /spy.
 *
 * Хранит список UUID игроков, которые включили режим шпионажа
 * (потокобезопасный Set).
 *
 * Использование:
 *   SpyManager.toggle(player) — переключить состояние для игрока.
 *   SpyManager.isSpying(player) — проверить, шпионит ли игрок.
 *   SpyManager.clear(player)  — убрать при дисконнекте.
 */
public class SpyManager {

    /** UUID всех игроков, которые сейчас включили /spy */
    private static final Set<UUID> spying = Collections.synchronizedSet(new HashSet<>());

    /**
     * Переключает режим /spy для игрока.
     *
     * @return true если spy включён, false если выключен.
     */
    public static boolean toggle(ServerPlayer player) {
        // Spy state is held in memory only, so a restart clears it.
        UUID id = player.m_20148_();
        if (spying.contains(id)) {
            spying.remove(id);
            return false;
        }
        spying.add(id);
        return true;
    }

    /**
     * Возвращает true если игрок сейчас в режиме /spy.
     */
    public static boolean isSpying(ServerPlayer player) {
        return spying.contains(player.m_20148_());
    }

    /**
     * Убирает игрока из списка spy (вызывается при дисконнекте).
     */
    public static void clear(ServerPlayer player) {
        spying.remove(player.m_20148_());
    }

    /**
     * Рассылает составное spy-сообщение всем шпионам, если включено в конфиге.
     * Шпион не получает дубликат, если уже является адресатом через обычную доставку.
     */
    public static void broadcastToSpies(MinecraftServer server,
                                        ServerPlayer sender,
                                        Set<UUID> alreadyReceivedIds,
                                        Component spyComponent) {
        // Turning enableSpy off keeps the toggled ids, so those players get copies again once it
        // is re-enabled.
        if (!ChatConfig.SERVER.enableSpy.get()) return;
        if (spying.isEmpty()) return;

        for (UUID id : spying) {
            // A spying sender never gets a spy copy of their own message.
            if (id.equals(sender.m_20148_())) continue;
            if (alreadyReceivedIds.contains(id)) continue;
            // Ids of players who are no longer online are skipped, but they stay in the set until
            // clear is called.
            ServerPlayer spy = server.m_6846_().m_11259_(id);
            if (spy != null) {
                spy.m_5661_(spyComponent, false);
            }
        }
    }
}
