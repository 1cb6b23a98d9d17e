/*
 * When replies are enabled, registers /r and /reply as two separate commands with identical trees,
 * each taking a greedy message and no recipient argument. Each name falls back independently to
 * replyCommandAlias plus "_" plus the name if it is already taken. Only player sources with the
 * private-message permission can run them, and the text goes to
 * PrivateMessageManager.replyToLastMessage.
 */
package ru.zenrino.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import ru.zenrino.chat.PrivateMessageManager;
import ru.zenrino.config.ChatConfig;
import ru.zenrino.permission.PermissionManager;

/**
 * Команды ответа на последнее ЛС:
 * <ul>
 *   <li>{@code /r <сообщение>} — основное имя</li>
 *   <li>{@code /reply <сообщение>} — алиас</li>
 * </ul>
 *
 * Ответ передаётся в {@link PrivateMessageManager#replyToLastMessage}.
 */
public class ReplyCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Read once at registration; the commands stay absent for the whole registration if the
        // setting is off.
        if (!ChatConfig.SERVER.enableReply.get()) {
            return;
        }

        registerAs(dispatcher, "r");
        registerAs(dispatcher, "reply");
    }

    private static void registerAs(CommandDispatcher<CommandSourceStack> dispatcher, String desiredName) {
        // Appending the desired name keeps the two fallbacks distinct: an alias of "zr" gives
        // "zr_r" and "zr_reply".
        String fallbackName = ChatConfig.SERVER.replyCommandAlias.get() + "_" + desiredName;

        CommandRegistry.registerWithFallback(
                dispatcher,
                desiredName,
                fallbackName,
                name -> Commands.m_82127_(name)
                        .requires(source -> source.m_230897_()
                                && PermissionManager.has(source, PermissionManager.PRIVATE_MESSAGE))
                        .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                                .executes(context -> {
                                    ServerPlayer sender = context.getSource().m_230896_();
                                    String message = StringArgumentType.getString(context, "message");
                                    // A source without a player sends nothing, yet the command
                                    // still returns 1.
                                    if (sender != null) {
                                        PrivateMessageManager.replyToLastMessage(sender, message);
                                    }
                                    return 1;
                                }))
        );
    }
}
