package eu.ixnoria.startplayer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
