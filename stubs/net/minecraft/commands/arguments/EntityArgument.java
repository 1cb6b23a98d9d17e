// Stand-in for the host (Minecraft): an argument naming one online player.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    /** One player, given by name. */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** The online player so named. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81377_().m_6846_().byName(StringArgumentType.getString(context, name));
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public String read(String rest) {
        return StringArgumentType.word().read(rest);
    }
}
