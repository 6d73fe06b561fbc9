/*
 * Implements CipherStrategy with the standard Java crypto classes. Keys and outputs are Base64
 * with no line breaks. Every call builds its own Cipher, so the only state an instance holds is
 * the random source.
 */
package com.syleto.blablasolidarityshopping.util.sharedPrefs

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256 in GCM mode. Each value gets a fresh random IV, stored in front of its cipher text.
 */
class CipherStrategyImpl : CipherStrategy {

    private val random = SecureRandom()

    override fun generateKey(): String {
        val keyGenerator = KeyGenerator.getInstance(ALGORITHM)
        keyGenerator.init(KEY_SIZE_BITS, random)
        return Base64.encodeToString(keyGenerator.generateKey().encoded, Base64.NO_WRAP)
    }

    override fun encrypt(key: String, plainText: String): String {
        val iv = ByteArray(IV_SIZE_BYTES).also { random.nextBytes(it) }
        val cipher = cipher(Cipher.ENCRYPT_MODE, key, iv)
        // The output is the 12 IV bytes followed by the cipher text with its 16-byte tag appended;
        // for example, 5 plain bytes give 12 + 5 + 16 = 33 bytes, or 44 Base64 characters.
        return Base64.encodeToString(iv + cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    override fun decrypt(key: String, cipherText: String): String {
        val bytes = Base64.decode(cipherText, Base64.NO_WRAP)
        val cipher = cipher(Cipher.DECRYPT_MODE, key, bytes.copyOfRange(0, IV_SIZE_BYTES))
        // With a wrong key or altered data, tag verification fails and doFinal throws rather than
        // returning text.
        return String(cipher.doFinal(bytes, IV_SIZE_BYTES, bytes.size - IV_SIZE_BYTES), Charsets.UTF_8)
    }

    private fun cipher(mode: Int, key: String, iv: ByteArray): Cipher =
        Cipher.getInstance(TRANSFORMATION).apply {
            init(mode, SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), ALGORITHM), GCMParameterSpec(TAG_SIZE_BITS, iv))
        }

    private companion object {
        const val ALGORITHM = "AES"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val KEY_SIZE_BITS = 256
        /**
         * A 12-byte IV is the length GCM uses directly.
         */
        const val IV_SIZE_BYTES = 12
        const val TAG_SIZE_BITS = 128
    }
}
