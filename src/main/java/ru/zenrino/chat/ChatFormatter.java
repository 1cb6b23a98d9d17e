/*
 * Builds the chat lines shown to players. sanitizeUserInput strips colour codes when configured
 * and cuts messages to the configured length. The local, global and spy builders pick a template
 * and a coloured prefix from the config. They fill that template with rank, clan, player and
 * message parts through the shared format method. Private messages use a separate, simpler
 * substitution with only the other player and the text.
 */
package ru.zenrino.chat;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import ru.zenrino.config.ChatConfig;
import ru.zenrino.integration.ClanProvider;
import ru.zenrino.integration.RankProvider;

/**
 * Утилита форматирования сообщений в Mogg.Chat.
 * Читает шаблоны из конфига, подставляет данные и возвращает готовый Component.
 */
public class ChatFormatter {

    /**
     * Очищает входящее сообщение игрока в зависимости от настроек сервера.
     */
    public static String sanitizeUserInput(String rawMessage) {
        // A null message becomes empty, so callers that test isEmpty drop it instead of failing.
        String message = rawMessage == null ? "" : rawMessage;

        // Stripping runs before truncation, so the length limit counts only what remains after the
        // player's formatting is removed.
        if (ChatConfig.SERVER.stripUserColorCodes.get()) {
            message = ColorUtil.stripUserFormatting(message);
        }

        int max = ChatConfig.SERVER.maxMessageLength.get();
        // With max 10, a 15-character message keeps its first 10 characters. With max 0, every
        // message becomes empty and the managers silently drop it.
        if (message.length() > max) {
            message = message.substring(0, max);
        }

        return message;
    }

    /**
     * Форматирует локальное сообщение.
     */
    public static Component formatLocalMessage(ServerPlayer player, String sanitizedMessage) {
        String prefix = ColorUtil.colorize(
                ChatConfig.SERVER.localPrefixColor.get() + ChatConfig.SERVER.localPrefix.get());
        return format(ChatConfig.SERVER.localFormat.get(), prefix, player, sanitizedMessage);
    }

    /**
     * Форматирует глобальное сообщение.
     */
    public static Component formatGlobalMessage(ServerPlayer player, String sanitizedMessage) {
        String prefix = ColorUtil.colorize(
                ChatConfig.SERVER.globalPrefixColor.get() + ChatConfig.SERVER.globalPrefix.get());
        return format(ChatConfig.SERVER.globalFormat.get(), prefix, player, sanitizedMessage);
    }

    /**
     * Форматирует сообщение для /spy, обёрнутое в тег шпиона.
     */
    public static Component formatSpyMessage(ServerPlayer player, String sanitizedMessage) {
        String spyTag = ColorUtil.colorize(
                ChatConfig.SERVER.spyColor.get() + ChatConfig.SERVER.spyPrefix.get());
        // The spy line reuses the full local format, so spies see the same prefix, rank and clan
        // as nearby players, preceded by the spy tag and a space.
        Component base = formatLocalMessage(player, sanitizedMessage);
        return Component.m_237113_(spyTag + " ").m_7220_(base);
    }

    private static Component format(String template, String prefix, ServerPlayer player, String sanitizedMessage) {
        RankProvider.RankInfo rank = RankProvider.getRank(player);
        String clan = ClanProvider.getClanTag(player);
        String playerName = player.m_7755_().getString();

        String rankPart = ColorUtil.colorize(rank.color + "[" + rank.displayName + "]");
        // With no clan, the placeholder becomes empty rather than showing empty brackets.
        String clanPart = clan.isEmpty()
                ? ""
                : ColorUtil.colorize(ChatConfig.SERVER.clanColor.get() + "[" + clan + "]");
        String playerPart = ColorUtil.colorize(ChatConfig.SERVER.playerColor.get() + playerName);
        String messagePart = ColorUtil.colorize(ChatConfig.SERVER.messageColor.get() + sanitizedMessage);

        // The message is substituted last, so braces such as {rank} typed by a player stay literal
        // instead of being expanded.
        String result = template
                .replace("{prefix}", prefix)
                .replace("{rank}", rankPart)
                .replace("{clan}", clanPart)
                .replace("{player}", playerPart)
                .replace("{message}", messagePart);

        // Collapses the gaps left by empty parts: the template "A {clan} B" with no clan becomes
        // "A  B", then "A B". Runs of spaces inside the player's own message are collapsed too.
        result = result.replaceAll(" {2,}", " ");
        return Component.m_237113_(result);
    }

    /**
     * Форматирует личное сообщение.
     *
     * @param other     собеседник (для отправителя — получатель, для получателя — отправитель)
     * @param sanitizedMessage текст сообщения игрока (уже очищен от цветовых кодов при настройке strip)
     * @param isSender  true — сообщение видит отправитель (format-sender),
     *                  false — сообщение видит получатель (format-recipient)
     * @return готовый Component сообщения
     */
    public static Component formatPrivateMessage(ServerPlayer other, String sanitizedMessage, boolean isSender) {
        String template = isSender
                ? ChatConfig.SERVER.privateFormatSender.get()
                : ChatConfig.SERVER.privateFormatRecipient.get();

        String otherName = ColorUtil.colorize(
                ChatConfig.SERVER.playerColor.get() + other.m_7755_().getString());
        String messagePart = ColorUtil.colorize(
                ChatConfig.SERVER.messageColor.get() + sanitizedMessage);

        // The template is colourized before substitution, so codes in the template are converted
        // while the inserted name and message keep their own separately coloured parts. Unlike
        // format, repeated spaces are left as they are.
        String result = ColorUtil.colorize(template)
                .replace("{player}", otherName)
                .replace("{message}", messagePart);

        return Component.m_237113_(result);
    }
}
