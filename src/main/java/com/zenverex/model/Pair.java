/*
 * Serializable read-only key/value pair of strings, both null unless set outside these getters.
 */
package com.zenverex.model;

import java.io.Serializable;

public class Pair implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
