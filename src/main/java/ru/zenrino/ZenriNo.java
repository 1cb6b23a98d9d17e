/*
 * Bootstraps the chat mod under Forge. The constructor runs once when the mod loads: it hooks a
 * common-setup listener on the mod event bus and registers the server config spec as
 * zenrino-server.toml. Common setup then probes for the rank and clan integrations. The nested
 * handler, on the Forge bus, registers permission nodes at server start and logs the resulting
 * chat settings.
 */
package ru.zenrino;

import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.zenrino.config.ChatConfig;
import ru.zenrino.integration.ClanProvider;
import ru.zenrino.integration.RankProvider;
import ru.zenrino.permission.PermissionManager;

/**
 * Главный класс мода Mogg.Chat.
 */
@Mod(ZenriNo.MOD_ID)
public class ZenriNo {

    /** Идентификатор мода. */
    public static final String MOD_ID = "zenrino";

    /** Имя мода. */
    public static final String MOD_NAME = "Mogg.Chat";

    /** Логгер мода. */
    public static final Logger LOGGER = LogManager.getLogger(MOD_NAME);

    /**
     * Конструктор — точка входа мода.
     * Forge автоматически вызывает его при загрузке мода.
     */
    public ZenriNo() {
        LOGGER.info("[{}] Инициализация мода...", MOD_NAME);

        // Lifecycle listeners such as commonSetup belong on this mod bus, not on the Forge bus
        // that the nested handler subscribes to. That is why commonSetup is added here rather than
        // annotated.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Регистрируем обработчик общих событий (FMLCommonSetupEvent)
        modEventBus.addListener(this::commonSetup);

        // Регистрируем серверный конфиг
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ChatConfig.SERVER_CONFIG, "zenrino-server.toml");

        LOGGER.info("[{}] Мод инициализирован", MOD_NAME);
    }

    /**
     * Общая настройка мода: определение доступных интеграций.
     *
     * @param event Событие общей настройки Forge
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        // No config is read by hand here; its values are first read in onServerStarting below.
        LOGGER.info("[{}] Конфигурация будет прочитана Forge автоматически при загрузке файла.", MOD_NAME);
        // Detection runs once per launch. onServerStarting queries its results, so these calls
        // must come before that event for the log lines to match what was found.
        RankProvider.detect();
        ClanProvider.detect();
    }

    /**
     * Обработчик событий сервера (серверные события).
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ServerLifecycleHandler {

        /**
         * Событие запуска сервера.
         * Регистрирует узлы прав и логирует информацию о конфигурации.
         *
         * @param event Событие запуска сервера Forge
         */
        @SubscribeEvent
        public static void onServerStarting(ServerStartingEvent event) {
            PermissionManager.registerNodes();
            LOGGER.info("[{}] Локальный чат: радиус {} блоков.",
                    MOD_NAME, ChatConfig.SERVER.localChatRange.get());
            // Global chat is reported as on when either the exclamation toggle or the command
            // toggle is true. GlobalChatManager uses the same test to drop messages, so the two
            // stay in agreement.
            LOGGER.info("[{}] Глобальный чат: {}.",
                    MOD_NAME, (ChatConfig.SERVER.enableExclamationGlobal.get() || ChatConfig.SERVER.enableGlobalCommand.get()) ? "включён" : "выключен");

            // Both integration branches only write to the log and change no state.
            if (RankProvider.isFtbRanksAvailable()) {
                LOGGER.info("[{}] FTB Ranks обнаружен на сервере.", MOD_NAME);
            } else {
                LOGGER.info("[{}] FTB Ranks не найден. Используется резервная система рангов по op-level.", MOD_NAME);
            }

            if (ClanProvider.isHierarchyAvailable()) {
                LOGGER.info("[{}] Hierarchy обнаружен на сервере.", MOD_NAME);
            } else {
                LOGGER.info("[{}] Hierarchy не найден. Теги кланов отключены.", MOD_NAME);
            }
        }
    }
}
