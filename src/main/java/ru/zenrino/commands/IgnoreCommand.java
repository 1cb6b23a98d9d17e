/*
 * When the ignore system is enabled in config, registers /ignore and /unignore so a player can add
 * or remove other players in their own per-server ignore list kept by IgnoreManager. /ignore takes
 * an entity argument, so the target must resolve as a player entity. /unignore takes a plain word
 * and maps it back to a UUID by scanning the sender's existing ignore entries. Each entry's name
 * comes from resolveName, which checks online players first and then the server profile cache.
 * Suggestions and the unignore lookup share that resolution, so an entry whose name cannot be
 * resolved is neither suggested nor removable by name.
 */
package ru.zenrino.commands;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import ru.zenrino.chat.IgnoreManager;
import ru.zenrino.config.ChatConfig;

/**
 * Команды игнор-листа:
 * <ul>
 *   <li>{@code /ignore <player>} — игнорировать указанного игрока</li>
 *   <li>{@code /unignore <player>} — убрать игнор</li>
 * </ul>
 */
public class IgnoreCommand {

    /**
     * Автокомплит для {@code /unignore}: подсказки строятся из UUID'ов, которые текущий
     * sender ранее задал в свой ignore-лист. Имя берётся из онлайн-игрока, если он в игре,
     * либо из кэша профилей сервера — так автокомплит не требует присутствия цели на сервере.
     */
    private static final SuggestionProvider<CommandSourceStack> IGNORED_PLAYERS_SUGGESTIONS =
            (context, builder) -> {
                CommandSourceStack source = context.getSource();
                // Bail out before reading the player or server, returning no suggestions rather
                // than failing.
                if (!source.m_230897_() || source.m_81377_() == null) {
                    return Suggestions.empty();
                }

                ServerPlayer player = source.m_230896_();
                // Each ignored UUID becomes a suggestion under its currently resolved name;
                // entries that resolve to null are skipped.
                for (UUID ignoredId : IgnoreManager.getIgnored(source.m_81377_(), player.m_20148_())) {
                    String name = resolveName(source, ignoredId);
                    if (name != null) {
                        builder.suggest(name);
                    }
                }
                return builder.buildFuture();
            };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The setting is read only when commands are registered, so changing it later has no
        // effect until the next registration.
        if (!ChatConfig.SERVER.enableIgnoreSystem.get()) {
            return;
        }

        dispatcher.register(Commands.m_82127_("ignore")
                .requires(source -> source.m_230897_())
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(IgnoreCommand::executeIgnore)));

        dispatcher.register(Commands.m_82127_("unignore")
                .requires(source -> source.m_230897_())
                .then(Commands.m_82129_("player", StringArgumentType.word())
                        .suggests(IGNORED_PLAYERS_SUGGESTIONS)
                        .executes(IgnoreCommand::executeUnignore)));
    }

    private static int executeIgnore(CommandContext<CommandSourceStack> context) {
        ServerPlayer sender = context.getSource().m_230896_();
        // Both a player sender and its server are needed, because the ignore list is looked up per
        // server.
        if (sender == null || sender.m_20194_() == null) {
            return 0;
        }

        ServerPlayer target;
        try {
            // Any failure to resolve the selector is reported as an unknown player and returns 0.
            target = EntityArgument.m_91474_(context, "player");
        } catch (Exception e) {
            sender.m_5661_(Component.m_237113_("§cИгрок не найден."), false);
            return 0;
        }

        // Compared by UUID, so a self-ignore is refused even when the names differ in case.
        if (target.m_20148_().equals(sender.m_20148_())) {
            sender.m_5661_(Component.m_237113_("§cНельзя игнорировать самого себя."), false);
            return 0;
        }

        boolean added = IgnoreManager.ignore(sender.m_20194_(), sender.m_20148_(), target.m_20148_());
        // A false result means the UUID was already in the list; the command still counts as a
        // success and returns 1.
        if (added) {
            sender.m_5661_(Component.m_237113_(
                    "§aВы игнорируете игрока " + target.m_7755_().getString() + "."), false);
        } else {
            sender.m_5661_(Component.m_237113_("§eВы уже игнорируете этого игрока."), false);
        }
        return 1;
    }

    private static int executeUnignore(CommandContext<CommandSourceStack> context) {
        ServerPlayer sender = context.getSource().m_230896_();
        if (sender == null || sender.m_20194_() == null) {
            return 0;
        }

        String name = StringArgumentType.getString(context, "player");

        // The typed name is matched only against names of players already ignored, so an unknown
        // name and a non-ignored name both yield null.
        UUID target = resolveUuidByName(sender, name);
        if (target == null) {
            sender.m_5661_(Component.m_237113_("§cЭтот игрок не в вашем списке игнорирования."), false);
            return 0;
        }

        boolean removed = IgnoreManager.unignore(sender.m_20194_(), sender.m_20148_(), target);
        if (removed) {
            sender.m_5661_(Component.m_237113_(
                    "§aВы больше не игнорируете игрока " + name + "."), false);
        } else {
            // Removal reported false even though the name matched an entry; the same message as
            // the null case is sent.
            sender.m_5661_(Component.m_237113_("§cЭтот игрок не в вашем списке игнорирования."), false);
        }
        return 1;
    }

    /**
     * Находит UUID игрока для заданного {@code name} среди ignored-записей sender. Если
     * имя нельзя сопоставить ни одному игнорируемому игроку — возвращаем {@code null}, и
     * вызывающая сторона сообщает, что в списке такого игрока нет.
     */
    private static UUID resolveUuidByName(ServerPlayer sender, String name) {
        for (UUID ignoredId : IgnoreManager.getIgnored(sender.m_20194_(), sender.m_20148_())) {
            // The sender's command source is passed so that the same resolveName used for
            // suggestions is reused here.
            String resolved = resolveName(sender.m_20203_(), ignoredId);
            // Case-insensitive and first match wins: typing "steve" matches an entry resolved as
            // "Steve".
            if (resolved != null && resolved.equalsIgnoreCase(name)) {
                return ignoredId;
            }
        }
        return null;
    }

    private static String resolveName(CommandSourceStack source, UUID playerId) {
        if (source.m_81377_() == null) {
            return null;
        }
        // An online player is checked first so their current profile name is used.
        ServerPlayer online = source.m_81377_().m_6846_().m_11259_(playerId);
        if (online != null) {
            return online.m_36316_().getName();
        }
        // Игрок может быть оффлайн: ищем его ник в кэше сервера по UUID
        if (source.m_81377_().m_129927_() != null) {
            // An empty cache lookup becomes null, so the caller skips this entry.
            return source.m_81377_().m_129927_().m_11002_(playerId)
                    .map(GameProfile::getName)
                    .orElse(null);
        }
        return null;
    }
}
