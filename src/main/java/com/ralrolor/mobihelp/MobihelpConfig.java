package com.ralrolor.mobihelp;

/**
 * Class encapsulating various configuration options required by Mobihelp
 */
public class MobihelpConfig {
    private String domain;
    private String appId;
    private String appSecret;
    /**
     * Solution prefetching stays on unless setPrefetchSolutions(false) is called.
     */
    private boolean prefetchSolutions = true;
    private FeedbackType feedbackType;

    /**
     * Creates an instance of MobihelpConfig for storing the API config
     *
     * @param domain    The domain name
     * @param appId     AppId for your application
     * @param appSecret AppSecret for your application
     */
    public MobihelpConfig(String domain, String appId, String appSecret) {
        this.domain = domain;
        this.appId = appId;
        this.appSecret = appSecret;
        setDefaults();
    }

    /**
     * Default Constructor exposed for alternate methods of creating MobihelpConfig instance.
     */
    public MobihelpConfig() {
        // This constructor leaves domain, appId and appSecret null, so the setters must fill them
        // before init.
        setDefaults();
    }

    /**
     * Sets default values for MobihelpConfig
     */
    private void setDefaults() {
        setFeedbackType(FeedbackType.NAME_AND_EMAIL_REQUIRED);
    }

    /**
     * Get the AppId used in MobihelpConfig
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Get the AppSecret used in MobihelpConfig
     */
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Get the Domain name used in MobihelpConfig
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Get the Feedback type set MobihelpConfig. Default, is FeedbackType.NAME_AND_EMAIL_REQUIRED
     */
    public FeedbackType getFeedbackType() {
        return feedbackType;
    }

    /**
     * Get the prefetchSolutions option set.
     */
    public boolean getPrefetchSolutions() {
        return prefetchSolutions;
    }

    /**
     * Set the AppId to use with Mobihelp
     *
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Set the AppSecret to use with Mobihelp
     *
     * @param appSecret
     */
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Set the Domain name to use with MobihelpConfig
     *
     * @param domain
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Set the FeedbackType to use with Mobihelp
     *
     * @param feedbackType
     */
    public void setFeedbackType(FeedbackType feedbackType) {
        // Nothing here rejects null. Passing null overwrites the NAME_AND_EMAIL_REQUIRED default.
        this.feedbackType = feedbackType;
    }

    /**
     * Set the preFetch of solution articles. Enabled by default
     *
     * @param prefetchSolutions
     */
    public void setPrefetchSolutions(boolean prefetchSolutions) {
        this.prefetchSolutions = prefetchSolutions;
    }
}
