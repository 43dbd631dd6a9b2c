// Stand-in for Google Drive's MetadataBuffer: stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import java.util.List;

public final class MetadataBuffer {
    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    public Metadata get(int index) {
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
