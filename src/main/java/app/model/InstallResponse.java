package app.model;

/**
 * Message of an Oninstall response: the same attribution token, type and gateway UID that a
 * LandingPageRead answer carries.
 */
public class InstallResponse extends LandingPageResponse {
}
