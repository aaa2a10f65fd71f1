/*
 * Mutable holder of a tag and handler; AdShowActivity sets adHandler to null after using it.
 */
package lib.shared.adtemplate.core;

/**
 * Plays one ad slot; AdShowActivity finds it by its hashCode.
 */
public class AdPlayer {
    public String tag;
    public AdHandler adHandler;
}
