/*
 * Declares the server-side chat settings as a Forge config spec. The static initializer runs the
 * ServerConfig constructor once through a Forge builder, which records every section, key,
 * default, range and list validator. It yields both the built spec and the instance whose fields
 * are handles to the live values. Other code reads settings through SERVER, for example
 * SERVER.localChatRange.get(), while SERVER_CONFIG is the spec object describing the file layout.
 */
package ru.zenrino.config;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Holds the two static results of building the spec; they are created together and never
 * reassigned.
 */
public class ChatConfig {

    /**
     * Spec that Forge uses to read, validate and write the config file; its layout matches the
     * define calls in ServerConfig in the same order.
     */
    public static final ForgeConfigSpec SERVER_CONFIG;
    /**
     * Instance whose fields are the value handles; read values with get() on a field rather than
     * caching them, so changes picked up by Forge are seen.
     */
    public static final ServerConfig SERVER;

    static {
        // configure passes the builder to the ServerConfig constructor, then builds the spec from
        // everything that constructor defined, so SERVER and SERVER_CONFIG always describe the
        // same keys.
        Pair<ServerConfig, ForgeConfigSpec> specPair =
                new ForgeConfigSpec.Builder().configure(ServerConfig::new);
        SERVER_CONFIG = specPair.getRight();
        SERVER = specPair.getLeft();
    }

    /**
     * Each public field is assigned exactly once in the constructor, from the define call with the
     * matching key, and stays null before that.
     */
    public static class ServerConfig {

        // =================== Параметры чата ===================

        // Радиус локального чата (в блоках).
        public ForgeConfigSpec.IntValue localChatRange;

        // Базовые переключатели подсистем
        public ForgeConfigSpec.BooleanValue enableLocalChat;
        /**
         * These toggles default to true; only enableDebugLogging starts out false.
         */
        public ForgeConfigSpec.BooleanValue enableExclamationGlobal;
        public ForgeConfigSpec.BooleanValue enableGlobalCommand;
        public ForgeConfigSpec.BooleanValue enableLocalCommand;
        public ForgeConfigSpec.BooleanValue enablePrivateMessages;
        public ForgeConfigSpec.BooleanValue enableReply;
        public ForgeConfigSpec.BooleanValue enableIgnoreSystem;
        public ForgeConfigSpec.BooleanValue enableSpy;

        // =================== Префиксы ===================

        public ForgeConfigSpec.ConfigValue<String> localPrefix;
        public ForgeConfigSpec.ConfigValue<String> globalPrefix;
        public ForgeConfigSpec.ConfigValue<String> spyPrefix;

        // =================== Форматы ===================
        // {prefix} = [L]/[G]
        // {rank}   = ранг игрока
        // {clan}   = [CLAN]  (из Hierarchy, если подключена)
        // {player} = ник отправителя
        // {message}= текст сообщения

        public ForgeConfigSpec.ConfigValue<String> localFormat;
        /**
         * Placeholders in the format strings are plain text here; no check is done when the config
         * loads, so an unknown placeholder is not rejected.
         */
        public ForgeConfigSpec.ConfigValue<String> globalFormat;

        public ForgeConfigSpec.ConfigValue<String> privateFormatSender;     // что видит отправитель
        public ForgeConfigSpec.ConfigValue<String> privateFormatRecipient;  // что видит получатель
        // Поддерживаются только {player} (ник собеседника) и {message}.

        // =================== Цвета ===================
        // Поддерживаются:
        //  - обычные коды Minecraft: &a, &b, &c ...
        //  - hex-цвета вида &#FF8800 (если enableHexColors=true)

        public ForgeConfigSpec.BooleanValue enableHexColors;

        /**
         * Colour values are stored as raw strings such as "&a" or "&#FF8800"; nothing here checks
         * that a value is a valid code.
         */
        public ForgeConfigSpec.ConfigValue<String> localPrefixColor;
        public ForgeConfigSpec.ConfigValue<String> globalPrefixColor;

        public ForgeConfigSpec.ConfigValue<String> clanColor;     // цвет тега [CLAN]
        public ForgeConfigSpec.ConfigValue<String> playerColor;    // цвет ника
        public ForgeConfigSpec.ConfigValue<String> messageColor;  // цвет сообщения

        public ForgeConfigSpec.ConfigValue<String> privateArrowColor; // цвет стрелки в ЛС
        public ForgeConfigSpec.ConfigValue<String> spyColor;          // цвет [SPY]

        // =================== Файл рангов (fallback) ===================
        // Используется, если FTB Ranks недоступен.
        // Формат каждой строки: "op-level:НАЗВАНИЕ:цвет"
        //   op-level — уровень OP игрока (0-4)
        //   НАЗВАНИЕ — отображаемое имя ({rank} в формате)
        //   цвет — код вроде &c, &a или hex &#FF8800

