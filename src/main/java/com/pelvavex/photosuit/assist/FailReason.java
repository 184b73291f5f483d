package com.pelvavex.photosuit.assist;

// Why an image failed to load: the exception behind it.
public class FailReason {

    public final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }
}
