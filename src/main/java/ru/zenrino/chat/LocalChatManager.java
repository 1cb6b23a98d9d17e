package ru.zenrino.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import ru.zenrino.ZenriNo;
import ru.zenrino.config.ChatConfig;
import ru.zenrino.permission.PermissionManager;

/**
 * Менеджер локального чата.
 *
 * Рассылает локальное сообщение только игрокам в радиусе localChatRange.
 * Отправитель тоже видит своё сообщение.
 * Игроки с правом обхода радиуса видят все локальные сообщения своего мира независимо от расстояния.
 * Если включён spy и игрок шпионит — видит все локальные сообщения отдельно.
 */
public class LocalChatManager {

    /**
     * Обрабатывает отправку сообщения в локальный чат.
     *
     * @param sender        отправитель
     * @param rawMessage    текст сообщения
     */
    public static void sendLocalMessage(ServerPlayer sender, String rawMessage) {
        // When local chat is disabled this returns silently, with no message to the sender.
        if (!ChatConfig.SERVER.enableLocalChat.get()) {
            return;
        }

        // Проверяем права
        if (!PermissionManager.has(sender, PermissionManager.LOCAL_CHAT)) {
            sender.m_5661_(Component.m_237113_("§cУ вас нет прав на использование локального чата."), false);
            return;
        }

        String message = ChatFormatter.sanitizeUserInput(rawMessage);
        if (message.isEmpty()) {
            return;
        }

        Component formattedMessage = ChatFormatter.formatLocalMessage(sender, message);
        // Recipients never include the sender and come only from the sender's own level.
        List<ServerPlayer> nearbyPlayers = getRecipients(sender);
        // UUID игроков, которые реально получили сообщение (для spy-фильтра)
        Set<UUID> receivedIds = new HashSet<>();

        // Players who ignore the sender are skipped and left out of receivedIds.
        for (ServerPlayer player : nearbyPlayers) {
            if (IgnoreManager.isIgnoring(player, sender)) continue;
            player.m_5661_(formattedMessage, false);
            receivedIds.add(player.m_20148_());
        }

        // Отправитель всегда видит сообщение
        sender.m_5661_(formattedMessage, false);
        // The sender is recorded along with every actual recipient; SpyManager skips every
        // recorded id.
        receivedIds.add(sender.m_20148_());

        // Шпионы получают ВСЕ локальные сообщения, включая те что вне радиуса
        MinecraftServer server = sender.m_20194_();
        // Without a server the normal delivery above has still happened; only spies are skipped.
        if (server != null) {
            Component spyMessage = ChatFormatter.formatSpyMessage(sender, message);
            SpyManager.broadcastToSpies(server, sender, receivedIds, spyMessage);
        }

        logMessage(sender.m_7755_().getString(), message);
    }

    /**
     * Возвращает список игроков, у которых в радиусе находится отправитель.
     * Игроки с правом обхода радиуса всегда попадают в список (даже если не рядом).
     */
    private static List<ServerPlayer> getRecipients(ServerPlayer sender) {
        List<ServerPlayer> result = new ArrayList<>();
        int range = ChatConfig.SERVER.localChatRange.get();
        ServerLevel level = sender.m_284548_();

        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20148_().equals(sender.m_20148_())) continue;
            // Bypass: видят все локальные сообщения независимо от расстояния
            if (PermissionManager.has(player, PermissionManager.BYPASS_LOCAL_RANGE)) {
                result.add(player);
                continue;
            }
            // The comparison is inclusive: with range 50, a value of exactly 50 passes and 50.5
            // does not.
            if (sender.m_20270_(player) <= range) {
                result.add(player);
            }
        }

        return result;
    }

    private static void logMessage(String player, String message) {
        if (ChatConfig.SERVER.enableDebugLogging.get()) {
            ZenriNo.LOGGER.info("[LOCAL] {}: {}", player, message);
        }
    }
}
