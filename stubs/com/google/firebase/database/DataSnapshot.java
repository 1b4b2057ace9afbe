// Stand-in for Firebase's DataSnapshot: a copy of one node of the in-memory database.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A leaf's value, or for a node with children a Map of them in key order. */
    public Object getValue() {
        return value;
    }
}
