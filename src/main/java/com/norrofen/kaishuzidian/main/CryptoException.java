/*
 * Checked exception that CryptoUtils throws, wrapping the underlying failure as its cause.
 */
package com.norrofen.kaishuzidian.main;

public class CryptoException extends Exception {
    public CryptoException() {
    }

    public CryptoException(String message, Throwable inner) {
        super(message, inner);
    }
}
