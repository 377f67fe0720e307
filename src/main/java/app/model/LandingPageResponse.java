package app.model;

/**
 * Message of a LandingPageRead or UserDataUpdate response; the code reads none of its fields.
 */
public class LandingPageResponse {
}
