/*
 * Serializable container of Equip and Pair lists. The getters return the live lists, so callers
 * change the contents directly.
 */
package com.zenverex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Keyassign implements Serializable {

    private List<Equip> equips = new ArrayList<Equip>();
    private List<Pair> pairs = new ArrayList<Pair>();

    public Keyassign() {}

    public List<Equip> getEquips() {
        return equips;
    }

    public List<Pair> getPairs() {
        return pairs;
    }

}
