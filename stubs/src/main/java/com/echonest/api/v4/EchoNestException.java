/*
 * Part of the Echo Nest client stand-in (see EchoNestAPI): a failed request.
 */
package com.echonest.api.v4;

public class EchoNestException extends Exception {

    public EchoNestException(Throwable cause) {
        super(cause);
    }
}
