package com.ralvotor.whitelabel.entity;

/**
 * The fields of the registration form: each shown or not, mandatory or not, with its label; and the colours of
 * its submit button ("#RRGGBB").
 */
public class CustomFormFields {

    public static class Field {
        public boolean isStatus;
        public boolean isMandatory;
        public String label;
    }

    public static class SubmitButton {
        public String backgroundColor;
        public String textColor;
    }

    public Field name;
    public Field mobile;
    public Field location;
    public Field email;
    public SubmitButton submitButton;
}
