/*
 * Wraps one nested SubMenuConfig, which stays null until assigned.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

public class MenuConfig {
    public SubMenuConfig subMenuConfig;
}
