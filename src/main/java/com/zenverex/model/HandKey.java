/*
 * Serializable record of a key's name, remark, code, kind and X/Y position, defaulting to empty
 * strings and zero, with no accessors.
 */
package com.zenverex.model;

import java.io.Serializable;

public class HandKey implements Serializable {

    private String name = "";
    private String remark = "";
    private String code = "";
    private Integer posX = 0;
    private Integer posY = 0;
    private String kind = "";

}
