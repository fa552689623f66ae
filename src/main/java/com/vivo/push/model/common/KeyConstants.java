package com.vivo.push.model.common;

/** AES key and IV (base64) of the channel token kept at rest in the push preferences. */
public final class KeyConstants {
    public static final String TOKEN_CIPHER_KEY = "4tlwG83ELXjcJlAmmCcsMQ==";
    public static final String TOKEN_CIPHER_PARAM = "YnV/pwJYdZuEbWvC6wQgmw==";

    private KeyConstants() {
    }
}
