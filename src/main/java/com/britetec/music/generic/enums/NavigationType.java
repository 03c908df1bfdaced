package com.britetec.music.generic.enums;

/*
 * Determines the transaction type that will be used to navigate from one fragment to the next
 */
public enum NavigationType {
    /**
     * Add the new fragment without replacing or backstacking the current one.
     */
    ADD,
    //replace current fragment with new one
    REPLACE,
    //backstack the current fragment
    ADD_TO_BACKSTACK
}
