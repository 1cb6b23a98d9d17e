package ru.zenrino.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import ru.zenrino.chat.PrivateMessageManager;
import ru.zenrino.config.ChatConfig;
import ru.zenrino.permission.PermissionManager;

/**
 * Команды личных сообщений:
 * <ul>
 *   <li>{@code /m <player> <message>} — основное имя</li>
 *   <li>{@code /msg <player> <message>} — алиас (регистрируется отдельной командой)</li>
 * </ul>
 *
 * Обе передают сообщение в {@link PrivateMessageManager#sendPrivateMessage}.
 */
public class PrivateMessageCommand {

    /**
     * When enablePrivateMessages is off, neither /m nor /msg is registered.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        if (!ChatConfig.SERVER.enablePrivateMessages.get()) {
            return;
        }

        // Регистрируем основную команду /m
        registerAs(dispatcher, "m");
        // Регистрируем алиас /msg (с собственным запасным именем, если /msg уже занят)
        registerAs(dispatcher, "msg");
    }

    /**
     * Регистрирует одну из вариаций команды ЛС под заданным именем.
     * Запасное имя — значение {@code msgCommandAlias} из конфига, к которому добавлены
     * {@code "_"} и желаемое имя.
     *
     * @param dispatcher  диспетчер.
     * @param desiredName желаемое имя ("m" или "msg").
     */
    private static void registerAs(CommandDispatcher<CommandSourceStack> dispatcher, String desiredName) {
        // Each name gets its own fallback, so the two cannot land on the same node. For example,
        // an alias "pm" gives "pm_m" and "pm_msg". If /msg is already owned by another command,
        // the PM route lands on "pm_msg".
        String fallbackName = ChatConfig.SERVER.msgCommandAlias.get() + "_" + desiredName;

        CommandRegistry.registerWithFallback(
                dispatcher,
                desiredName,
                fallbackName,
                name -> Commands.m_82127_(name)
                        .requires(source -> source.m_230897_()
                                && PermissionManager.has(source, PermissionManager.PRIVATE_MESSAGE))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("message", StringArgumentType.greedyString())
                                        .executes(context -> {
                                            ServerPlayer sender = context.getSource().m_230896_();
                                            // The message is read before the recipient is
                                            // resolved. The greedy argument always comes after the
                                            // player.
                                            String message = StringArgumentType.getString(context, "message");
                                            ServerPlayer recipient;
                                            try {
                                                // If the player argument cannot be resolved, that is
                                                // reported to the sender and 0 is returned.
                                                recipient = EntityArgument.m_91474_(context, "player");
                                            } catch (Exception e) {
                                                // Console sources get no feedback on a failed
                                                // lookup.
                                                if (sender != null) {
                                                    sender.m_5661_(Component.m_237113_("§cИгрок не найден."), false);
                                                }
                                                return 0;
                                            }
                                            // A non-player sender returns 1 with nothing sent. Any
                                            // check against sending to oneself is left to
                                            // PrivateMessageManager.
                                            if (sender != null) {
                                                PrivateMessageManager.sendPrivateMessage(sender, recipient, message);
                                            }
                                            return 1;
                                        })))
        );
    }
}
