// Stand-in for AndroidAutoSize (me.jessyan.autosize, not on Maven Central): a screen that states its own design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
