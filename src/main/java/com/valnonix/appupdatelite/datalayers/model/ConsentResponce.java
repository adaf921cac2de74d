package com.valnonix.appupdatelite.datalayers.model;

/**
 * The consent host's answer to a posted choice; nothing of it is read.
 */
public class ConsentResponce {
}
