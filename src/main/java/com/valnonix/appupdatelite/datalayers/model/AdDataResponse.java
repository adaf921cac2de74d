package com.valnonix.appupdatelite.datalayers.model;

/**
 * The backend's server ads for this app; nothing of it is read.
 */
public class AdDataResponse {
}
