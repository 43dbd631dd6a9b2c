// Stand-in for Google Drive's MetadataBuffer (name invented): stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import java.util.List;

public final class MetadataBuffer {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    /** get */
    public Metadata b(int index) {
        return items.get(index);
    }

    public int getCount() {
        return items.size();
    }

    /** Lets go of the entries; the buffer is empty afterwards. */
    public void release() {
        items.clear();
    }
}
