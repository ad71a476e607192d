// Stand-in for Realm's io.realm.RealmResults: the stored objects a query found, as a list.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> rows;

    RealmResults(List<E> rows) {
        // A fixed copy, unlike Realm's results, which update live.
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * Sorts by a field's natural order, nulls first; the sort is stable.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(final String fieldName, Sort sortOrder) {
        Comparator<E> byField = (a, b) -> {
            Comparable x = (Comparable) Realm.valueOf(a, fieldName);
            Comparable y = (Comparable) Realm.valueOf(b, fieldName);
            if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
            return x.compareTo(y);
        };
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        return new RealmResults<>(sorted);
    }
}
