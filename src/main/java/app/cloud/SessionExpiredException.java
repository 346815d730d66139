/*
 * Unchecked exception MyCloudApi throws when an expired session cannot be renewed.
 */
package app.cloud;

public class SessionExpiredException extends RuntimeException {
    public SessionExpiredException() {
        super();
    }
}
