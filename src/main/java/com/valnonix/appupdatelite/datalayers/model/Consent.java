package com.valnonix.appupdatelite.datalayers.model;

/**
 * The consent host's answer: whether the user is in the EEA, and the privacy policy address.
 */
public class Consent {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public boolean isEEA;
        private Account account;

        public Account getAccount() {
            return account;
        }
    }

    public static class Account {
        private String urlPp;

        public String getUrlPp() {
            return urlPp;
        }
    }
}
