// Stand-in for the host (Minecraft): data kept in the world's save.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    /** Writes itself into the tag. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** Marks it dirty: it is written when the server saves. */
    public void m_77762_() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setClean() {
        dirty = false;
    }
}
