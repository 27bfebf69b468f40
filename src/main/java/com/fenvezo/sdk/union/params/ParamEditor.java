/*
 * Accumulates pending parameter edits as a map of new values plus a list of keys to remove.
 * Putting a key cancels its removal, and removing a key drops its pending value. Both getters
 * return unmodifiable snapshots.
 */
package com.fenvezo.sdk.union.params;

import com.fenvezo.sdk.union.handler.Assertions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects edited values and removed keys.
 */
public class ParamEditor {
  public final Map<String, Object> values = new HashMap<>();
  public final List<String> removedKeys = new ArrayList<>();

  public final ParamEditor putValue(String key, Object value) {
    // Key and value pass through Assertions.checkNotNull before they are stored.
    values.put(Assertions.checkNotNull(key), Assertions.checkNotNull(value));
    removedKeys.remove(key);
    return this;
  }

  public Map<String, Object> getEditedValues() {
    Map<String, Object> copiedValues = new HashMap<>(values);

    // Make defensive copies of byte[] values
    for (Map.Entry<String, Object> entry : copiedValues.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof byte[]) {
        byte[] byteArray = (byte[]) value;
        // Copied again on read, so callers cannot change the array held in values.
        entry.setValue(Arrays.copyOf(byteArray, byteArray.length));
      }
    }

    return Collections.unmodifiableMap(copiedValues);
  }

  public List<String> getRemovedValues() {
    return Collections.unmodifiableList(new ArrayList<>(removedKeys));
  }


  public ParamEditor remove(String key) {
    removedKeys.add(key);
    values.remove(key);
    return this;
  }



  public ParamEditor set(String key, String value) {
    return putValue(key, value);
  }

  public ParamEditor set(String key, long value) {
    return putValue(key, value);
  }

  public ParamEditor set(String key, byte[] value) {
    // Copied on write, so later changes to the caller's array do not reach the stored value; a
    // null array throws at value.length.
    return putValue(key, Arrays.copyOf(value, value.length));
  }

}
