/*
 * String constants for the entrance extra; CLAUSE and POLICY hold the same strings as
 * USER_AGREEMENT and PRIVACY_POLICY, so either name matches by equals.
 */
package com.obtezo.market.account;

/**
 * Values of PrivacyPolicy.ENTRANCE. USER_AGREEMENT (and its alias CLAUSE) opens the user
 * agreement; every other value opens the privacy policy.
 */
public final class EntranceType {
    public static final String USER_AGREEMENT = "user_agreement";
    public static final String CLAUSE = USER_AGREEMENT;
    public static final String PRIVACY_POLICY = "privacy_policy";
    public static final String POLICY = PRIVACY_POLICY;

    private EntranceType() {
    }
}
