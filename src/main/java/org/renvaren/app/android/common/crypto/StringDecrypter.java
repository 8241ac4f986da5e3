package org.renvaren.app.android.common.crypto;

import java.io.IOException;

/**
 * Decrypts encrypted asset text. Encrypted assets are not supported, so decrypt always fails.
 */
public class StringDecrypter {
    public StringDecrypter(String key) {
    }

    public String decrypt(String text) throws IOException {
        // Every call throws, whatever the key or the text.
        throw new IOException("encrypted assets not supported");
    }
}
