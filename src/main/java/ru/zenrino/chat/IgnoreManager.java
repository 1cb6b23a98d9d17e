package ru.zenrino.chat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Менеджер игнора.
 *
 * Хранится в SavedData overworld уровня — сохраняется в NBT мира
 * и сохраняется между сессиями сервера.
 *
 * Каждый игрок может держать собственный список игнорируемых (UUID).
 */
public class IgnoreManager {

    /**
     * The data is stored under this key; renaming it leaves existing ignore lists unread.
     */
    private static final String DATA_NAME = "zenrino_ignore";

    /**
     * SavedData-хранилище: Map<UUID игнорирующего, Set<UUID игнорируемого>>
     */
    public static class Data extends SavedData {
        final Map<UUID, Set<UUID>> ignoreMap = new HashMap<>();

        public static Data create() {
            return new Data();
        }

        /**
         * An invalid UUID, either the owner key or any entry in its list, drops that owner's whole
         * entry; other owners still load.
         */
        public static Data load(CompoundTag tag) {
            Data data = new Data();
            for (String key : tag.m_128431_()) {
                try {
                    UUID owner = UUID.fromString(key);
                    Set<UUID> set = new HashSet<>();
                    ListTag list = tag.m_128437_(key, 8); // 8 = STRING
                    for (Tag t : list) {
                        set.add(UUID.fromString(t.m_7916_()));
                    }
                    data.ignoreMap.put(owner, set);
                } catch (IllegalArgumentException ignored) {
                    // пропускаем битые записи
                }
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            for (Map.Entry<UUID, Set<UUID>> entry : ignoreMap.entrySet()) {
                ListTag list = new ListTag();
                for (UUID u : entry.getValue()) {
                    list.add(StringTag.m_129297_(u.toString()));
                }
                tag.m_128365_(entry.getKey().toString(), list);
            }
            return tag;
        }
    }

    /**
     * This is always the overworld's storage, so one ignore list applies in every dimension.
     */
    private static Data get(MinecraftServer server) {
        // Используем overworld как хранилище данных мира
        return server.m_129783_().m_8895_().m_164861_(
                Data::load, Data::create, DATA_NAME);
    }

    /**
     * Добавляет цель в список игнорируемых владельцем.
     *
     * @return true если игрок был добавлен (не был в списке)
     */
    public static boolean ignore(MinecraftServer server, UUID owner, UUID target) {
        Data data = get(server);
        // Ignoring someone already ignored returns false and skips the update call below.
        boolean added = data.ignoreMap.computeIfAbsent(owner, k -> new HashSet<>()).add(target);
        if (added) data.m_77762_();
        return added;
    }

    /**
     * Убирает цель из списка игнорируемых.
     *
     * @return true если игрок был удалён
     */
    public static boolean unignore(MinecraftServer server, UUID owner, UUID target) {
        Data data = get(server);
        Set<UUID> set = data.ignoreMap.get(owner);
        // An owner with no entry yields false and no entry is created. Sets emptied by removal
        // stay in the map and are saved as empty lists.
        if (set == null) return false;
        boolean removed = set.remove(target);
        if (removed) data.m_77762_();
        return removed;
    }

    /**
     * Проверяет, игнорирует ли owner цель.
     */
    public static boolean isIgnoring(MinecraftServer server, UUID owner, UUID target) {
        Data data = get(server);
        Set<UUID> set = data.ignoreMap.get(owner);
        return set != null && set.contains(target);
    }

    /**
     * Возвращает набор UUID игроков, которых игнорирует owner.
     */
    public static Set<UUID> getIgnored(MinecraftServer server, UUID owner) {
        Data data = get(server);
        // For an owner with no entry this is a fresh set that the map does not hold; for any other
        // owner it is the stored set itself.
        return data.ignoreMap.getOrDefault(owner, new HashSet<>());
    }

    /**
     * Проверяет, игнорирует ли recipient отправителя sender.
     */
    public static boolean isIgnoring(ServerPlayer recipient, ServerPlayer sender) {
        // With no server, the check treats the recipient as not ignoring.
        if (recipient.m_20194_() == null) return false;
        return isIgnoring(recipient.m_20194_(), recipient.m_20148_(), sender.m_20148_());
    }
}
