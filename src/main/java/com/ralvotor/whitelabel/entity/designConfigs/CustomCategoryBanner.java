package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;

/**
 * A banner card that opens a custom category.
 */
public class CustomCategoryBanner extends BannerCategory {
    public Category customCatObj;
}
