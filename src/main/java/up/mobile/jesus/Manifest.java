package up.mobile.jesus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Name of the permission a sender needs to push messages to this package.
     */
    public static final class permission {
        /**
         * Permission to receive push messages for this package.
         */
        public static final String C2D_MESSAGE = "up.mobile.jesus.permission.C2D_MESSAGE";
    }
}
