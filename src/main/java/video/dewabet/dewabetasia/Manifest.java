package video.dewabet.dewabetasia;

/**
 * Wrapper class for AndroidManifest constants.
 */
public final class Manifest {

    /**
     * Defines permissions used in AndroidManifest.xml.
     */
    public static final class permission {
        /**
         * Must match the permission name declared in AndroidManifest.xml, including the package
         * prefix.
         */
        public static final String C2D_MESSAGE = "video.dewabet.dewabetasia.permission.C2D_MESSAGE";
    }
}
