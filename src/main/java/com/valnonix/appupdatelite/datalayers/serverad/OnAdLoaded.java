/*
 * Declares a single no-argument callback, adLoad, for implementers to receive.
 */
package com.valnonix.appupdatelite.datalayers.serverad;

public interface OnAdLoaded {

    void adLoad();
}
