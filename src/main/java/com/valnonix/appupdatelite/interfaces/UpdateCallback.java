/*
 * One-method callback: registerActiveActivity takes no arguments, returns nothing.
 */
package com.valnonix.appupdatelite.interfaces;

public interface UpdateCallback {
    void registerActiveActivity();
}
