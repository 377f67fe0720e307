package app.model;

/**
 * Message of an Oninstall response; the code reads none of its fields.
 */
public class InstallResponse {
}
