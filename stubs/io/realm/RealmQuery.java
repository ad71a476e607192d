// Stand-in for Realm's io.realm.RealmQuery: filters the stored objects of one class by field name.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class RealmQuery<E extends RealmObject> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            if (Objects.equals(Realm.valueOf(row, fieldName), value)) kept.add(row);
        }
        return new RealmQuery<>(kept);
    }

    public RealmQuery<E> endsWith(String fieldName, String suffix) {
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            Object value = Realm.valueOf(row, fieldName);
            // A non-string field matches nothing in this stub, unlike Realm, which throws.
            if (value instanceof String && ((String) value).endsWith(suffix)) kept.add(row);
        }
        return new RealmQuery<>(kept);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(rows);
    }
}
