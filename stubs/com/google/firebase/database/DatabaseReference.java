// Stand-in for Firebase's DatabaseReference: reads and writes one in-memory tree for the process,
// children kept in key order, and tells the child listeners on the main thread, as Firebase does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private static final TreeMap<String, Object> root = new TreeMap<>();
    private static final Map<String, List<ChildEventListener>> listeners = new HashMap<>();

    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = name;
        return new DatabaseReference(childPath);
    }

    /** Reports each existing child as added, in key order, then every later change under it. */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        String key = String.join("/", path);
        if (!listeners.containsKey(key)) {
            listeners.put(key, new ArrayList<ChildEventListener>());
        }
        listeners.get(key).add(listener);
        Object node = find(path.length);
        if (node instanceof Map) {
            for (Object child : ((Map<?, ?>) node).values()) {
                tell(listener, new DataSnapshot(copy(child)), false, false);
            }
        }
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        List<ChildEventListener> heard = listeners.get(String.join("/", path));
        if (heard != null) {
            heard.remove(listener);
        }
    }

    /** Merges the given fields into the node here; its other fields stay. */
    public Task<Void> updateChildren(Map<String, Object> fields) {
        boolean[] existed = existing();
        Map<String, Object> node = mapAt(path.length);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            // Here a null field is stored as a null entry and a key with slashes as one key.
            // Firebase deletes the former and writes the latter to the deeper path.
            node.put(field.getKey(), copy(field.getValue()));
        }
        changed(existed, null);
        return Tasks.forResult(null);
    }

    /** Replaces the value here; null removes the node. */
    public Task<Void> setValue(Object value) {
        boolean[] existed = existing();
        Object old = find(path.length);
        if (value == null) {
            mapAt(path.length - 1).remove(path[path.length - 1]);
        } else {
            mapAt(path.length - 1).put(path[path.length - 1], copy(value));
        }
        changed(existed, old);
        return Tasks.forResult(null);
    }

    /** The node at the first depth segments of this path, or null. */
    private Object find(int depth) {
        Object node = root;
        for (int i = 0; i < depth; i++) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(path[i]);
        }
        return node;
    }

    /** The map at the first depth segments of this path, made where it is missing or a leaf. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> mapAt(int depth) {
        Map<String, Object> node = root;
        for (int i = 0; i < depth; i++) {
            Object next = node.get(path[i]);
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                node.put(path[i], next);
            }
            node = (Map<String, Object>) next;
        }
        return node;
    }

    /** Whether the node at each depth 1..n of this path exists before a write. */
    private boolean[] existing() {
        boolean[] existed = new boolean[path.length];
        for (int i = 0; i < path.length; i++) {
            existed[i] = find(i + 1) != null;
        }
        return existed;
    }

    /** Tells each listener on an ancestor about its direct child on this path, which held old. */
    private void changed(boolean[] existed, Object old) {
        for (int i = 0; i < path.length; i++) {
            List<ChildEventListener> heard = listeners.get(String.join("/", Arrays.copyOf(path, i)));
            if (heard == null) {
                continue;
            }
            Object child = find(i + 1);
            for (ChildEventListener listener : heard) {
                if (child != null || existed[i]) {
                    tell(listener, new DataSnapshot(copy(child != null ? child : old)), existed[i], child == null);
                }
            }
        }
    }

    private static void tell(final ChildEventListener listener, final DataSnapshot snapshot,
                             final boolean changed, final boolean removed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (removed) {
                    listener.onChildRemoved(snapshot);
                } else if (changed) {
                    // The previous child name is always null in this stub. Firebase gives the key
                    // of the sibling before, and null only for the first.
                    listener.onChildChanged(snapshot, null);
                } else {
                    listener.onChildAdded(snapshot, null);
                }
            }
        });
    }

    /** A deep copy, maps kept in key order, so a snapshot or stored value is not shared. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }
}
