/*
 * Routes each server chat message to the mod's global chat, to its local chat, or leaves it for
 * vanilla chat, and clears a player's private-message and spy state on logout. The order is: a '!'
 * prefix with enableExclamationGlobal on goes global, otherwise enableLocalChat on goes local,
 * otherwise nothing changes. Both config values are read again for every message. The event is
 * cancelled only when the message is rerouted.
 */
package ru.zenrino.events;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.zenrino.ZenriNo;
import ru.zenrino.chat.GlobalChatManager;
import ru.zenrino.chat.LocalChatManager;
import ru.zenrino.chat.PrivateMessageManager;
import ru.zenrino.chat.SpyManager;
import ru.zenrino.config.ChatConfig;

@Mod.EventBusSubscriber(modid = ZenriNo.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ServerChatHandler {

    /**
     * Highest priority means this handler cancels the event before normal-priority listeners run.
     * By default, Forge listeners do not receive cancelled events.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onServerChatEvent(ServerChatEvent event) {
        // Any throwable is logged and swallowed. If it happens before setCanceled, the message
        // still reaches vanilla chat. If it happens after, the message is dropped.
        try {
            ServerPlayer player = event.getPlayer();
            if (player == null) return;
            String message = event.getRawText();
            if (message == null || message.isEmpty()) return;

            ZenriNo.LOGGER.info("[Mogg.Chat] Получено сообщение от {}: \"{}\"",
                    player.m_7755_().getString(), message);

            // Префикс '!' разрешает глобальный только если включён enable_exclamation_global
            if (ChatConfig.SERVER.enableExclamationGlobal.get() && message.startsWith("!")) {
                event.setCanceled(true);
                // For example, "!  hi " becomes "hi". A bare "!" becomes empty, so the event stays
                // cancelled and nothing is sent.
                String globalMessage = message.substring(1).trim();
                ZenriNo.LOGGER.info("[Mogg.Chat] -> глобальный чат (канал: '!')");
                if (!globalMessage.isEmpty()) {
                    GlobalChatManager.sendGlobalMessage(player, globalMessage);
                }
                return;
            }

            // Без префикса: если включён локальный чат — всегда роутим через него,
            // независимо от enable_exclamation_global.
            if (ChatConfig.SERVER.enableLocalChat.get()) {
                // Cancelling here keeps vanilla chat from broadcasting a second copy of a message
                // that the local chat already delivers.
                event.setCanceled(true);
                ZenriNo.LOGGER.info("[Mogg.Chat] -> локальный чат (без префикса)");
                LocalChatManager.sendLocalMessage(player, message);
                return;
            }

            // Локальный чат выключен — даём сообщению уйти в ванильный чат как есть.
            ZenriNo.LOGGER.info("[Mogg.Chat] -> локальный чат выключен в конфиге (enable_local_chat=false), сообщение пойдёт в ванильный чат как есть.");
        } catch (Throwable t) {
            ZenriNo.LOGGER.error("[Mogg.Chat] Ошибка при обработке сообщения чата", t);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only ServerPlayer instances are cleaned up, so both managers are cleared together for
        // each server-side logout.
        if (event.getEntity() instanceof ServerPlayer player) {
            PrivateMessageManager.onPlayerDisconnect(player);
            SpyManager.clear(player);
        }
    }
}
