/*
 * Contract for holding a single model that can be set and read.
 */
package com.britetec.music.data.interfaces;

public interface IModelContainer<T> {
    void setModel(T model);

    T getModel();
}
