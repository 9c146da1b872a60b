/*
 * Mutable description of one input device, filled field by field through setters. Every scalar
 * starts at -1 or the text "null" so that a field never set can be told apart. Setting the handler
 * list also derives the event id from it. toString prints every field, including the id taken from
 * the handlers.
 */
package com.zenverex.model;

import java.util.Arrays;

public class DeviceInfo {

    /**
     * The -1 and "null" defaults mean "not reported"; code reading these getters has to treat them
     * as unset rather than as real values.
     */
    private int bus = -1;
    private int vendor = -1;
    private int product = -1;
    private int version = -1;
    private String name = "null";
    private String phys = "null";
    private String deviceType = "unknown";
    private int deviceId = -1;
    private String uniq = "null";
    private String[] handlers;
    private int eventId = -1;
    private int prop = -1;
    private String ev = "null";
    private String[] key;
    private int rel = -1;
    private String[] abs = null;
    private int msc = -1;
    private int led = -1;
    private boolean ishcidev = false;
    /**
     * Defaults to 1 rather than -1, unlike the other numeric fields.
     */
    private int num = 1;

    public void setBus(int bus) {
        this.bus = bus;
    }
    public void setVendor(int vendor) {
        this.vendor = vendor;
    }
    public int getVendor() {return this.vendor;}
    public void setProduct(int product) {this.product = product;}
    public int getProduct() {return this.product;}
    public void setVersion(int version) {
        this.version = version;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {return this.name;}
    public void setPhys(String phys) {
        this.phys = phys;
    }
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    public void setDeviceId(int deviceId) {this.deviceId = deviceId;}
    public int getDeviceId() {return this.deviceId;}
    public void setUniq(String uniq) {
        this.uniq = uniq;
    }
    /**
     * Storing the array and deriving eventId happen together, so eventId always reflects the
     * latest handler list; the array must not be null because parseEventId iterates it.
     */
    public void setHandlers(String[] handlers) {
        this.handlers = handlers;
        parseEventId(this.handlers);
    }
    /**
     * Scans every handler and keeps the id from the last one containing "event", so later entries
     * overwrite earlier ones; with no match eventId keeps its previous value.
     */
    protected void parseEventId(String[] handlers) {
        for (String handler : handlers) {
            if (handler.indexOf("event") != -1) {
                // Expects entries such as "event3": substring(5) skips the five letters of "event"
                // and parses the rest, giving 3; text after those letters that is not a number
                // throws NumberFormatException.
                eventId = Integer.valueOf(handler.substring(5));
            }
        }
    }
    public void setProp(int prop) {
        this.prop = prop;
    }
    public void setEv(String ev) {
        this.ev = ev;
    }
    public void setKey(String[] key) {
        this.key = key;
    }
    public void setRel(int rel) {
        this.rel = rel;
    }
    public void setAbs(String[] abs) {
        this.abs = abs;
    }
    public String[] getAbs() {return this.abs;}

    public void setMsc(int msc) {
        this.msc = msc;
    }
    public int getMsc() {return this.msc;}

    public void setLed(int led) {
        this.led = led;
    }
    public int getLed() {return this.led;}

    public void setIshcidev(boolean ishcidev) {
        this.ishcidev = ishcidev;
    }
    public boolean isIshcidev() {return ishcidev;}

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for arrays never set, so handlers, key and abs show as
        // null here rather than throwing.
        return "DeviceInfo [Bus=" + bus + ", Vendor=" + vendor
                + ", Product=" + product + ", Version=" + version
                + ", Name=" + name + ", Phys=" + phys
                + ", DeviceType=" + deviceType + ", DeviceId=" + deviceId
                + ", Uniq=" + uniq +", Handlers=" + Arrays.toString(handlers)
                + ", EventId=" + eventId + ", PROP=" + prop + ", EV=" + ev
                + ", KEY=" + Arrays.toString(key) + ", REL=" + rel + ", ABS="
                + Arrays.toString(abs) + ", MSC=" + msc + ", LED=" + led
                + ", ishcidev=" + ishcidev + ", Num=" + num + "]";
    }


}
