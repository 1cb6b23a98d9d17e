// Stand-in for the host (Minecraft + Forge): a dedicated server that loads the mods as Forge does, opens the
// world folder (first argument, default run/) and reads console lines until "stop" or end of input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.OutputStreamAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;

public class Main {
    private final MinecraftServer server;
    private final EventBus forgeBus = new EventBus();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<ForgeConfigSpec> serverConfigs = new ArrayList<>();

    /**
     * Takes the world folder as its only argument and runs each console line itself, unlike
     * Minecraft's Main, which parses named command-line options and starts a separate server
     * thread.
     */
    public static void main(String[] args) throws Exception {
        PrintStream console = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Main main = new Main(Path.of(args.length > 0 ? args[0] : "run"), console);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && main.run(line)) {
            // next line
        }
        main.stop();
    }

    /** Loads the mods on the class path and starts the server on the world folder. */
    public Main(Path world, PrintStream console) throws Exception {
        logTo(console);
        server = new MinecraftServer(world, console);
        new ModLoadingContext();

        // 1. Every META-INF/mods.toml on the class path, and the classes beside it.
        Set<String> modIds = new HashSet<>();
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Main.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Config modsToml = TomlFormat.instance().createParser().parse(url);
            for (Config mod : modsToml.<List<Config>>get("mods")) {
                modIds.add(mod.get("modId"));
            }
            Path root = Path.of(url.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }
        new ModList(modIds);

        // 2. Construct each @Mod class, then register the subscribers on their buses.
        Map<String, EventBus> modBuses = new HashMap<>();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            new FMLJavaModLoadingContext(modBuses.computeIfAbsent(mod.value(), id -> new EventBus()));
            type.getConstructor().newInstance();
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD
                    ? modBuses.computeIfAbsent(subscriber.modid(), id -> new EventBus()) : forgeBus).register(type);
        }

        // 3. Common setup.
        modBuses.values().forEach(bus -> bus.post(new FMLCommonSetupEvent()));

        // 4. The world: SERVER configs, permission nodes, commands, start.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.type() == ModConfig.Type.SERVER) {
                // Nothing is posted once a SERVER config has loaded, unlike Forge, which fires
                // ModConfigEvent.Loading on the mod's bus.
                config.spec().load(world.resolve("serverconfig").resolve(config.fileName()));
                serverConfigs.add(config.spec());
            }
        }
        PermissionAPI.setNodes(forgeBus.post(new PermissionGatherEvent.Nodes()).getNodes());
        forgeBus.post(new RegisterCommandsEvent(dispatcher));
        forgeBus.post(new ServerStartingEvent(server));
        server.print("Server started on " + world);
    }

    /** The mods' log at INFO goes to the console. */
    private static void logTo(PrintStream console) {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        LoggerConfig root = context.getConfiguration().getRootLogger();
        new ArrayList<>(root.getAppenders().keySet()).forEach(root::removeAppender);
        Appender appender = OutputStreamAppender.newBuilder().setName("console").setTarget(console)
                .setLayout(PatternLayout.newBuilder().withPattern("[%level] %msg%n").withCharset(StandardCharsets.UTF_8).build())
                .build();
        appender.start();
        root.addAppender(appender, Level.INFO, null);
        root.setLevel(Level.INFO);
        context.updateLoggers();
    }

    /** Runs one console line, after loading a SERVER config changed on disk; false on "stop". */
    public boolean run(String line) throws Exception {
        for (ForgeConfigSpec spec : serverConfigs) {
            // The files are polled before every console line and no event follows a reload, unlike
            // Forge, whose file watcher reloads them in the background and fires
            // ModConfigEvent.Reloading.
            spec.loadIfChanged();
        }
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> join(words);
                case "move" -> move(player(words[1]), words, 2);
                case "op" -> server.setOpLevel(uuid(words[1]), Integer.parseInt(words[2]));
                case "grant" -> PermissionAPI.grant(uuid(words[1]), words[2]);
                case "leave" -> leave(player(words[1]));
                case "tab" -> {
                    String[] parts = line.split(" ", 3);
                    server.print("[tab " + parts[1] + "] " + String.join(" ", dispatcher.getCompletionSuggestions(
                            parts[2].substring(1), player(parts[1]).m_20203_())));
                }
                default -> {
                    if (line.startsWith("/")) {
                        command(new CommandSourceStack(server, null), line.substring(1));
                    } else if (line.contains(": ")) {
                        ServerPlayer player = player(line.substring(0, line.indexOf(": ")));
                        String text = line.substring(line.indexOf(": ") + 2);
                        if (text.startsWith("/")) {
                            command(player.m_20203_(), text.substring(1));
                        } else {
                            chat(player, text);
                        }
                    } else {
                        server.print("Unknown console line: " + line);
                    }
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.print("Bad console line: " + line + " (" + e.getMessage() + ")");
        }
        return true;
    }

    /** Saves and ends: every player leaves, then dirty SavedData and the profile cache are written. */
    public void stop() throws Exception {
        // Players leave and data is saved without posting ServerStoppingEvent, which Forge fires
        // while the server shuts down.
        for (ServerPlayer player : new ArrayList<>(server.m_6846_().m_11314_())) {
            leave(player);
        }
        server.save();
        server.print("Server stopped");
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Offline-mode UUID: the same for a name after a restart. */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().byName(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** join NAME [X Y Z [DIMENSION]] */
    private void join(String[] words) {
        if (server.m_6846_().byName(words[1]) != null) throw new IllegalArgumentException(words[1] + " is online already");
        GameProfile profile = new GameProfile(uuid(words[1]), words[1]);
        ServerPlayer player = new ServerPlayer(server, profile);
        move(player, words, 2);
        // The player joins without a PlayerLoggedInEvent on the Forge bus, although leave posts
        // the logged-out one; Forge fires both.
        server.m_6846_().m_11314_().add(player);
        server.m_129927_().add(profile);
    }

    /** X Y Z [DIMENSION] from words[from]; 0 64 0 in the overworld when not given. */
    private void move(ServerPlayer player, String[] words, int from) {
        boolean at = words.length > from + 2;
        player.moveTo(server.level(words.length > from + 3 ? words[from + 3] : "overworld"),
                at ? Double.parseDouble(words[from]) : 0, at ? Double.parseDouble(words[from + 1]) : 64,
                at ? Double.parseDouble(words[from + 2]) : 0);
    }

    private void leave(ServerPlayer player) {
        forgeBus.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
    }

    private void chat(ServerPlayer player, String text) {
        if (forgeBus.post(new ServerChatEvent(player, text)).isCanceled()) return;
        Component message = Component.m_237113_("<" + player.m_36316_().getName() + "> " + text);
        server.m_6846_().m_11314_().forEach(p -> p.m_5661_(message, false));
    }

    /** An unknown command, one the source may not use, or one that fails gives the source an error line. */
    private void command(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException | RuntimeException e) {
            source.m_81352_(Component.m_237113_("§c" + e.getMessage() + ": /" + command));
        }
    }
}
