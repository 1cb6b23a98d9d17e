package ru.zenrino.chat;

import java.util.regex.Pattern;

import ru.zenrino.config.ChatConfig;

/**
 * Утилита цветовых кодов Mogg.Chat.
 * Переводит коды вида &a и &#RRGGBB в коды § и убирает форматирование, введённое игроком.
 */
public class ColorUtil {

    // Коды стандартных цветов чата и их RGB, в одном порядке.
    private static final String COLOR_CODES = "0123456789abcdef";
    private static final int[] COLOR_RGB = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    private static final Pattern HEX_CODE = Pattern.compile("&#([0-9a-fA-F]{6})");
    private static final Pattern FORMAT_CODE = Pattern.compile("&([0-9a-fA-Fk-oK-OrR])");
    private static final Pattern USER_FORMATTING = Pattern.compile("&#[0-9a-fA-F]{6}|[&§][0-9a-fA-Fk-oK-OrR]");

    /**
     * Заменяет &-коды на §-коды. Hex-цвет &#RRGGBB становится ближайшим стандартным цветом,
     * потому что результат уходит в один простой текстовый Component; при выключенном
     * enable_hex_colors hex-код удаляется.
     */
    public static String colorize(String text) {
        boolean hexEnabled = ChatConfig.SERVER.enableHexColors.get();
        String result = HEX_CODE.matcher(text).replaceAll(match -> hexEnabled
                ? "§" + nearestColorCode(Integer.parseInt(match.group(1), 16))
                : "");
        return FORMAT_CODE.matcher(result).replaceAll("§$1");
    }

    /**
     * Удаляет коды форматирования, введённые игроком: &x, §x и &#RRGGBB. Удаление может
     * склеить новый код ("true&&false" → "true&alse"), поэтому повторяется, пока коды остаются.
     */
    public static String stripUserFormatting(String text) {
        String stripped = USER_FORMATTING.matcher(text).replaceAll("");
        return stripped.equals(text) ? stripped : stripUserFormatting(stripped);
    }

    /**
     * Код стандартного цвета, ближайшего к rgb по расстоянию в пространстве RGB.
     */
    private static char nearestColorCode(int rgb) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < COLOR_RGB.length; i++) {
            long dr = ((rgb >> 16) & 0xFF) - ((COLOR_RGB[i] >> 16) & 0xFF);
            long dg = ((rgb >> 8) & 0xFF) - ((COLOR_RGB[i] >> 8) & 0xFF);
            long db = (rgb & 0xFF) - (COLOR_RGB[i] & 0xFF);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return COLOR_CODES.charAt(best);
    }
}
