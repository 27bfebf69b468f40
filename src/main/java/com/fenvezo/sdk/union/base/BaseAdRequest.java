/*
 * Carries the parameters of one ad request: slot, scenario, count, pixel size, search, criteria
 * and group ids, and extra params. The values are set on the nested builder through chained
 * with-calls. They are copied field by field when a subclass constructor passes that builder here,
 * and the request exposes only getters.
 */
package com.fenvezo.sdk.union.base;

import androidx.annotation.Keep;

import java.util.Map;

public class BaseAdRequest {

  /**
   * Size in pixels, protected so subclasses can read it; it is zero unless withAdSizeInPx was
   * called on the builder.
   */
  protected int mAdHeightPx;
  protected int mAdWidthPx;


  //必填，广告位Id
  private String mSlotId;
  //必填，场景Id，如果不清楚，可以传值 default
  private String mScenarioId = "default";
  //非必填，请求广告个数，默认1
  private int mAdCount;
  private String mSearchId;
  //非必填，特殊属性
  private String mCriteriaId;
  private String mGroupType;
  //非必填，扩展字段
  private Map<String, Object> mExtraParams;

  /**
   * Copies each builder field as is, with no checks. extraParams keeps the same map reference, so
   * later changes to that map show through getExtraParams.
   */
  protected <T extends BaseAdRequestBuilder> BaseAdRequest(BaseAdRequestBuilder builder) {
    this.mSlotId = builder.slotId;
    this.mScenarioId = builder.scenarioId;
    this.mAdCount = builder.adNum;
    this.mAdWidthPx = builder.adWidthPx;
    this.mAdHeightPx = builder.adHeightPx;
    this.mSearchId = builder.searchId;
    this.mCriteriaId = builder.criteriaId;
    this.mGroupType = builder.groupType;
    this.mExtraParams = builder.extraParams;
  }

  public int getAdCount() {
    return mAdCount;
  }

  public int getAdHeightPx() {
    return mAdHeightPx;
  }

  public int getAdWithPx() {
    return mAdWidthPx;
  }

  public String getCriteriaId() {
    return mCriteriaId;
  }

  public Map<String, Object> getExtraParams() {
    return mExtraParams;
  }

  public String getGroupType() {
    return mGroupType;
  }

  public String getScenarioId() {
    return mScenarioId;
  }

  public String getSearchId() {
    return mSearchId;
  }

  public String getSlotId() {
    return mSlotId;
  }

  @Keep
  public static class BaseAdRequestBuilder<T extends BaseAdRequestBuilder> {

    private String slotId;
    private String scenarioId;
    private int adNum;
    protected int adWidthPx;
    protected int adHeightPx;
    protected String searchId;
    protected String criteriaId;
    protected String groupType;
    protected Map<String, Object> extraParams;

    //设置广告位Id
    public BaseAdRequestBuilder(String slotId) {
      // adNum starts at 1. withAdNum replaces it without a range check, so 0 or a negative count
      // reaches the request unchanged.
      this.adNum = 1;
      this.slotId = slotId;
    }

    //设置请求广告个数
    public T withAdNum(int num) {
      this.adNum = num;
      // Unchecked cast: if T is not the builder's real class, the ClassCastException is raised
      // where the caller assigns the result, not here.
      return (T)this;
    }

    //设置请求广告的尺寸大小
    public T withAdSizeInPx(int widthInPx, int heightInPx) {
      this.adWidthPx = widthInPx;
      this.adHeightPx = heightInPx;
      return (T)this;
    }

    //设置特殊属性
    public T withCriteriaId(String criteriaId) {
      this.criteriaId = criteriaId;
      return (T)this;
    }

    //设置扩展属性
    public T withExtraParams(Map<String, Object> extraParams) {
      this.extraParams = extraParams;
      return (T)this;
    }

    //设置分组
    public T withGroupType(String groupType) {
      this.groupType = groupType;
      return (T)this;
    }

    //设置场景Id，如果不清楚，可以传值 default
    public T withScenarioId(String scenarioId) {
      this.scenarioId = scenarioId;
      return (T)this;
    }

    //设置搜索Id
    public T withSearchId(String searchId) {
      this.searchId = searchId;
      return (T)this;
    }

  }
}
