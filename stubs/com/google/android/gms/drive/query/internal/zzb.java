// Stand-in for Google Drive's ComparisonFilter: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.query.internal;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.c;

/** Keeps the files whose value of the field compares to the value by the operator. */
public final class zzb {
    private final zzx operator;
    private final c<?> field;
    private final Object value;

    public zzb(zzx operator, c<?> field, Object value) {
        this.operator = operator;
        this.field = field;
        this.value = value;
    }

    public boolean matches(Metadata file) {
        return operator.b(file.a(field), value);
    }
}
