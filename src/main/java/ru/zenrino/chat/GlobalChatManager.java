/*
 * Sends one player's message to every online player. It checks the config toggles, the sender's
 * permission and text sanitizing first. It then skips only recipients who ignore the sender, and
 * optionally logs the cleaned text.
 */
package ru.zenrino.chat;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import ru.zenrino.ZenriNo;
import ru.zenrino.config.ChatConfig;
import ru.zenrino.permission.PermissionManager;

/**
 * Менеджер глобального чата.
 * Доставляет сообщение всем онлайн игрокам на сервере.
 */
public class GlobalChatManager {

    /**
     * Обрабатывает отправку сообщения в глобальный чат.
     *
     * @param sender  отправитель
     * @param rawMessage текст сообщения
     */
    public static void sendGlobalMessage(ServerPlayer sender, String rawMessage) {
        // When both global toggles are off, the message is dropped without any reply to the
        // sender.
        if (!ChatConfig.SERVER.enableExclamationGlobal.get() && !ChatConfig.SERVER.enableGlobalCommand.get()) {
            return;
        }

        // Проверяем права
        if (!PermissionManager.has(sender, PermissionManager.GLOBAL_CHAT)) {
            sender.m_5661_(Component.m_237113_("§cУ вас нет прав на использование глобального чата."), false);
            return;
        }

        String message = ChatFormatter.sanitizeUserInput(rawMessage);
        // Empty input, including null or text cut to nothing, is dropped silently.
        if (message.isEmpty()) {
            return;
        }

        Component formattedMessage = ChatFormatter.formatGlobalMessage(sender, message);

        MinecraftServer server = sender.m_20194_();
        if (server == null) return;

        // Рассылаем всем онлайн игрокам (кроме тех, кто заигнорил отправителя)
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (IgnoreManager.isIgnoring(player, sender)) continue;
            player.m_5661_(formattedMessage, false);
        }

        // The sanitized text is logged, not the raw input.
        logMessage(sender.m_7755_().getString(), message);
    }

    private static void logMessage(String player, String message) {
        if (ChatConfig.SERVER.enableDebugLogging.get()) {
            ZenriNo.LOGGER.info("[GLOBAL] {}: {}", player, message);
        }
    }
}
