package com.ralrolor.mobihelp;

/**
 * Which user details the feedback screen asks for.
 */
public enum FeedbackType {
    NAME_AND_EMAIL_REQUIRED
}
