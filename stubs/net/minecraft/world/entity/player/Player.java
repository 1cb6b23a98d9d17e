// Stand-in for the host (Minecraft): the base of ServerPlayer, as PlayerLoggedOutEvent hands it on.
package net.minecraft.world.entity.player;

public abstract class Player {
}
