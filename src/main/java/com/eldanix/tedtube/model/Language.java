/*
 * A plain holder filled through its setters, with no behaviour of its own and no getters.
 */
package com.eldanix.tedtube.model;

/**
 * A translation language: its display name and its code for the translation API.
 */
public class Language {
    private String code;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
