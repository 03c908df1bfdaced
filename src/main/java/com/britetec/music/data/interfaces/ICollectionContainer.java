/*
 * Contract for holding a list that can be replaced, extended or read back.
 */
package com.britetec.music.data.interfaces;

import java.util.List;

public interface ICollectionContainer<T> {

    void setCollection(List<T> collection);

    void appendCollection(List<T> collection);

    List<T> getCollection();
}
