/*
 * Describes how an interactive ad responds to the user: trigger type, auto-close behaviour, click
 * and close areas, close button size, and optional slide and shake parameters. Three getters
 * substitute defaults when their field is zero or negative, while the others return fields
 * unchanged. Slide and Shake are inner classes, so each must be created from an enclosing config
 * instance, e.g. config.new Slide().
 */
package com.fenvezo.sdk.union.ad;

public class SmartInteractionConfig {

  //无自动关闭
  public static final int AUTO_CLOSE_DISABLE = 0;
  //广告跳转后
  public static final int AUTO_CLOSE_AD_JUMP = 1;

  /**
   * Values for clickArea; 0 is not listed, and getClickArea maps it to CLICK_AREA_BUTTON.
   */
  public static final int CLICK_AREA_FULL = 1;//全屏
  public static final int CLICK_AREA_BUTTON = 2;//按钮

  public static final int CLOSE_AREA_FIXED = 1;//固定位置

  /**
   * Value for Slide.slideMethod; no other slide-method constant is defined here.
   */
  public static final int SLIDE_METHOD_TOUCH = 2;

  /**
   * Values for trigType; an unset trigType of 0 matches TRIG_TYPE_CLICK.
   */
  public static final int TRIG_TYPE_CLICK = 0;//点击
  public static final int TRIG_TYPE_SHAKE = 1;//摇一摇
  public static final int TRIG_TYPE_SLIDE = 2;//滑一滑

  //是否智能交互广告
  public boolean hasInteractive;
  //交互类型, 0-点击、1-摇一摇、2-滑一滑
  public int trigType;
  //关闭广告, 0-不自动关闭，1-广告跳转后自动关闭广告
  public int autoClose;
  //点击区域，1-全屏交互，2-按钮交互
  public int clickArea;
  //关闭按钮位置, 1-固定位置
  public int closeArea;
  //关闭按钮大小, 0 代表使用默认值
  public int closeSize;
  //滑动交互信息
  public Slide slide;
  //摇一摇交互信息
  public Shake shake;

  public boolean isHasInteractive() {
    return hasInteractive;
  }

  public void setHasInteractive(boolean hasInteractive) {
    this.hasInteractive = hasInteractive;
  }

  public int getTrigType() {
    return trigType;
  }

  public void setTrigType(int trigType) {
    this.trigType = trigType;
  }

  public int getAutoClose() {
    return autoClose;
  }

  public void setAutoClose(int autoClose) {
    this.autoClose = autoClose;
  }

  /**
   * Any value of 0 or below falls back to button interaction, so an unset field returns 2;
   * positive values pass through without being checked against the constants.
   */
  public int getClickArea() {
    if (clickArea > 0) {
      return clickArea;
    }
    return CLICK_AREA_BUTTON;
  }

  public void setClickArea(int clickArea) {
    this.clickArea = clickArea;
  }

  /**
   * Same fallback: 0 or a negative value returns CLOSE_AREA_FIXED, which is 1.
   */
  public int getCloseArea() {
    if (closeArea > 0) {
      return closeArea;
    }
    return CLOSE_AREA_FIXED;
  }

  public void setCloseArea(int closeArea) {
    this.closeArea = closeArea;
  }

  /**
   * A size of 0 or below, the "use default" case from the field comment, yields 22; positive sizes
   * pass through.
   */
  public int getCloseSize() {
    if (closeSize <= 0){
      return 22;
    }
    return closeSize;
  }

  public void setCloseSize(int closeSize) {
    this.closeSize = closeSize;
  }

  public Slide getSlide() {
    return slide;
  }

  public void setSlide(Slide slide) {
    this.slide = slide;
  }

  public Shake getShake() {
    return shake;
  }

  public void setShake(Shake shake) {
    this.shake = shake;
  }

  @Override
  public String toString() {
    // Prints raw fields, not the getter defaults, so an unset clickArea shows 0 here although
    // getClickArea returns 2; hasInteractive, autoClose and closeSize are not printed.
    StringBuilder builder = new StringBuilder();
    builder.append("SmartInteractionConfig{");
    builder.append("trigType=");
    builder.append(trigType);
    builder.append(", clickArea=");
    builder.append(clickArea);
    builder.append(", closeArea=");
    builder.append(closeArea);
    builder.append(", slide=");
    if (null != slide) {
      builder.append("Slide{distance=");
      builder.append(slide.getDistance());
      builder.append(", prompt='");
      builder.append(slide.getPrompt());
      builder.append(", slideMethod='");
      builder.append(slide.getSlideMethod());
      builder.append("'}");
    } else {
      builder.append("null");
    }
    builder.append(", shake=");
    if (null != shake) {
      builder.append("Shake{duration=");
      builder.append(shake.getDuration());
      builder.append(", prompt=");
      builder.append(shake.getPrompt());
      builder.append(", duration=");
      builder.append(shake.getDuration());
      builder.append(", dualShake=");
      builder.append(shake.getDualShake());
      builder.append(", xFactor=");
      builder.append(shake.getXFactor());
      builder.append(", yFactor=");
      builder.append(shake.getYFactor());
      builder.append(", zFactor=");
      builder.append(shake.getZFactor());
      builder.append("}");
    } else {
      builder.append("null");
    }
    builder.append('}');
    return builder.toString();
  }

  /**
   * Non-static inner class, so each instance holds a reference to its enclosing config.
   */
  public class Slide {
    //滑动方式
    public int slideMethod;
    //滑动最小距离
    public int distance;
    //滑一滑提示文本
    public String prompt;

    public int getSlideMethod() {
      return slideMethod;
    }

    public void setSlideMethod(int slideMethod) {
      this.slideMethod = slideMethod;
    }

    public int getDistance() {
      return distance;
    }

    public void setDistance(int distance) {
      this.distance = distance;
    }

    public String getPrompt() {
      return prompt;
    }

    public void setPrompt(String prompt) {
      this.prompt = prompt;
    }

  }

  /**
   * Also an inner class; values are stored as given, with no range check on duration or the
   * factors.
   */
  public class Shake {
    //双手/单手摇动
    public int dualShake;
    //摇动时间
    public int duration;
    //摇一摇提示文本
    public String prompt;
    //X轴摇动力度因子
    public double xFactor;
    //Y轴摇动力度因子
    public double yFactor;
    //Z轴摇动力度因子
    public double zFactor;

    public int getDualShake() {
      return dualShake;
    }

    public void setDualShake(int dualShake) {
      this.dualShake = dualShake;
    }

    public int getDuration() {
      return duration;
    }

    public void setDuration(int duration) {
      this.duration = duration;
    }

    public String getPrompt() {
      return prompt;
    }

    public void setPrompt(String prompt) {
      this.prompt = prompt;
    }

    public double getXFactor() {
      return xFactor;
    }

    public void setXFactor(double xFactor) {
      this.xFactor = xFactor;
    }

    public double getYFactor() {
      return yFactor;
    }

    public void setYFactor(double yFactor) {
      this.yFactor = yFactor;
    }

    public double getZFactor() {
      return zFactor;
    }

    public void setZFactor(double zFactor) {
      this.zFactor = zFactor;
    }
  }


}
