/*
 * Carries the main fields of a unify report as a mutable bean whose numeric fields are boxed, so
 * every field can be null, including those with defaults. A fresh instance starts with isUpdate 0,
 * isEffective 1, downloadedBytes -1 and every String field null, and the setters overwrite values
 * without checks.
 */
package com.market.statistics.unify;

import org.jetbrains.annotations.Nullable;

public final class UnifyReportReq {

    /**
     * These are boxed types and the setters accept null, so a caller can clear a default. Unboxing
     * a null from isUpdate(), isEffective() or getDownloadedBytes() into int or long throws
     * NullPointerException.
     */
    @Nullable private Integer isUpdate = 0;
    @Nullable private Integer isEffective = 1;
    @Nullable private String reason;
    @Nullable private String other;
    @Nullable private String scene;
    @Nullable private String traceId;
    /**
     * The -1 stays until setDownloadedBytes is called, so it is the value seen whenever no byte
     * count has been stored.
     */
    @Nullable private Long downloadedBytes = -1L;
    @Nullable private String trackData;
    @Nullable private String event;

    @Nullable
    public final Long getDownloadedBytes() {
        return downloadedBytes;
    }

    @Nullable
    public final String getEvent() {
        return event;
    }

    @Nullable
    public final String getOther() {
        return other;
    }

    @Nullable
    public final String getReason() {
        return reason;
    }

    @Nullable
    public final String getScene() {
        return scene;
    }

    @Nullable
    public final String getTraceId() {
        return traceId;
    }

    @Nullable
    public final String getTrackData() {
        return trackData;
    }

    @Nullable
    public final Integer isEffective() {
        return isEffective;
    }

    @Nullable
    public final Integer isUpdate() {
        return isUpdate;
    }

    public final void setDownloadedBytes(@Nullable Long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public final void setEffective(@Nullable Integer isEffective) {
        this.isEffective = isEffective;
    }

    public final void setEvent(@Nullable String event) {
        this.event = event;
    }

    public final void setOther(@Nullable String other) {
        this.other = other;
    }

    public final void setReason(@Nullable String reason) {
        this.reason = reason;
    }

    public final void setScene(@Nullable String scene) {
        this.scene = scene;
    }

    public final void setTraceId(@Nullable String traceId) {
        this.traceId = traceId;
    }

    public final void setTrackData(@Nullable String trackData) {
        this.trackData = trackData;
    }

    public final void setUpdate(@Nullable Integer isUpdate) {
        this.isUpdate = isUpdate;
    }
}
