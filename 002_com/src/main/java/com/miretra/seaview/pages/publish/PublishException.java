/*
 * Checked exception carrying a publish error message.
 */
package com.miretra.seaview.pages.publish;

/**
 * Publish specific exception
 */
public class PublishException extends Exception {
    public PublishException(String message) {
        super(message);
    }

}
