// Stand-in for the host (Minecraft): an NBT value, written to and read from a binary stream.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class Tag {
    public abstract byte getId();

    /** The value as a string. */
    public abstract String m_7916_();

    public abstract void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case StringTag.ID -> StringTag.m_129297_(in.readUTF());
            case ListTag.ID -> ListTag.read(in);
            case CompoundTag.ID -> CompoundTag.read(in);
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
