/*
 * Handles direct messages and replies. sendPrivateMessage checks the config toggle, the sender's
 * permission, self-messaging and the recipient's ignore list. It then sends each side a line
 * naming the other player and records both as each other's last partner. replyToLastMessage looks
 * up that partner among online players and sends through sendPrivateMessage, so every check
 * applies again. Disconnect cleanup removes only the leaving player's own entry.
 */
package ru.zenrino.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import ru.zenrino.ZenriNo;
import ru.zenrino.config.ChatConfig;
import ru.zenrino.permission.PermissionManager;

/**
 * Менеджер личных сообщений.
 * Поддерживает отправку личных сообщений и ответ последнему собеседнику.
 */
public class PrivateMessageManager {

    // Хранит последнего собеседника для ответа
    private static final Map<UUID, UUID> lastMessagers = new HashMap<>();

    /**
     * Отправляет личное сообщение от sender к recipient.
     *
     * @param sender    отправитель
     * @param recipient получатель
     * @param rawMessage    текст сообщения
     */
    public static void sendPrivateMessage(ServerPlayer sender, ServerPlayer recipient, String rawMessage) {
        // With private messages off, the sender gets no notice. This also silently drops replies
        // that got past the enableReply check.
        if (!ChatConfig.SERVER.enablePrivateMessages.get()) {
            return;
        }

        // Проверяем права
        if (!PermissionManager.has(sender, PermissionManager.PRIVATE_MESSAGE)) {
            sender.m_5661_(Component.m_237113_("§cУ вас нет прав на отправку личных сообщений."), false);
            return;
        }

        // Нельзя писать самому себе
        if (sender.m_20148_().equals(recipient.m_20148_())) {
            sender.m_5661_(Component.m_237113_("§cНельзя написать самому себе."), false);
            return;
        }

        // The ignore check comes before sanitizing, so an ignored sender is told even when the
        // text would have been empty.
        if (IgnoreManager.isIgnoring(recipient, sender)) {
            sender.m_5661_(Component.m_237113_("§cЭтот игрок вас игнорирует."), false);
            return;
        }

        String message = ChatFormatter.sanitizeUserInput(rawMessage);
        if (message.isEmpty()) {
            return;
        }

        // Each side's template shows the other party: the sender's line names the recipient, and
        // the recipient's line names the sender.
        Component senderMessage = ChatFormatter.formatPrivateMessage(recipient, message, true);
        Component recipientMessage = ChatFormatter.formatPrivateMessage(sender, message, false);

        sender.m_5661_(senderMessage, false);
        recipient.m_5661_(recipientMessage, false);

        // Запоминаем последнего собеседника для ответа
        lastMessagers.put(sender.m_20148_(), recipient.m_20148_());
        // Both directions are overwritten. If A writes B and then C writes B, B's reply goes to C
        // while A's reply still goes to B.
        lastMessagers.put(recipient.m_20148_(), sender.m_20148_());

        logPrivateMessage(sender.m_7755_().getString(), recipient.m_7755_().getString(), message);
    }

    /**
     * Отправляет ответное сообщение последнему собеседнику.
     *
     * @param sender    отправитель ответа
     * @param message   текст сообщения
     */
    public static void replyToLastMessage(ServerPlayer sender, String message) {
        if (!ChatConfig.SERVER.enableReply.get()) {
            sender.m_5661_(Component.m_237113_("§cОтветы на последнее сообщение отключены."), false);
            return;
        }

        UUID lastId = lastMessagers.get(sender.m_20148_());
        if (lastId == null) {
            sender.m_5661_(Component.m_237113_("§cНекому отвечать — сначала напишите кому-нибудь через /m."), false);
            return;
        }

        if (sender.m_20194_() == null) return;
        // The partner is found by UUID among players currently online; a missing entry yields
        // null.
        ServerPlayer recipient = sender.m_20194_().m_6846_().m_11259_(lastId);

        // An offline partner clears the sender's entry, so the next reply reports that there is
        // nobody to answer.
        if (recipient == null) {
            sender.m_5661_(Component.m_237113_("§cЭтот игрок сейчас не в сети."), false);
            lastMessagers.remove(sender.m_20148_());
            return;
        }

        // The reply goes through the full send path, so permission, self-message and ignore checks
        // all run again.
        sendPrivateMessage(sender, recipient, message);
    }

    private static void logPrivateMessage(String sender, String recipient, String message) {
        if (ChatConfig.SERVER.enableDebugLogging.get()) {
            ZenriNo.LOGGER.info("[PRIVATE] {} -> {}: {}", sender, recipient, message);
        }
    }

    /**
     * Вызывается при отключении игрока для очистки данных.
     */
    public static void onPlayerDisconnect(ServerPlayer player) {
        // Only the leaving player's own entry is removed. Other players whose entry points at this
        // UUID keep it until a reply finds that player offline.
        lastMessagers.remove(player.m_20148_());
    }
}