        public ForgeConfigSpec.ConfigValue<List<? extends String>> rankTiers;

        // =================== Интеграция ===================

        // Включить ли интеграцию с Hierarchy.
        // Если false или Hierarchy не установлена — [CLAN] не показывается.
        public ForgeConfigSpec.BooleanValue enableHierarchyIntegration;

        // Включить интеграцию с FTB Ranks (если установлена).
        // Если false или FTB Ranks отсутствует — используется rank_tiers выше.
        public ForgeConfigSpec.BooleanValue enableFTBRanksIntegration;

        // =================== Безопасность ===================

        public ForgeConfigSpec.IntValue maxMessageLength;
        /**
         * Length is counted in characters against maxMessageLength; both settings sit in the
         * security section.
         */
        public ForgeConfigSpec.BooleanValue stripUserColorCodes;

        // =================== Алиасы команд ===================
        // Если /g уже занята другим модом, CommandRegistry автоматически
        // зарегистрирует этот алиас вместо неё.
        public ForgeConfigSpec.ConfigValue<String> globalCommandAlias;
        /**
         * Alias defaults have no leading slash, for example "cl" rather than "/cl".
         */
        public ForgeConfigSpec.ConfigValue<String> localCommandAlias;
        public ForgeConfigSpec.ConfigValue<String> msgCommandAlias;
        public ForgeConfigSpec.ConfigValue<String> replyCommandAlias;

        // =================== Отладка ===================
        public ForgeConfigSpec.BooleanValue enableDebugLogging;

