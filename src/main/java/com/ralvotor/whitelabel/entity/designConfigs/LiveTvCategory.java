package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerCategory;

/**
 * The live TV banner card.
 */
public class LiveTvCategory extends BannerCategory {
}
