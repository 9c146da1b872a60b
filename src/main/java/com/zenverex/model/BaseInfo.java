/*
 * Serializable holder pairing a list of HandKey entries with a single Keyassign. Both start empty,
 * and only the Keyassign has a getter.
 */
package com.zenverex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseInfo implements Serializable {

    /**
     * Created empty and never exposed, so this list can only be filled by means outside the shown
     * methods.
     */
    private List<HandKey> handKeys = new ArrayList<HandKey>();
    private Keyassign keyassign = new Keyassign();

    public BaseInfo() {}

    public Keyassign getKeyassign() {
        return keyassign;
    }

}
