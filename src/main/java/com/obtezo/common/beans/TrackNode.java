package com.obtezo.common.beans;

import java.io.Serializable;

/**
 * One tracking entry of an app row (Gson model; the list rides along with the app for reports).
 */
public class TrackNode implements Serializable {
}
