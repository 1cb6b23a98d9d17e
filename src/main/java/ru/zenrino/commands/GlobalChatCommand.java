package ru.zenrino.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import ru.zenrino.chat.GlobalChatManager;
import ru.zenrino.config.ChatConfig;
import ru.zenrino.permission.PermissionManager;

/**
 * Команда глобального чата.
 *
 * Использование: {@code /g <сообщение>} (основное)
 * или с алиасом из конфига, если основной вариант уже занят другим модом.
 *
 * Регистрируется только при включённой настройке {@code enableGlobalCommand}.
 * Доступна только игрокам с правом {@link PermissionManager#GLOBAL_CHAT}.
 */
public class GlobalChatCommand {

    /**
     * Requires a player source and the GLOBAL_CHAT permission. Local chat asks only for a player.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The flag is read once, at registration. Changing it takes effect only when commands are
        // registered again.
        if (!ChatConfig.SERVER.enableGlobalCommand.get()) {
            return;
        }

        // По умолчанию — "g", но при конфликте используем алиас из конфига
        CommandRegistry.registerWithFallback(
                dispatcher,
                "g",
                ChatConfig.SERVER.globalCommandAlias.get(),
                name -> Commands.m_82127_(name)
                        .requires(source -> source.m_230897_()
                                && PermissionManager.has(source, PermissionManager.GLOBAL_CHAT))
                        .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                                .executes(GlobalChatCommand::execute))
        );
    }

    private static int execute(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().m_230896_();
        // greedyString takes the rest of the input, spaces included, so the message can hold
        // several words.
        String message = StringArgumentType.getString(context, "message");

        // A non-player source gets 1 with nothing sent.
        if (player != null) {
            GlobalChatManager.sendGlobalMessage(player, message);
        }
        return 1;
    }
}
