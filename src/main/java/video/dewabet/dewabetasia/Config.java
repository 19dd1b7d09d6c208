package video.dewabet.dewabetasia;

/**
 * Holds various configuration values.
 */
public final class Config {

    /**
     * A compile-time constant: classes using it copy the value in, so rebuild them after changing
     * it.
     */
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY"; // Enter your YouTube API key here.
    
    /**
     * Instantiation is not allowed.
     */
    private Config() {}
}
