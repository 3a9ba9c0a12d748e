// Stand-in: the note block sound a block gives (a plain value here).
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    BASS
}
