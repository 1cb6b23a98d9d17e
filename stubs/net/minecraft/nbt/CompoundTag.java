// Stand-in for the host (Minecraft): named tags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag extends Tag {
    static final byte ID = 10;
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** Its keys. */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** The list under key whose elements have that type id; empty if absent. */
    public ListTag m_128437_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag instanceof ListTag list && (list.getElementType() == 0 || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    /** Puts a tag. */
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    @Override
    public byte getId() {
        return ID;
    }

    @Override
    public String m_7916_() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue().m_7916_())
                .collect(Collectors.joining(",", "{", "}"));
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag compound = new CompoundTag();
        // Nested tags are read with no depth limit, unlike Minecraft, which throws once nesting
        // goes past a fixed maximum.
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            compound.m_128365_(key, Tag.read(type, in));
        }
        return compound;
    }
}
