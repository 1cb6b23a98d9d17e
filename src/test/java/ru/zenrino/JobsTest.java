/*
 * Each test starts a TestServer on a fresh temporary world, drives it with console lines ("join
 * name [x y z [dimension]]", "grant", "op", "leave", "tab", "name: text") and compares the lines
 * each player received, picked out by TestServer.to, with exact chat text. run returns only what
 * was printed since its previous call, so each reassignment of out holds one batch. Config
 * variants go to the TestServer constructor as TOML lines, and the server is stopped after every
 * test.
 */
package ru.zenrino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.zenrino.TestServer.to;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.zenrino.commands.CommandRegistry;

/** One test a job of ../shared/jobs.md, driven by the same console lines. */
class JobsTest {
    /**
     * Layout the range tests expect: bob at x 50 hears alice's local chat, carol at x 500 is past
     * the default 100-block radius, and dave, at x 0 but in the_nether, is expected not to hear it
     * either.
     */
    private static final String[] FOUR_PLAYERS = {
            "join alice", "join bob 50 64 0", "join carol 500 64 0", "join dave 0 64 0 the_nether"};
    /**
     * A local line as the default config formats it: §a[L] channel tag, §7[ИГРОК] for a player
     * without op level, then name and message, each after §f.
     */
    private static final String LOCAL_HELLO = "§a[L] §7[ИГРОК] §falice: §fhello";

    @TempDir
    Path world;
    TestServer server;

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    @Test
    void loadAndStart() throws Exception {
        server = new TestServer(world);
        String log = String.join("\n", server.run("join alice", "tab alice /"));
        assertTrue(log.contains("[Mogg.Chat] Локальный чат: радиус 100 блоков."));
        assertTrue(log.contains("[Mogg.Chat] Глобальный чат: включён."));
        assertTrue(log.contains("FTB Ranks не найден"));
        assertTrue(log.contains("Hierarchy не найден"));
        assertTrue(log.contains("permission-ноды: zenrino.global, zenrino.local, zenrino.message, zenrino.reload, "
                + "zenrino.bypass_local_range, zenrino.spy"));
        assertTrue(log.contains("[tab alice] l g m msg r reply ignore unignore chat"));

        List<String> toml = Files.readAllLines(world.resolve("serverconfig/zenrino-server.toml"));
        // Indexes of key lines, indented "name = value"; each must have a comment line right above
        // it, and 34 keys are expected.
        List<Integer> values = IntStream.range(0, toml.size())
                .filter(i -> toml.get(i).matches("\\s+\\w+ = .*")).boxed().toList();
        assertEquals(34, values.size());
        values.forEach(i -> assertTrue(toml.get(i - 1).trim().startsWith("#"), toml.get(i)));
        assertTrue(toml.contains("\tlocal_range_blocks = 100"));
        assertTrue(toml.contains("\tenable_debug_logging = false"));
    }

    @Test
    void localChat() throws Exception {
        server = new TestServer(world);
        List<String> out = server.run(FOUR_PLAYERS);
        out = server.run("alice: hello");
        assertEquals(List.of(LOCAL_HELLO), to("alice", out));
        assertEquals(List.of(LOCAL_HELLO), to("bob", out));
        assertEquals(List.of(), to("carol", out));
        assertEquals(List.of(), to("dave", out));
        // Stripping repeats until nothing changes: "true&&false" loses "&f" to give "true&alse",
        // whose new "&a" goes on the second pass, leaving "truelse".
        out = server.run("alice: true&&false");
        assertEquals(List.of("§a[L] §7[ИГРОК] §falice: §ftruelse"), to("bob", out));

        // bypass_local_range is expected to lift the distance limit for carol at x 500 but not the
        // dimension limit for dave in the_nether.
        out = server.run("grant carol zenrino.bypass_local_range", "grant dave zenrino.bypass_local_range", "alice: hello");
        assertEquals(List.of(LOCAL_HELLO), to("carol", out));
        assertEquals(List.of(), to("dave", out));
    }

    @Test
    void globalChatByExclamation() throws Exception {
        server = new TestServer(world);
        server.run(FOUR_PLAYERS);
        List<String> out = server.run("alice: !hi all");
        // A bare "!" carries no text, so no one, not even the sender, is expected to get a line.
        List<String> bare = server.run("alice: !");
        for (String name : List.of("alice", "bob", "carol", "dave")) {
            assertEquals(List.of("§b[G] §7[ИГРОК] §falice: §fhi all"), to(name, out));
            assertEquals(List.of(), to(name, bare));
        }
    }

