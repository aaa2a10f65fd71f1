/*
 * Contract for a loaded ad: destroy releases it, and getAdInfo describes it as text.
 */
package lib.shared.adtemplate.core;

/**
 * An ad that a network has loaded for an AdPlayer.
 */
public interface AdHandler {
    void destroy();

    String getAdInfo();
}
