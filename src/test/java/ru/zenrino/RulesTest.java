/*
 * Checks single rules the chat behaviour rests on: colour conversion and stripping, input
 * sanitizing, rank tier parsing, loading of saved ignore data and the permission fallback. Tests
 * that only need config start a TestServer and stop it at once, which leaves the config loaded for
 * static calls that read it, such as colorize.
 */
package ru.zenrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.zenrino.TestServer.to;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.zenrino.chat.ChatFormatter;
import ru.zenrino.chat.ColorUtil;
import ru.zenrino.chat.IgnoreManager;
import ru.zenrino.permission.PermissionManager;

/** The rules the jobs rest on. */
class RulesTest {
    @TempDir
    Path world;

    @Test
    void colorCodesAndStripping() throws Exception {
        new TestServer(world).stop();
        assertEquals("§aA§LB&zC&", ColorUtil.colorize("&aA&LB&zC&"));
        // Hex codes take the nearest standard colour by squared RGB distance: ff0000 is 85² from
        // AA0000 (code 4) against 2·85² from FF5555, FFAA11 is 17² from FFAA00 (code 6), and
        // aaaaaa is exactly 7.
        assertEquals("§4red §6gold §7grey", ColorUtil.colorize("&#ff0000red &#FFAA11gold &#aaaaaagrey"));
        // &#12345 has only five hex digits and &z is no code, so both stay.
        assertEquals("ABC&zD&#12345", ColorUtil.stripUserFormatting("&aA§lB&#123456C&zD&#12345"));
    }

    @Test
    void hexColorsOff() throws Exception {
        new TestServer(world, "[colors]", "enable_hex_colors = false").stop();
        assertEquals("red §agreen", ColorUtil.colorize("&#ff0000red &agreen"));
    }

    @Test
    void sanitizeStripsBeforeTruncating() throws Exception {
        new TestServer(world, "[security]", "max_message_length = 5").stop();
        // Stripping first gives "hello world" before the cut to five; cutting first would leave
        // "&a&#1", almost all code.
        assertEquals("hello", ChatFormatter.sanitizeUserInput("&a&#123456he§lllo world"));
        assertEquals("", ChatFormatter.sanitizeUserInput(null));
    }

    @Test
    void rankTiers() throws Exception {
        TestServer server = new TestServer(world, "[ranks]",
                "rank_tiers = [\"x:ПЛОХО:&c\", \"без двоеточий\", \"4:ВЛ:&4\", \"2:МОД:&b\", \"2:ВТОРОЙ:&e\", \"1:ПОМ:&a\"]");
        // The non-numeric level logs a warning; alice at op 3 takes the highest tier not above 3,
        // and of the two level-2 tiers the first, МОД; bob, without op, matches none and shows
        // §f[ИГРОК].
        List<String> out = server.run("join alice", "join bob", "op alice 3", "alice: hi", "bob: hi");
        assertEquals(List.of("§a[L] §b[МОД] §falice: §fhi", "§a[L] §f[ИГРОК] §fbob: §fhi"), to("bob", out));
        assertTrue(out.contains("[WARN] [ZenriNo] Некорректная строка ранга в конфиге: x:ПЛОХО:&c"));
        server.stop();
    }

    @Test
    void ignoreDataSaveAndLoad() {
        UUID owner = UUID.randomUUID(), target = UUID.randomUUID(), broken = UUID.randomUUID();
        CompoundTag saved = new CompoundTag();
        ListTag good = new ListTag();
        good.add(StringTag.m_129297_(target.toString()));
        saved.m_128365_(owner.toString(), good);
        ListTag bad = new ListTag();
        bad.add(StringTag.m_129297_(target.toString()));
        bad.add(StringTag.m_129297_("not-a-uuid"));
        saved.m_128365_(broken.toString(), bad);
        saved.m_128365_("not-a-uuid", new ListTag());

        // Of the three owners written, only owner is expected back: broken is dropped whole
        // because its list holds a non-UUID string, and the non-UUID key is dropped too.
        CompoundTag again = IgnoreManager.Data.load(saved).m_7176_(new CompoundTag());
        assertEquals(Set.of(owner.toString()), again.m_128431_());
        assertEquals("[" + target + "]", again.m_128437_(owner.toString(), 8).m_7916_());
    }

    @Test
    void permissionFallsBackToOpLevelTwoForNodesNeverGathered() throws Exception {
        TestServer server = new TestServer(world);
        server.run("join alice", "join bob", "op alice 2", "op bob 1");
        PermissionNode<Boolean> neverGathered = new PermissionNode<>("zenrino", "never_gathered",
                PermissionTypes.BOOLEAN, (player, playerUUID, context) -> true);
        // The node's default would allow anyone, yet only alice at op 2 gets it, not bob at op 1;
        // the gathered SPY node is still refused to alice.
        assertTrue(PermissionManager.has(server.player("alice"), neverGathered));
        assertFalse(PermissionManager.has(server.player("bob"), neverGathered));
        assertFalse(PermissionManager.has(server.player("alice"), PermissionManager.SPY));
        server.stop();
    }
}