    @Test
    void globalAndLocalCommands() throws Exception {
        server = new TestServer(world);
        server.run(FOUR_PLAYERS);
        List<String> out = server.run("alice: /g hi all");
        assertEquals(List.of("§b[G] §7[ИГРОК] §falice: §fhi all"), to("dave", out));
        out = server.run("alice: /l hello");
        assertEquals(List.of(LOCAL_HELLO), to("bob", out));
        assertEquals(List.of(), to("carol", out));
    }

    @Test
    void privateMessages() throws Exception {
        server = new TestServer(world);
        // bob at x 900 is far outside local range, so private messages are expected to ignore
        // distance.
        List<String> out = server.run("join alice", "join bob 900 64 0", "alice: /m bob hi", "alice: /msg bob yo");
        assertEquals(List.of("§d[You → §fbob] §f§fhi", "§d[You → §fbob] §f§fyo"), to("alice", out));
        assertEquals(List.of("§d[§falice → You] §f§fhi", "§d[§falice → You] §f§fyo"), to("bob", out));
        out = server.run("alice: /m alice x", "alice: /m zed x");
        assertEquals(List.of("§cНельзя написать самому себе.", "§cИгрок не найден."), to("alice", out));
    }

    @Test
    void reply() throws Exception {
        server = new TestServer(world);
        List<String> out = server.run("join alice", "join bob", "join carol",
                "alice: /m bob hi", "bob: /r back", "bob: /reply again", "carol: /r x");
        assertEquals(List.of("§d[§fbob → You] §f§fback", "§d[§fbob → You] §f§fagain"), to("alice", out).subList(1, 3));
        assertEquals(List.of("§cНекому отвечать — сначала напишите кому-нибудь через /m."), to("carol", out));
        // bob's partner is still alice after she leaves, so /r gives the offline notice rather
        // than the no-partner one.
        out = server.run("leave alice", "bob: /r back");
        assertEquals(List.of("§cЭтот игрок сейчас не в сети."), to("bob", out));
    }

    @Test
    void ignore() throws Exception {
        server = new TestServer(world);
        List<String> out = server.run("join alice", "join bob", "bob: /ignore alice", "bob: /ignore alice", "bob: /ignore bob");
        assertEquals(List.of("§aВы игнорируете игрока alice.", "§eВы уже игнорируете этого игрока.",
                "§cНельзя игнорировать самого себя."), to("bob", out));
        // Local, global and private text from alice are all hidden from bob; alice gets her own
        // local and global lines first, so the notice that bob ignores her is her third line.
        out = server.run("alice: hello", "alice: !hi", "alice: /m bob x");
        assertEquals(List.of(), to("bob", out));
        assertEquals("§cЭтот игрок вас игнорирует.", to("alice", out).get(2));
    }

    @Test
    void unignoreAndItsCompletion() throws Exception {
        server = new TestServer(world);
        server.run("join alice", "join bob", "bob: /ignore alice");
        // alice is offered from bob's ignore list even after she leaves, so completion is not
        // limited to online players.
        assertTrue(server.run("tab bob /unignore ").contains("[tab bob] alice"));
        assertTrue(server.run("leave alice", "tab bob /unignore ").contains("[tab bob] alice"));
        List<String> out = server.run("bob: /unignore alice", "bob: /unignore alice");
        assertEquals(List.of("§aВы больше не игнорируете игрока alice.",
                "§cЭтот игрок не в вашем списке игнорирования."), to("bob", out));
    }

    @Test
    void ignoreListSurvivesRestart() throws Exception {
        server = new TestServer(world);
        server.run("join alice", "join bob", "bob: /ignore alice");
        // A full stop and a new start on the same folder: the ignore list must come back from what
        // was saved there, so ignoring alice again is refused as a duplicate.
        server.stop();
        server.restart();
        List<String> out = server.run("join alice", "join bob", "alice: hello", "bob: /ignore alice");
        assertEquals(List.of("§eВы уже игнорируете этого игрока."), to("bob", out));
    }

    @Test
    void spy() throws Exception {
        server = new TestServer(world);
        List<String> out = server.run("join alice", "join carol 500 64 0", "alice: /chat spy", "alice: /chatspy");
        // Without zenrino.spy both spellings, /chat spy and /chatspy, give a red error, so exactly
        // two §c lines.
        assertEquals(2, to("alice", out).stream().filter(line -> line.startsWith("§c")).count());

        out = server.run("grant alice zenrino.spy", "alice: /chat spy", "carol: far");
        assertEquals(List.of("§aSpy-режим включён. Вы видите весь локальный чат сервера.",
                "§7[SPY] §a[L] §7[ИГРОК] §fcarol: §ffar"), to("alice", out));
        // /chatspy toggles the same state /chat spy set, so here it turns spy off and carol's far
        // line no longer reaches alice.
        out = server.run("alice: /chatspy", "carol: far");
        assertEquals(List.of("§eSpy-режим выключен."), to("alice", out));
    }

