/*
 * Integer codes shared across the SDK, grouped by prefix: ad formats numbered 1 to 6, material
 * kinds, interaction kinds with 0 for unknown, a DSP source id, animation ids and a minimum
 * interval.
 */
package com.fenvezo.sdk.union;

public class FenvezoUnionConstant {

	public final static int AD_TYPE_SPLASH = 1;
	public final static int AD_TYPE_INTERSTITIAL = 2;
	public final static int AD_TYPE_NATIVE_EXPRESS = 3;
	public final static int AD_TYPE_NATIVE_RENDER = 4;
	public final static int AD_TYPE_BANNER = 5;
	public final static int AD_TYPE_REWARD_VIDEO = 6;

	public final static int MATERIAL_TYPE_IMAGE = 1;
	public final static int MATERIAL_TYPE_VIDEO = 2;

	public final static int INTERACTION_TYPE_UNKNOWN = 0;
	public final static int INTERACTION_TYPE_LANDING_PAGE = 1;
	public final static int INTERACTION_TYPE_DOWNLOAD = 2;
	public final static int INTERACTION_TYPE_DEEPLINK = 3;
	public final static int INTERACTION_TYPE_MINI_PROGRAM = 4;

	public final static int DSP_SOURCE_PANGLE = 1;

	/**
	 * Unlike the other constants, the two animation ids are not final, so any code can reassign
	 * them.
	 */
	public static int SHAKE_ANIMATION_ID = 1;
	public static int BREATHING_ANIMATION_ID = 2;


	public final static int LEAST_INTERVAL_TIME = 500;

}
