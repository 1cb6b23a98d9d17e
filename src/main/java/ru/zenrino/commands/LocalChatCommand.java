package ru.zenrino.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import ru.zenrino.chat.LocalChatManager;
import ru.zenrino.config.ChatConfig;

/**
 * Команда локального чата.
 *
 * Использование: {@code /l <сообщение>} (основное)
 * или с алиасом из конфига, если основной вариант уже занят другим модом.
 *
 * Регистрируется только при включённой настройке {@code enableLocalCommand}.
 * Особых прав не требует — достаточно быть игроком.
 */
public class LocalChatCommand {

    /**
     * Needs only a player source, with no permission node, unlike /g.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Read once at registration. Toggling enableLocalCommand needs commands to be registered
        // again.
        if (!ChatConfig.SERVER.enableLocalCommand.get()) {
            return;
        }

        // По умолчанию — "l", но при конфликте используем алиас из конфига
        CommandRegistry.registerWithFallback(
                dispatcher,
                "l",
                ChatConfig.SERVER.localCommandAlias.get(),
                name -> Commands.m_82127_(name)
                        .requires(source -> source.m_230897_())
                        .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                                .executes(LocalChatCommand::execute))
        );
    }

    /**
     * Исполнение команды.
     *
     * @param context Brigadier-контекст с аргументом 'message'.
     * @return 1 — успех.
     */
    private static int execute(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().m_230896_();
        String message = StringArgumentType.getString(context, "message");

        // A non-player source returns 1 without sending anything.
        if (player != null) {
            LocalChatManager.sendLocalMessage(player, message);
        }
        return 1;
    }
}
