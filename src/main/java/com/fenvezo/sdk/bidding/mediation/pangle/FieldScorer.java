package com.fenvezo.sdk.bidding.mediation.pangle;

import android.text.TextUtils;
import android.util.Pair;

import com.bykv.vk.openvk.api.proto.Bridge;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class FieldScorer {
    private static double multiplier = 1.0;

    static int findIntValue(Object obj, String st) {
        return findValue(obj, "", st).first.intValue();
    }

    private static Pair<Double, String> findBestValue(Object obj, String limitKey, String limitVal) {
        Pair<Double, String> defaultPair = new Pair<>(0.0, "");
        ArrayList<Pair<Double, String>> candidateList = new ArrayList<>();
        try {
            if (obj == null) return defaultPair;
            for (Field outerField : getFieldsOf(obj)) {
                outerField.setAccessible(true);
                Object nested = outerField.get(obj);
                if (nested == null) continue;

                List<Object> internals = collectValues(nested);
                if (internals.isEmpty()) continue;

                for (int idx = 0; idx < internals.size(); idx++) {
                    Object internalObj = internals.get(idx);
                    Field[] allInternal = getFieldsOf(internalObj);
                    if (allInternal.length == 0) continue;

                    boolean hasLimit = true;
                    for (Field fieldC : allInternal) {
                        fieldC.setAccessible(true);
                        if (fieldC.getType().equals(double.class)) continue;
                        if (fieldC.getType().equals(String.class)) {
                            String tmp = (String) fieldC.get(internalObj);
                            if (!TextUtils.isEmpty(tmp) && TextUtils.equals(tmp, limitVal)) {
                                hasLimit = false;
                            }
                        }
                    }

                    // 一致する文字列フィールドを持つオブジェクトのみ候補にする
                    if (hasLimit) {
                        continue;
                    }

                    if (internalObj instanceof Bridge) {
                        double sum = maxDoubleField(allInternal, internalObj);
                        candidateList.add(new Pair<>(sum, ""));
                        continue;
                    }

                    if (internalObj.getClass().getName().contains("$")) {
                        double sum = maxDoubleField(allInternal, internalObj);
                        if (TextUtils.equals(limitKey, "")) {
                            if (multiplier > 0) {
                                candidateList.add(new Pair<>(sum * multiplier, ""));
                            } else {
                                candidateList.add(new Pair<>(sum, ""));
                            }
                        } else {
                            candidateList.add(new Pair<>(sum, ""));
                        }
                        continue;
                    }

                    if (internalObj.getClass().getSuperclass() != Object.class) {
                        double sum = maxDoubleField(allInternal, internalObj);
                        if (TextUtils.equals(limitKey, "")) {
                            if (multiplier > 0) {
                                candidateList.add(new Pair<>(sum * multiplier, ""));
                            } else {
                                candidateList.add(new Pair<>(sum, ""));
                            }
                        } else {
                            candidateList.add(new Pair<>(sum, ""));
                        }
                    }
                }
            }

            if (candidateList.isEmpty()) return defaultPair;
            Collections.sort(candidateList, new Comparator<Pair<Double, String>>() {
                @Override
                public int compare(Pair<Double, String> p1, Pair<Double, String> p2) {
                    return Double.compare(p2.first, p1.first);
                }
            });
            for (Pair<Double, String> candidate : candidateList) {
            }
            Pair<Double, String> top = candidateList.get(0);
            if (top != null) return top;
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return defaultPair;
    }

    private static Pair<Double, String> findValue(Object scanObj, String secondaryKey, String secondaryVal) {
        Pair<Double, String> guess = findBestValue(scanObj, secondaryKey, secondaryVal);
        if (guess == null) guess = new Pair<>(0.0, "");
        return new Pair<>(guess.first, guess.second);
    }

    private static double maxDoubleField(Field[] fields, Object target) {
        double highest = 0.0;
        if (fields == null) return highest;

        try {
            for (Field f : fields) {
                f.setAccessible(true);
                if (f.getType().equals(double.class)) {
                    Double doubleVal = (Double) f.get(target);
                    if (doubleVal != null && doubleVal > highest) {
                        highest = doubleVal;
                    }
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return highest;
    }

    private static List<Object> collectValues(Object object) {
        Set<Object> visitedObjects = new HashSet<>();
        Set<Object> foundComparables = new HashSet<>();
        collectRecursive(object, visitedObjects, foundComparables);
        return new ArrayList<>(foundComparables);
    }

    private static void collectRecursive(Object current, Set<Object> seenObjects, Set<Object> comparableValues) {
        if (current == null) return;
        try {
            if (seenObjects.contains(current)) {
                return;
            }
            seenObjects.add(current);

            for (Field f : getFieldsOf(current)) {
                f.setAccessible(true);
                Object fieldVal = null;
                try {
                    fieldVal = f.get(current);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    continue;
                }

                if (fieldVal instanceof Comparable) {
                    String valClass = fieldVal.getClass().getName();
                    if (valClass.startsWith("") || valClass.startsWith("")) {
                        comparableValues.add(fieldVal);
                    }
                }

                if (fieldVal instanceof List) {
                    List<?> listCopy = new CopyOnWriteArrayList<>((List) fieldVal);
                    for (Object listItem : listCopy) {
                        if (listItem instanceof Comparable) {
                            String itemClz = listItem.getClass().getName();
                            if (itemClz.startsWith("") || itemClz.startsWith("")) {
                                comparableValues.add(listItem);
                            }
                        }
                        collectRecursive(listItem, seenObjects, comparableValues);
                    }
                }

                if (fieldVal != null) {
                    String clzName = fieldVal.getClass().getName();
                    if (!TextUtils.isEmpty(clzName) && (clzName.startsWith("com.bytedance") || clzName.startsWith(""))) {
                        if (!seenObjects.contains(fieldVal)) {
                            collectRecursive(fieldVal, seenObjects, comparableValues);
                        }
                    }
                }
            }
        } catch (Throwable oops) {
            oops.printStackTrace();
        }
    }

    private static Field[] getAllFields(Class<?> cls) {
        final List<Field> collected = new ArrayList<>();
        Class<?> active = cls;
        while (active != null) {
            for (Field f : active.getDeclaredFields()) {
                if (!f.isSynthetic()) {
                    collected.add(f);
                }
            }
            active = active.getSuperclass();
        }
        return collected.toArray(new Field[0]);
    }

    private static Field[] getFieldsOf(Object source) {
        if (source == null) return new Field[0];
        return getAllFields(source.getClass());
    }
}
