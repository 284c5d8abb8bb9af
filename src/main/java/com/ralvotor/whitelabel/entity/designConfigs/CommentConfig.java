/*
 * A single public flag, status; as a Java field it defaults to false.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

public class CommentConfig {
    public boolean status;
}
