/*
 * Holds one video ad's media properties and eight tracking lists tied to playback events, filled
 * through setters or public fields rather than parsed here. Each list starts empty, so a new
 * instance can be read without null checks until a setter replaces a list. Getters and setters
 * pass list references directly, so the holder and its callers share the same list objects.
 */
package com.fenvezo.sdk.union.ad;

import com.fenvezo.sdk.union.base.data.AdTrackData;

import java.util.ArrayList;
import java.util.List;

public class RawVideoData2 {
  public String videoUrl;

  /**
   * Stored as raw ints; this class applies no unit or range check.
   */
  public int width;
  public int height;

  public int duration;

  public int style;
  public String coverUrl;
  //视频开始播放时触发
  public List<AdTrackData> startTrack = new ArrayList<>();
  //视频播放完成时触发
  public List<AdTrackData> endTrack = new ArrayList<>();
  //关闭触发
  public List<AdTrackData> closeTrack = new ArrayList<>();
  //视频开始播放失败触发
  public List<AdTrackData> startFailedTrack = new ArrayList<>();
  //视频加载成功触发
  public List<AdTrackData> loadSuccessTrack = new ArrayList<>();
  //播放完成 25% 触发
  public List<AdTrackData> start25Track = new ArrayList<>();
  //播放完成 50% 触发
  public List<AdTrackData> start50Track = new ArrayList<>();
  //播放完成 75% 触发
  public List<AdTrackData> start75Track = new ArrayList<>();

  /**
   * Leaves the scalar fields at Java defaults: null strings and zero width, height, duration and
   * style.
   */
  public RawVideoData2() {

  }

  /**
   * Returns the stored list itself, so adding events through it changes this object.
   */
  public List<AdTrackData> getCloseTrack() {
    return closeTrack;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public int getDuration() {
    return duration;
  }

  public List<AdTrackData> getEndTrack() {
    return endTrack;
  }

  public int getHeight() {
    return height;
  }

  public List<AdTrackData> getLoadSuccessTrack() {
    return loadSuccessTrack;
  }

  public List<AdTrackData> getStart25Track() {
    return start25Track;
  }

  public List<AdTrackData> getStart50Track() {
    return start50Track;
  }

  public List<AdTrackData> getStart75Track() {
    return start75Track;
  }

  public List<AdTrackData> getStartFailedTrack() {
    return startFailedTrack;
  }

  public List<AdTrackData> getStartTrack() {
    return startTrack;
  }

  public int getStyle() {
    return style;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public int getWidth() {
    return width;
  }

  /**
   * Replaces the reference without copying, so a null argument makes the getter return null, and
   * later changes to the caller's list show up here.
   */
  public void setCloseTrack(List<AdTrackData> closeTrack) {
    this.closeTrack = closeTrack;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setEndTrack(List<AdTrackData> endTrack) {
    this.endTrack = endTrack;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setLoadSuccessTrack(List<AdTrackData> loadSuccessTrack) {
    this.loadSuccessTrack = loadSuccessTrack;
  }

  public void setStart25Track(List<AdTrackData> start25Track) {
    this.start25Track = start25Track;
  }

  public void setStart50Track(List<AdTrackData> start50Track) {
    this.start50Track = start50Track;
  }

  public void setStart75Track(List<AdTrackData> start75Track) {
    this.start75Track = start75Track;
  }

  public void setStartFailedTrack(List<AdTrackData> startFailedTrack) {
    this.startFailedTrack = startFailedTrack;
  }

  public void setStartTrack(List<AdTrackData> startTrack) {
    this.startTrack = startTrack;
  }

  public void setStyle(int style) {
    this.style = style;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  @Override
  public String toString() {
    return "RawVideoData{" +
        "videoUrl='" + videoUrl + '\'' +
        ", coverUrl='" + coverUrl + '\'' +
        ", width=" + width +
        ", height=" + height +
        ", duration=" + duration +
        ", style=" + style +
        ", startTrack=" + startTrack +
        ", endTrack=" + endTrack +
        ", closeTrack=" + closeTrack +
        ", startFailedTrack=" + startFailedTrack +
        ", loadSuccessTrack=" + loadSuccessTrack +
        ", start50Track=" + start50Track +
        ", start75Track=" + start75Track +
        '}';
  }
}
