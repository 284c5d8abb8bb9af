/*
 * Wraps the registration form's field settings in one object.
 */
package com.ralvotor.whitelabel.entity;

public class CustomFormConfig {
    public CustomFormFields customFormFields;
}
