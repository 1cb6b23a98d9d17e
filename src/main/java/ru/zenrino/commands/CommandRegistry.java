package ru.zenrino.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import ru.zenrino.ZenriNo;

/**
 * Центральная точка регистрации всех команд ZenriNo.
 *
 * Все точки входа в мод регистрируются здесь разом:
 * <ul>
 *   <li>{@code /l} (или алиас из конфига при конфликте) — локальный чат</li>
 *   <li>{@code /g} (или алиас из конфига при конфликте) — глобальный чат</li>
 *   <li>{@code /m} и {@code /msg} — личные сообщения</li>
 *   <li>{@code /r} и {@code /reply} — ответ на последнее личное сообщение</li>
 *   <li>{@code /ignore} и {@code /unignore} — игнор-лист игроков</li>
 *   <li>{@code /chat spy}, {@code /chatspy}, {@code /chat reload} — административные команды</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = ZenriNo.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CommandRegistry {

    /**
     * Регистрирует все команды ZenriNo в командном диспетчере Minecraft.
     * Параметр {@code event.getDispatcher()} — стандартный Brigadier-диспетчер сервера.
     */
    @SubscribeEvent
    public static void onCommandsRegister(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Order matters: registerWithFallback treats a name as taken only if it is already in the
        // root when that call runs. So this sequence decides which of two clashing names gets its
        // preferred form.
        ZenriNo.LOGGER.info("[{}] Регистрирую команды...", ZenriNo.MOD_NAME);

        // Локальный чат: /l или алиас
        LocalChatCommand.register(dispatcher);

        // Глобальный чат: /g или алиас
        GlobalChatCommand.register(dispatcher);

        // Личные сообщения: /m и /msg
        PrivateMessageCommand.register(dispatcher);

        // Ответ на последнее ЛС: /r и /reply
        ReplyCommand.register(dispatcher);

        // Игнор-лист: /ignore, /unignore
        IgnoreCommand.register(dispatcher);

        // Административные команды: /chat spy, /chatspy, /chat reload
        ChatAdminCommand.register(dispatcher);

        ZenriNo.LOGGER.info("[{}] Команды зарегистрированы.", ZenriNo.MOD_NAME);
    }

    /**
     * Удобная обёртка: регистрирует команду и, если её {@code desiredName} уже занят
     * другим модом, использует {@code aliasName} как запасной вариант.
     *
     * @param dispatcher    диспетчер команд Brigadier.
     * @param desiredName   желаемое имя команды (например {@code "l"}).
     * @param aliasName     запасное имя, если {@code desiredName} занят.
     * @param builderFactory фабрика, принимающая имя команды и возвращающая её билдер.
     * @return фактически зарегистрированное имя команды.
     */
    public static String registerWithFallback(CommandDispatcher<CommandSourceStack> dispatcher,
                                              String desiredName,
                                              String aliasName,
                                              Function<String, LiteralArgumentBuilder<CommandSourceStack>> builderFactory) {
        // Only the top-level literal is checked, and aliasName is not checked at all. If the alias
        // is also taken, Brigadier merges the new tree into the existing node rather than
        // rejecting it.
        boolean desiredTaken = dispatcher.getRoot().getChild(desiredName) != null;
        String nameToUse = desiredTaken ? aliasName : desiredName;

        if (desiredTaken) {
            ZenriNo.LOGGER.warn("[{}] Команда /{} уже зарегистрирована другим модом — использую алиас /{}",
                    ZenriNo.MOD_NAME, desiredName, aliasName);
        }

        // The factory gets the final name, so the built literal always matches the name logged and
        // returned.
        dispatcher.register(builderFactory.apply(nameToUse));
        // The callers shown here ignore this return value.
        return nameToUse;
    }
}
