/*
 * Holds a parsed animation: frame range and rate, bounds, layers indexed by id and by name, image
 * assets, fonts, characters and markers, plus a performance tracker and a set of logged warnings.
 * Parsing code fills it through init, and the lookups and duration math read those fields, so init
 * must run before them. Image assets are rescaled lazily in getImageAssets whenever the current dp
 * scale no longer matches the stored scale.
 */
package com.fenvezo.sdk.bidding;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.fenvezo.sdk.bidding.other.lottie.model.layer.Layer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AnimationComposition {
  private final PerformanceTracker performanceTracker = new PerformanceTracker();
  /**
   * A set, so a repeated warning is stored once even though addWarning logs it every time.
   */
  private final HashSet<String> loggedWarnings = new HashSet<>();
  private Rect bounds;
  private float startFrame;
  private float endFrame;
  private float frameRate;
  private boolean trackingEnabled;
  /**
   * Grows through addDependencies and is never reset here.
   */
  private int dependencyCount = 0;

  /**
   * Map of layer ids to layers
   */
  private LongSparseArray<Layer> layersById;
  private Map<String, List<Layer>> layersByName;
  private Map<String, ImageSource> imageAssets;
  private float scale;
  private List<Layer> layers;
  private SparseArrayCompat<BidCacheKey> characters;
  private Map<String, Font> fonts;
  private List<Marker> markers;
  private int width;
  private int height;

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void init(Rect bounds, float startFrame, float endFrame, float frameRate,
                   List<Layer> layers, LongSparseArray<Layer> layerMap,
                   Map<String, List<Layer>> layerGroups,
                   Map<String, ImageSource> images,
                   float scaleFactor, SparseArrayCompat<BidCacheKey> characters,
                   Map<String, Font> fonts,
                   List<Marker> markers,
                   int framesWidth,
                   int framesHeight) {
    this.bounds = bounds;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.frameRate = frameRate;
    this.layers = layers;
    this.layersById = layerMap;
    this.layersByName = layerGroups;
    this.imageAssets = images;
    this.scale = scaleFactor;
    this.characters = characters;
    this.fonts = fonts;
    this.markers = markers;
    this.width = framesWidth;
    this.height = framesHeight;
  }

  public void setPerformanceTrackerEnabled(boolean enabled) {
    performanceTracker.setEnabled(enabled);
  }

  public float getDurationMs() {
    // Frames divided by rate, times 1000, then truncated to whole milliseconds: 10 frames at 30
    // fps gives 333.33, returned as 333.0.
    return (long) ((getDurationFrames() / frameRate) * 1000);
  }

  public float getDurationFrames() {
    return endFrame - startFrame;
  }

  public float getEndFrame() {
    return endFrame;
  }

  public Map<String, Font> getFonts() {
    return fonts;
  }

  public float getFrameRate() {
    return frameRate;
  }

  public Map<String, ImageSource> getImageAssets() {
    // The local named height holds the current dp scale, not a height.
    float height = DisplayUtils.getDpScale();
    if (height != scale) {
      for (Map.Entry<String, ImageSource> entry : imageAssets.entrySet()) {
        // Each image is replaced by copyWithScale(stored scale / current scale); a stored scale of
        // 2 with a current scale of 3 gives about 0.667. Only existing keys are overwritten, so
        // the map keeps its size.
        imageAssets.put(entry.getKey(), entry.getValue().copyWithScale(scale / height));
      }
    }
    // Storing the new scale makes later calls skip rescaling until the dp scale changes again.
    scale = height;
    return imageAssets;
  }

  public List<Layer> getLayers() {
    return layers;
  }

  @Nullable
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public List<Layer> getLayersByName(String name) {
    // Returns null when no layer group has that name.
    return layersByName.get(name);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public int getDependencyCount() {
    return dependencyCount;
  }

  public PerformanceTracker getPerformanceTracker() {
    return performanceTracker;
  }

  public float getStartFrame() {
    return startFrame;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public boolean isTrackingEnabled() {
    return trackingEnabled;
  }

  @Override
  @NonNull public String toString() {
    StringBuilder sb = new StringBuilder("LottieComposition:\n");
    for (Layer layer : layers) {
      // Appends each top-level layer's a("\t") output after the fixed header line.
      sb.append(layer.a("\t"));
    }
    return sb.toString();
  }

  public SparseArrayCompat<BidCacheKey> getCharacters() {
    return characters;
  }

  /**
   * Return the marker with the specified name or null if no marker is found.
   */
  @Nullable
  public Marker getMarker(String markerName) {
    // Linear scan that returns the first matching marker, or null once all markers have been
    // checked.
    int size = markers.size();
    for (int i = 0; i < size; i++) {
      Marker marker = markers.get(i);
      if (marker.matchesName(markerName)) {
        return marker;
      }
    }
    return null;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void addWarning(String warning) {
    DebugLog.warn(warning);
    loggedWarnings.add(warning);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void setTrackingEnabled(boolean enabled) {
    this.trackingEnabled = enabled;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public void addDependencies(int numDependencies) {
    dependencyCount += numDependencies;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public Layer getLayer(long id) {
    // Ids missing from the map come back as null.
    return layersById.get(id);
  }


  public Rect getBounds() {
    return bounds;
  }

  public float getFrameForProgress(float progress) {
    return MiscUtils.lerp(startFrame, endFrame, progress);
  }
}
