/*
 * Computes a size, as a boxed Long, for one junk group.
 */
package com.rendatra.cleaner.module.junk.callback;

import com.rendatra.cleaner.module.junk.model.JunkGroup;

public interface ISizeTaskScan {
   Long sizeItemJunk(JunkGroup junkGroup);
}
