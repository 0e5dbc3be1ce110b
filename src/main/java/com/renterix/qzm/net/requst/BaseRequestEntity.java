/*
 * An envelope for a request: a version string plus a payload of type T, such as
 * ArtListRequestEntity.
 */
package com.renterix.qzm.net.requst;

public class BaseRequestEntity<T> {
    private String version;
    private T pars;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPars(T pars) {
        this.pars = pars;
    }
}
