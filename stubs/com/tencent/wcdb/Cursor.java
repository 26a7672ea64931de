// Stand-in for WCDB (com.tencent.wcdb, native): the cursor type the IM contact database reads.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
