// Stand-in for the host (Minecraft): chat text.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, appended parts included. */
    String getString();

    /** Literal text. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
