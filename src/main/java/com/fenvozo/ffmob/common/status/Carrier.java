/*
 * Mobile carriers with fixed integer codes, returned by DeviceStatus.getCarrier.
 */
package com.fenvozo.ffmob.common.status;

public enum Carrier {

    UNKNOWN(0), CMCC(1), UNICOM(2), TELECOM(3);

    private int value;

    Carrier(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
