/*
 * Operations for adding, replacing, removing, querying and reading a collection of items, either
 * by item or by index.
 */
package com.velvidex.ui.listadapter;

import java.util.List;

public interface IData<T> {
    void add(T item);

    void addAll(List<T> items);

    void set(T oldItem, T newItem);

    void set(int index, final T item);

    void remove(T item);

    void replaceAll(List<T> items);

    boolean contains(T item);

    void clear();

    void remove(int index);

    List<T> getData();
}
