package app.model;

/**
 * Result of an install report, created once the install response parses.
 */
public class InstallResult {
}
