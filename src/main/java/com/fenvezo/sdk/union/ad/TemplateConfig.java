/*
 * Immutable set of three integer ids fixed at construction: template, animation and button
 * animation.
 */
package com.fenvezo.sdk.union.ad;

public class TemplateConfig {
  public final int templateId;
  public final int animationId;
  public final int btnAnimationId;

  public TemplateConfig(int templateId, int animationId, int btnAnimationId) {
    this.templateId = templateId;
    this.animationId = animationId;
    this.btnAnimationId = btnAnimationId;
  }
}
