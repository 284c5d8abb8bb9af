package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerCategory;

/**
 * The e-paper banner card.
 */
public class E_PaperCategory extends BannerCategory {
}