        /**
         * Every push must be matched by a pop before the next section starts; a missing pop would
         * nest all later keys inside the previous section and change their paths in the file.
         */
        public ServerConfig(ForgeConfigSpec.Builder builder) {

            // builder.comment attaches to the next push or define, so this header text is written
            // above the chat section, not as a separate entry.
            builder.comment(
                    "=== ZenriNo Configuration ===",
                    "Конфигурация системы чата. Большинство значений применяются на лету",
                    "(Forge отслеживает изменения файла), без перезапуска сервера."
            );

            // -------- Chat --------
            builder.push("chat");

            builder.comment("Радиус локального чата в блоках");
            // Default is 100 blocks; a file value outside 1 to 10000 fails the range check.
            localChatRange = builder.defineInRange("local_range_blocks", 100, 1, 10000);

            builder.comment("Включить локальный чат (обычные сообщения без префикса)");
            enableLocalChat = builder.define("enable_local_chat", true);

            builder.comment("Включить глобальный чат через префикс '!' в начале сообщения");
            // The key path becomes chat.enable_exclamation_global, the section name joined with
            // the key.
            enableExclamationGlobal = builder.define("enable_exclamation_global", true);

            builder.comment("Включить команду /g для глобального чата");
            enableGlobalCommand = builder.define("enable_global_command", true);

            builder.comment("Включить команду /l для принудительной отправки в локальный чат");
            enableLocalCommand = builder.define("enable_local_command", true);

            builder.comment("Включить личные сообщения /m и /msg");
            enablePrivateMessages = builder.define("enable_private_messages", true);

            builder.comment("Включить /r и /reply для ответа последнему собеседнику");
            enableReply = builder.define("enable_reply", true);

            builder.comment("Включить систему игнорирования (/ignore, /unignore)");
            enableIgnoreSystem = builder.define("enable_ignore_system", true);

            builder.comment("Включить staff-режим просмотра локального чата (/chat spy)");
            enableSpy = builder.define("enable_spy", true);

            builder.pop();

            // -------- Prefixes --------
            builder.push("prefixes");

            builder.comment("Текст префикса локального чата");
            // Prefix text is kept separate from its colour, which comes from the colors section.
            localPrefix = builder.define("local_prefix", "[L]");

            builder.comment("Текст префикса глобального чата");
            globalPrefix = builder.define("global_prefix", "[G]");

            builder.comment("Текст префикса, которым помечаются сообщения, видимые только в spy-режиме");
            spyPrefix = builder.define("spy_prefix", "[SPY]");

            builder.pop();

            // -------- Formats --------
            builder.push("format");

            builder.comment(
                    "Формат локального сообщения.",
                    "Переменные: {prefix} {rank} {clan} {player} {message}"
            );
            // The local and global defaults are identical, so by default the two channels differ
            // only in the text and colour that {prefix} brings in.
            localFormat = builder.define("local_format", "{prefix} {rank} {clan} {player}: {message}");

            builder.comment("Формат глобального сообщения");
            globalFormat = builder.define("global_format", "{prefix} {rank} {clan} {player}: {message}");

            builder.comment("Формат личного сообщения у отправителя. Переменные: {player} {message}");
            // This default carries its own colour codes, &d for the bracket and &f for the text,
            // unlike the channel formats, which carry none.
            privateFormatSender = builder.define("private_format_sender", "&d[You → {player}] &f{message}");

            builder.comment("Формат личного сообщения у получателя. Переменные: {player} {message}");
            privateFormatRecipient = builder.define("private_format_recipient", "&d[{player} → You] &f{message}");

            builder.pop();

            // -------- Colors --------
            builder.push("colors");

            builder.comment("Разрешить hex-цвета вида &#RRGGBB в форматах и цветах ниже (Forge 1.20.1 поддерживает TrueColor текста)");
            // Default is true, which allows &#RRGGBB forms alongside the single-character & codes.
            enableHexColors = builder.define("enable_hex_colors", true);

            builder.comment("Цвет префикса локального чата");
            localPrefixColor = builder.define("local_prefix_color", "&a");

            builder.comment("Цвет префикса глобального чата");
            globalPrefixColor = builder.define("global_prefix_color", "&b");

            builder.comment("Цвет тега клана [CLAN]");
            clanColor = builder.define("clan_color", "&d");

            builder.comment("Цвет ника игрока");
            playerColor = builder.define("player_color", "&f");

            builder.comment("Цвет текста сообщения");
            messageColor = builder.define("message_color", "&f");

            builder.comment("Цвет стрелки/скобок в личных сообщениях");
            privateArrowColor = builder.define("private_arrow_color", "&d");

            builder.comment("Цвет префикса [SPY]");
            // Default &7 applies to the text from spy_prefix.
            spyColor = builder.define("spy_color", "&7");

            builder.pop();

            // -------- Ranks (резерв если FTB Ranks не установлен) --------
            builder.push("ranks");

            builder.comment(
                    "Резервная система рангов, используется, когда FTB Ranks не даёт прямого доступа",
                    "к своему API (см. README/PROJECT_INFO про интеграцию). Ключ — op-level игрока (0-4).",
                    "Формат строки: \"op_level:ОТОБРАЖАЕМОЕ_ИМЯ:цвет\"",
                    "Пример: \"4:ВЛАДЕЛЕЦ:&#ff0000\""
            );
            // Defaults list five tiers from op-level 4 down to 0, one line per level.
            rankTiers = builder.defineList("rank_tiers",
                    Arrays.asList(
                            "4:ВЛАДЕЛЕЦ:&#ff0000",
                            "3:АДМИН:&#ff5555",
                            "2:МОДЕРАТОР:&#55ffff",
                            "1:ПОМОЩНИК:&#55ff55",
                            "0:ИГРОК:&#aaaaaa"
                    ),
                    o -> o instanceof String && ((String) o).split(":").length == 3
            );

            builder.pop();

            // -------- Integration --------
            builder.push("integration");

            builder.comment("Включить интеграцию с модом Hierarchy (клан-система). Если Hierarchy не установлен, ничего не сломается — тег клана просто не покажется.");
            // Both integration switches default to true.
            enableHierarchyIntegration = builder.define("enable_hierarchy", true);

            builder.comment("Включить интеграцию с FTB Ranks. Если не установлен — используется резервная система рангов выше.");
            enableFTBRanksIntegration = builder.define("enable_ftb_ranks", true);

            builder.pop();

            // -------- Security --------
            builder.push("security");

            builder.comment("Максимальная длина сообщения в символах");
            // Default is 256 characters, accepted range 1 to 4096.
            maxMessageLength = builder.defineInRange("max_message_length", 256, 1, 4096);

            builder.comment(
                    "Удалять коды форматирования (&, §), введённые самим игроком, до применения цветов ZenriNo",
                    "Рекомендуется оставить true, иначе игрок сможет сломать вёрстку сообщения своими символами"
            );
            // Default is true.
            stripUserColorCodes = builder.define("strip_user_color_codes", true);

            builder.pop();

            // -------- Command aliases --------
            builder.push("command_aliases");

            builder.comment("Если /g уже занята другим модом, CommandRegistry автоматически зарегистрирует этот алиас вместо неё");
            // Each alias is a single command name string; an empty or duplicate value is not
            // rejected here.
            globalCommandAlias = builder.define("global_alias", "cg");

            builder.comment("Алиас для /l на случай конфликта");
            localCommandAlias = builder.define("local_alias", "cl");

            builder.comment("Алиас для /m и /msg на случай конфликта");
            msgCommandAlias = builder.define("msg_alias", "cmsg");

            builder.comment("Алиас для /r и /reply на случай конфликта");
            replyCommandAlias = builder.define("reply_alias", "creply");

            builder.pop();

            // -------- Debug --------
            builder.push("debug");

            builder.comment("Подробное логирование каждого сообщения в консоль (для отладки, не для продакшена)");
            // Defaults to false so message logging stays off unless enabled in the file.
            enableDebugLogging = builder.define("enable_debug_logging", false);

            // This closes the last section, leaving the builder at the top level.
            builder.pop();
        }
    }
}
