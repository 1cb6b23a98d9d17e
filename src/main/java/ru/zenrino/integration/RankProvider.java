/*
 * Picks a player's chat rank, a display name plus a colour code, by comparing a numeric level with
 * tiers from the rankTiers config list. detect() records whether ftbranks is loaded. getRank only
 * logs that fact at debug level and always takes the fallback path. Every call parses the config
 * list again, so the current config value is always used, and the tier with the highest minimum
 * the level reaches wins.
 */
package ru.zenrino.integration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

import ru.zenrino.ZenriNo;
import ru.zenrino.config.ChatConfig;

/**
 * Провайдер данных о ранге игрока.
 * Проверяет наличие FTBRanks; ранг определяется по op-level и тирам из конфига.
 */
public class RankProvider {

    /**
     * This stays false until detect() runs, so earlier checks report ftbranks as absent.
     */
    private static boolean ftbRanksModLoaded = false;

    public static void detect() {
        try {
            ftbRanksModLoaded = ModList.get().isLoaded("ftbranks");
        } catch (Throwable t) {
            ftbRanksModLoaded = false;
        }
    }

    public static boolean isFtbRanksAvailable() {
        return ftbRanksModLoaded;
    }

    /**
     * Возвращает ранг игрока.
     * Всегда используется fallback из конфига по op-level.
     */
    public static RankInfo getRank(ServerPlayer player) {
        // When both conditions hold, this debug line is written on every getRank call.
        if (ftbRanksModLoaded && ChatConfig.SERVER.enableFTBRanksIntegration.get()) {
            ZenriNo.LOGGER.debug("[ZenriNo] FTB Ranks обнаружен, но прямая интеграция ещё не подтверждена по API — используется fallback по op-level.");
        }

        return getFallbackRank(player);
    }

    private static RankInfo getFallbackRank(ServerPlayer player) {
        // The level is 0 when m_20194_() returns null, so only tiers with a minimum of 0 or less
        // can match.
        int opLevel = player.m_20194_() != null ? player.m_20194_().m_129944_(player.m_36316_()) : 0;

        List<RankTier> tiers = parseTiers();

        // For tiers 0, 2 and 4 and a level of 3, tiers 0 and 2 qualify and 2 wins. The strict >
        // means that among equal minimums, the first one listed is kept.
        RankTier best = null;
        for (RankTier tier : tiers) {
            if (opLevel >= tier.minLevel) {
                if (best == null || tier.minLevel > best.minLevel) {
                    best = tier;
                }
            }
        }

        if (best != null) {
            return new RankInfo(best.displayName, best.color);
        }
        // Used when no tier qualifies, for example when the list is empty or holds only "1:..."
        // and the level is 0.
        return new RankInfo("ИГРОК", "&f");
    }

    private static List<RankTier> parseTiers() {
        List<RankTier> result = new ArrayList<>();
        for (String raw : ChatConfig.SERVER.rankTiers.get()) {
            String[] parts = raw.split(":", 3);
            if (parts.length != 3) continue;
            try {
                int level = Integer.parseInt(parts[0].trim());
                result.add(new RankTier(level, parts[1].trim(), parts[2].trim()));
            } catch (NumberFormatException ignored) {
                ZenriNo.LOGGER.warn("[ZenriNo] Некорректная строка ранга в конфиге: {}", raw);
            }
        }
        return result;
    }

    private static class RankTier {
        final int minLevel;
        final String displayName;
        final String color;

        RankTier(int minLevel, String displayName, String color) {
            this.minLevel = minLevel;
            this.displayName = displayName;
            this.color = color;
        }
    }

    /**
     * Информация о ранге игрока.
     */
    public static class RankInfo {
        public final String displayName;
        public final String color;

        public RankInfo(String displayName, String color) {
            this.displayName = displayName;
            this.color = color;
        }

    }
}