    @Test
    void reload() throws Exception {
        server = new TestServer(world);
        String done = "§aКонфигурация ZenriNo актуальна (радиус локального чата: 100 блоков).";
        assertTrue(server.run("/chat reload").contains("[console] " + done));
        List<String> out = server.run("join alice", "alice: /chat reload", "grant alice zenrino.reload", "alice: /chat reload");
        assertTrue(to("alice", out).get(0).startsWith("§c"));
        assertEquals(done, to("alice", out).get(1));
        Path toml = world.resolve("serverconfig/zenrino-server.toml");
        // Editing the file on disk and reloading must report 30, so reload re-reads the TOML
        // rather than keeping the loaded value.
        Files.writeString(toml, Files.readString(toml).replace("local_range_blocks = 100", "local_range_blocks = 30"));
        assertEquals(List.of(done.replace("100", "30")), to("alice", server.run("alice: /chat reload")));
    }

    @Test
    void logoutClearsSpyAndReplyPartner() throws Exception {
        server = new TestServer(world);
        server.run("join alice", "join bob", "join carol 500 64 0", "grant alice zenrino.spy",
                "alice: /chat spy", "bob: /m alice hi");
        // Leaving and joining again is expected to clear both spy mode and the reply partner bob
        // set: /r finds no partner, and carol's far line doesn't reach alice, whose only line is
        // the error.
        List<String> out = server.run("leave alice", "join alice", "alice: /r x", "carol: far");
        assertEquals(List.of("§cНекому отвечать — сначала напишите кому-нибудь через /m."), to("alice", out));
    }

    @Test
    void rankByOpLevel() throws Exception {
        server = new TestServer(world);
        List<String> out = server.run("join alice", "op alice 4", "alice: hello");
        assertEquals(List.of("§a[L] §4[ВЛАДЕЛЕЦ] §falice: §fhello"), to("alice", out));
    }

    @Test
    void configKeysTakeEffect() throws Exception {
        // local_range_blocks = 0 is expected to be refused: the log still reports 100 and the file
        // ends up holding 100. Local chat and /g are off, while "!" still works with a custom
        // format and message colour.
        server = new TestServer(world, "[chat]", "local_range_blocks = 0", "enable_local_chat = false",
                "enable_global_command = false", "[format]", "global_format = \"{player} > {message}\"",
                "[colors]", "message_color = \"&e\"", "[debug]", "enable_debug_logging = true");
        List<String> out = server.run("join alice", "join bob", "alice: hello", "alice: /g x", "alice: !hi");
        assertTrue(out.contains("[INFO] [Mogg.Chat] Локальный чат: радиус 100 блоков."));
        assertEquals("<alice> hello", to("bob", out).get(0));
        assertTrue(to("alice", out).get(1).startsWith("§c"));
        // global_format fills {player} and {message}; the name keeps §f and the message takes
        // message_color, &e converted to §e.
        assertEquals("§falice > §ehi", to("bob", out).get(1));
        assertTrue(out.contains("[INFO] [GLOBAL] alice: hi"));
        assertTrue(Files.readString(world.resolve("serverconfig/zenrino-server.toml")).contains("local_range_blocks = 100"));
    }

    @Test
    void aliasesWhenNamesAreTaken() throws Exception {
        server = new TestServer(world);
        server.run("join alice");
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        for (String taken : List.of("g", "msg", "r")) {
            // g, msg and r are taken first by argument-less nodes whose command returns 0, as
            // another mod's would be.
            dispatcher.register(Commands.m_82127_(taken).executes(context -> 0));
        }
        CommandRegistry.onCommandsRegister(new RegisterCommandsEvent(dispatcher));

        // Clashing names are expected under cg, cmsg_msg and creply_r, while l, m and reply keep
        // their plain names.
        for (String name : List.of("l", "cg", "m", "cmsg_msg", "creply_r", "reply")) {
            assertNotNull(dispatcher.getRoot().getChild(name), name);
        }
        CommandNode<CommandSourceStack> otherModsG = dispatcher.getRoot().getChild("g");
        // A same-named literal would be merged, taking the new command and children, so an empty g
        // shows the mod left the other node alone.
        assertTrue(otherModsG.getChildren().isEmpty());
        dispatcher.execute("cg hi", server.player("alice").m_20203_());
        assertEquals(List.of("§b[G] §7[ИГРОК] §falice: §fhi"), to("alice", server.run()));
    }
}
