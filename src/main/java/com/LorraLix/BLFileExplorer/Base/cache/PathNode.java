package com.LorraLix.BLFileExplorer.Base.cache;

import com.LorraLix.Common.Library.util.VersionInfo;

/**
 * A folder path as a linked list: the head is the root of a storage, each next node one folder
 * deeper. Local, Dropbox and Box roots are "/"; the external root (1) is the chain of local folders
 * down to the external storage directory. id is the Box folder id (0 at the Box root), -1 elsewhere.
 */
public final class PathNode {
    public int type;
    public String name;
    public long id;
    public PathNode next;

    private PathNode(int i, String str, long j) {
        this.type = i;
        this.name = str;
        this.id = j;
        this.next = null;
    }

    public PathNode(int i) {
        this(i == 1 ? 0 : i, "/", i == 3 ? 0 : -1);
        if (i == 1) {
            String path = VersionInfo.getExternalStoragePath();
            String[] names = path == null ? new String[0] : path.split("/");
            for (int n = 0; n < names.length; n++) {
                if (names[n].length() > 0) {
                    append(0, names[n], -1);
                }
            }
        }
    }

    public final void append(int i, String str, long j) {
        nodeAt(count() - 1).next = new PathNode(i, str, j);
    }

    public final int count() {
        int n = 0;
        for (PathNode node = this; node != null; node = node.next) {
            n++;
        }
        return n;
    }

    public final PathNode nodeAt(int i) {
        PathNode node = this;
        for (; node != null && i > 0; i--) {
            node = node.next;
        }
        return node;
    }

    /**
     * Keeps the nodes 0 to i and drops the deeper ones.
     */
    public final void truncate(int i) {
        PathNode node = nodeAt(i);
        if (node != null) {
            node.next = null;
        }
    }

    public final PathNode copy() {
        PathNode head = new PathNode(this.type, this.name, this.id);
        for (PathNode node = this.next; node != null; node = node.next) {
            head.append(node.type, node.name, node.id);
        }
        return head;
    }

    /**
     * Joins the names: "/" then "sdcard" then "Music" gives "/sdcard/Music".
     */
    public final String getPath() {
        StringBuilder path = new StringBuilder(this.name);
        for (PathNode node = this.next; node != null; node = node.next) {
            if (path.charAt(path.length() - 1) != '/') {
                path.append('/');
            }
            path.append(node.name);
        }
        return path.toString();
    }

    /**
     * The Box folder id of the last node.
     */
    public final long getFolderId() {
        return nodeAt(count() - 1).id;
    }

    /**
     * True when pathNode has the same nodes: type, name and id. False for null.
     */
    public final boolean matches(PathNode pathNode) {
        PathNode node = this;
        for (; node != null && pathNode != null; node = node.next, pathNode = pathNode.next) {
            if (node.type != pathNode.type || node.id != pathNode.id || !node.name.equals(pathNode.name)) {
                return false;
            }
        }
        return node == null && pathNode == null;
    }
}
