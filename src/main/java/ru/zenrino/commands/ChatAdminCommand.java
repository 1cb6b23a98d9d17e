package ru.zenrino.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import ru.zenrino.ZenriNo;
import ru.zenrino.chat.SpyManager;
import ru.zenrino.config.ChatConfig;
import ru.zenrino.permission.PermissionManager;

/**
 * Административные команды ZenriNo:
 * <ul>
 *   <li>{@code /chat spy} — переключение spy-режима (видеть весь локальный чат сервера)</li>
 *   <li>{@code /chat reload} — проверка и вывод текущих настроек конфигурации</li>
 *   <li>{@code /chatspy} — короткий алиас для {@code /chat spy}</li>
 * </ul>
 */
public class ChatAdminCommand {

    /**
     * The enableSpy check sits inside requires, so it is tested on every permission check. Setting
     * it to false hides both spy routes without registering commands again.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /chat spy и /chat reload
        dispatcher.register(Commands.m_82127_("chat")
                .then(Commands.m_82127_("spy")
                        .requires(source -> source.m_230897_()
                                && PermissionManager.has(source, PermissionManager.SPY)
                                && ChatConfig.SERVER.enableSpy.get())
                        .executes(ChatAdminCommand::toggleSpy))
                .then(Commands.m_82127_("reload")
                        .requires(source -> PermissionManager.has(source, PermissionManager.RELOAD))
                        .executes(ChatAdminCommand::reload))
        );

        // /chatspy — быстрый алиас только для spy
        dispatcher.register(Commands.m_82127_("chatspy")
                .requires(source -> source.m_230897_()
                        && PermissionManager.has(source, PermissionManager.SPY)
                        && ChatConfig.SERVER.enableSpy.get())
                .executes(ChatAdminCommand::toggleSpy));
    }

    /**
     * Переключает spy-режим отправителя и присылает ему сообщение-подтверждение.
     *
     * @return код результата (1 — успех, 0 — команду вызвал не игрок).
     */
    private static int toggleSpy(CommandContext<CommandSourceStack> context) {
        // A source without a player returns 0 and gets no message. The requires check normally
        // keeps such sources out.
        ServerPlayer player = context.getSource().m_230896_();
        if (player == null) {
            return 0;
        }
        // The message depends on the value toggle returns: true is taken to mean spy mode is now
        // on.
        boolean enabled = SpyManager.toggle(player);
        player.m_5661_(Component.m_237113_(enabled
                ? "§aSpy-режим включён. Вы видите весь локальный чат сервера."
                : "§eSpy-режим выключен."), false);
        return 1;
    }

    /**
     * Сообщает администратору текущий радиус локального чата и логирует выполнение команды.
     *
     * @return код результата (всегда 1).
     */
    private static int reload(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        try {
            // Nothing is reloaded here. The command only reads localChatRange and reports it back.
            int range = ChatConfig.SERVER.localChatRange.get();
            source.m_288197_(() -> Component.m_237113_(
                    "§aКонфигурация ZenriNo актуальна (радиус локального чата: "
                            + range + " блоков)."), true);
            // The log names the player when there is one, otherwise "консоль".
            ZenriNo.LOGGER.info("[{}] /chat reload выполнена ({}).",
                    ZenriNo.MOD_NAME,
                    source.m_230897_() && source.m_230896_() != null
                            ? source.m_230896_().m_7755_().getString()
                            : "консоль");
        } catch (Exception e) {
            // Any exception from reading the config or logging goes back to the sender as an error
            // line. The method still returns 1.
            source.m_81352_(Component.m_237113_(
                    "§cОшибка при проверке конфигурации: " + e.getMessage()));
        }
        return 1;
    }
}
