package com.valnonix.appupdatelite.utils;

import com.valnonix.appupdatelite.datalayers.model.Consent;

/**
 * Process-wide values: the consent data once fetched, and the display width in pixels.
 */
public class ConsentHolder {
    public static Consent consent;
    public static int screenWidth;
}
