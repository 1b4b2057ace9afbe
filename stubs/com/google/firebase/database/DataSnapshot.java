// Stand-in for Firebase's DataSnapshot: a copy of one node of the in-memory database.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A leaf's value, or for a node with children a HashMap of them, in no set order, as Firebase gives. */
    public Object getValue() {
        return value instanceof Map ? new HashMap<Object, Object>((Map<?, ?>) value) : value;
    }
}
