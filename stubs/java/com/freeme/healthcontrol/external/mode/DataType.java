// Stand-in for the vendor OS's parental-control data types (com.freeme.healthcontrol), which
// can't be had here: the event type of an app install report.
package com.freeme.healthcontrol.external.mode;

public final class DataType {
    public static final int TYPE_INSTALL_APP = 1;

    private DataType() {
    }
}
