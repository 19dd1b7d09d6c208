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
     * The YouTube Data API's root URL; the system property youtube.rootUrl points it elsewhere.
     */
    public static String youtubeRootUrl() {
        return System.getProperty("youtube.rootUrl", "https://www.googleapis.com/");
    }

    /**
     * The channel's video catalogue; the system property catalogue.url points it elsewhere.
     */
    public static String catalogueUrl() {
        return System.getProperty("catalogue.url", "https://video-share.example/api/videos");
    }
    
    /**
     * Instantiation is not allowed.
     */
    private Config() {}
}
