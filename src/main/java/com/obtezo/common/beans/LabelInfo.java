package com.obtezo.common.beans;

import java.io.Serializable;

/**
 * One label of an app row (Gson model; the list rides along with the app).
 */
public class LabelInfo implements Serializable {
}
