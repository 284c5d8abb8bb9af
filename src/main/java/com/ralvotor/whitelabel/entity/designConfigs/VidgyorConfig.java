package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Whether the live TV player is on, which pauses a story's video while it plays.
 */
public class VidgyorConfig {
    private boolean vidgyorEnable;

    public boolean isVidgyorEnable() {
        return vidgyorEnable;
    }
}
