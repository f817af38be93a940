/*
 * Formats SparseArray and SparseBooleanArray contents as debug text such as {3 => a, 7 => b}, with
 * keys in the arrays' index order. A null array yields the literal text "null", and an empty one
 * gives "{}". SparseBooleanArray values inside a SparseArray are expanded by the boolean
 * formatter, so nested entries use the same style.
 */
package com.rendatra.cleaner.module.junk.utils;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class PrintSparseArrays {


    //region Sparse arrays to string
    public static String sparseArrayToString(SparseArray<?> l) {
        StringBuilder s = new StringBuilder();
        if (l == null) return "null";

        s.append('{');
        for (int i = 0; i < l.size(); i++) {
            s.append(l.keyAt(i));
            s.append(" => ");
            // Null values print as "null" instead of failing on toString.
            if (l.valueAt(i) == null) {
                s.append("null");
            } else if (l.valueAt(i) instanceof SparseBooleanArray) {
                s.append(sparseBooleanArrayToString((SparseBooleanArray) l.valueAt(i)));
            } else {
                s.append(l.valueAt(i).toString());
            }
            // The separator goes only between entries, so two items give {1 => x, 2 => y} with no
            // trailing comma.
            if (i < l.size() - 1) {
                s.append(", ");
            }
        }
        s.append('}');

        return s.toString();
    }

    public static String sparseBooleanArrayToString(SparseBooleanArray l) {
        StringBuilder s = new StringBuilder();
        if (l == null) return "null";

        s.append('{');
        for (int i = 0; i < l.size(); i++) {
            s.append(l.keyAt(i));
            s.append(" => ");
            // Each value prints as true or false.
            s.append(l.valueAt(i));
            if (i < l.size() - 1) {
                s.append(", ");
            }
        }
        s.append('}');

        return s.toString();
    }
    //endregion

}
