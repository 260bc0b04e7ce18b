/* Stand-in for the MSA OAID SDK (not served by any registry): the device id source handed to IIdentifierListener. */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
