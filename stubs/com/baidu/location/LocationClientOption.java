/* Stand-in for the Baidu location SDK (not served by any registry): the options of a location request. */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean needAddress;
    String addrType;
    String serviceName;
    int priority;

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setServiceName(String name) {
        serviceName = name;
    }

    public void setAddrType(String type) {
        addrType = type;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }
}
