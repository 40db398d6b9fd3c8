package com.prisania.easiwaydriver.android;

/**
 * Build constants, written the way the build would generate them; only what the code reads.
 */
public final class BuildConfig {
    public enum DeployPhase { Debug, Stage, Release }

    public static final DeployPhase DEPLOY_PHASE = DeployPhase.Release;
}
