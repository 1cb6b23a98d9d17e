// Stand-in for the host (Minecraft): chat text that more parts can be appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    /** Appends a part. */
    public MutableComponent m_7220_(Component part) {
        siblings.add(part);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(text);
        siblings.forEach(part -> result.append(part.getString()));
        return result.toString();
    }
}
