/*
 * Carries a source object and a target object, each paired with a profile name string, as a plain
 * mutable holder; every accessor reads or writes its field directly, with no checks or copies.
 */
package com.welvoza.apps.dataexchange.entity;

public class DTX_DataContainer {

    //region domainEntity Variables
    private Object source;
    /**
     * Set separately from source; the class never checks that the profile name and the source
     * object belong together.
     */
    private String sourcedxprofile;
    private Object target;
    private String targetdxprofile;
    //endregion

    //region domainEntity Setter / Getter
    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public String getSourcedxprofile() {
        return sourcedxprofile;
    }

    public void setSourcedxprofile(String sourcedxprofile) {
        this.sourcedxprofile = sourcedxprofile;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public String getTargetdxprofile() {
        return targetdxprofile;
    }

    public void setTargetdxprofile(String targetdxprofile) {
        this.targetdxprofile = targetdxprofile;
    }

    //endregion
}
