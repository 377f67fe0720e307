/*
 * Request body carrying one user parameter string, serialized by field name.
 */
package app.model;

/**
 * Body of a LandingPageRead post.
 */
public class LandingPageRequest {

    private String userParam;

    public void setUserParam(String userParam) {
        this.userParam = userParam;
    }
}
