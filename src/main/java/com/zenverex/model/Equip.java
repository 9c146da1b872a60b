/*
 * Serializable read-only record of a name and a code, both null unless set by means other than
 * these getters.
 */
package com.zenverex.model;

import java.io.Serializable;

public class Equip implements Serializable {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
