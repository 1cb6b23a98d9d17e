package ru.zenrino;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;

/** Starts the mod on the stand-in server, as its start command does, and reads what the console prints. */
class TestServer {
    private final Path world;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private Main main;

    /** Starts on world; config lines, if any, are written to zenrino-server.toml first. */
    TestServer(Path world, String... config) throws Exception {
        this.world = world;
        if (config.length > 0) {
            Files.createDirectories(world.resolve("serverconfig"));
            Files.writeString(world.resolve("serverconfig/zenrino-server.toml"), String.join("\n", config));
        }
        restart();
    }

    /** Starts the server again on the same world folder. */
    void restart() throws Exception {
        main = new Main(world, new PrintStream(console, true, StandardCharsets.UTF_8));
    }

    /** Runs console lines; returns every line printed since the last call. */
    List<String> run(String... lines) throws Exception {
        for (String line : lines) {
            main.run(line);
        }
        List<String> printed = List.of(console.toString(StandardCharsets.UTF_8).split("\n"));
        console.reset();
        return printed;
    }

    void stop() throws Exception {
        main.stop();
    }

    ServerPlayer player(String name) {
        return main.getServer().m_6846_().byName(name);
    }

    /** The messages that name got, in order. */
    static List<String> to(String name, List<String> printed) {
        return printed.stream().filter(line -> line.startsWith("[" + name + "] "))
                .map(line -> line.substring(name.length() + 3)).toList();
    }
}
