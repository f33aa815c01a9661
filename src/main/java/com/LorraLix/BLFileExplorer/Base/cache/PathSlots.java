package com.LorraLix.BLFileExplorer.Base.cache;

/**
 * The last folder shown on each root type (0 to 4), so switching back to a root reopens it.
 */
public final class PathSlots {
    private final PathNode[] paths = new PathNode[5];

    /**
     * Returns null when nothing is kept for the root type, or for a type outside 0 to 4.
     */
    public final PathNode getPath(int i) {
        return (i < 0 || i >= this.paths.length) ? null : this.paths[i];
    }

    /**
     * A null pathNode forgets the root's folder.
     */
    public final void setPath(int i, PathNode pathNode) {
        if (i >= 0 && i < this.paths.length) {
            this.paths[i] = pathNode;
        }
    }
}
