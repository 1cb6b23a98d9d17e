package ru.zenrino.integration;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

import ru.zenrino.ZenriNo;
import ru.zenrino.config.ChatConfig;

/**
 * Провайдер данных о клане/тиме игрока.
 * Проверяет наличие мода Hierarchy.
 */
public class ClanProvider {

    // Предполагаемый ID мода Hierarchy
    private static final String HIERARCHY_MOD_ID_GUESS = "hierarchy";

    /**
     * Stays false until detect() runs, so every tag is empty before detection.
     */
    private static boolean hierarchyModLoaded = false;

    public static void detect() {
        try {
            // Any failure of the mod list lookup counts as not loaded.
            hierarchyModLoaded = ModList.get().isLoaded(HIERARCHY_MOD_ID_GUESS);
        } catch (Throwable t) {
            hierarchyModLoaded = false;
        }
    }

    public static boolean isHierarchyAvailable() {
        return hierarchyModLoaded;
    }

    /**
     * Возвращает тег клана для игрока.
     * Если клана нет или мод не установлен — возвращает пустую строку.
     */
    public static String getClanTag(ServerPlayer player) {
        // Both the loaded mod and the config flag are required. The flag is read again on every
        // call.
        if (!hierarchyModLoaded || !ChatConfig.SERVER.enableHierarchyIntegration.get()) {
            return "";
        }

        // Exceptions are logged only at debug level and give "". Callers get a string, not an
        // Exception.
        try {
            return getHierarchyClanTag(player);
        } catch (Exception e) {
            ZenriNo.LOGGER.debug("[ZenriNo] Ошибка при получении клана из Hierarchy: {}", e.getMessage());
            return "";
        }
    }

    /**
     * Интеграция с API Hierarchy пока не реализована — всегда пустая строка.
     */
    private static String getHierarchyClanTag(ServerPlayer player) {
        return "";
    }
}
