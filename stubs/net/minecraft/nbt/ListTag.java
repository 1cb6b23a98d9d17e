// Stand-in for the host (Minecraft): a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends Tag implements Iterable<Tag> {
    static final byte ID = 9;
    private final List<Tag> tags = new ArrayList<>();

    public boolean add(Tag tag) {
        // Any tag is accepted, unlike Minecraft's ListTag, which refuses one whose type differs
        // from the elements already in the list.
        return tags.add(tag);
    }

    /** The type id of the elements, 0 while empty. */
    byte getElementType() {
        return tags.isEmpty() ? 0 : tags.get(0).getId();
    }

    @Override
    public Iterator<Tag> iterator() {
        return tags.iterator();
    }

    @Override
    public byte getId() {
        return ID;
    }

    @Override
    public String m_7916_() {
        return tags.stream().map(Tag::m_7916_).collect(Collectors.joining(",", "[", "]"));
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(tags.size());
        for (Tag tag : tags) {
            tag.write(out);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        ListTag list = new ListTag();
        byte type = in.readByte();
        for (int i = in.readInt(); i > 0; i--) {
            list.add(Tag.read(type, in));
        }
        return list;
    }
}
