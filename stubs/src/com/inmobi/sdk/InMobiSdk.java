// Stand-in for the InMobi SDK: only the members that the adapters call.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;

public final class InMobiSdk {
    /**
     * Only some of the SDK's age groups are here; the bands between 24 and 65 are missing.
     */
    public enum AgeGroup {
        BELOW_18, BETWEEN_18_AND_24, ABOVE_65
    }

    public enum Education {
        HIGH_SCHOOL_OR_LESS, COLLEGE_OR_GRADUATE, POST_GRADUATE_OR_ABOVE
    }

    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    private static String accountId;
    private static JSONObject consent;
    private static int age;
    private static AgeGroup ageGroup;
    private static Education education;
    private static LogLevel logLevel = LogLevel.NONE;
    private static boolean applicationMuted;

    private InMobiSdk() {
    }

    /** The stand-ins' own version. */
    public static String getVersion() {
        return "1.0.0";
    }

    /** Answers success (a null error) on the main thread. */
    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        // Any account ID is accepted here, while the SDK reports an initialization error for an
        // invalid one.
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consent;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(null));
    }

    public static String getAccountId() {
        return accountId;
    }

    public static void updateGDPRConsent(JSONObject consent) {
        InMobiSdk.consent = consent;
    }

    public static JSONObject getConsent() {
        return consent;
    }

    public static void setAge(int age) {
        InMobiSdk.age = age;
    }

    public static int getAge() {
        return age;
    }

    public static void setAgeGroup(AgeGroup ageGroup) {
        InMobiSdk.ageGroup = ageGroup;
    }

    public static AgeGroup getAgeGroup() {
        return ageGroup;
    }

    public static void setEducation(Education education) {
        InMobiSdk.education = education;
    }

    public static Education getEducation() {
        return education;
    }

    public static void setLogLevel(LogLevel logLevel) {
        InMobiSdk.logLevel = logLevel;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static void setApplicationMuted(boolean muted) {
        applicationMuted = muted;
    }

    public static boolean isApplicationMuted() {
        return applicationMuted;
    }
}
