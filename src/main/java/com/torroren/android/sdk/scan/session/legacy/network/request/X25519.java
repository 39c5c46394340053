package com.torroren.android.sdk.scan.session.legacy.network.request;

import org.bouncycastle.crypto.engines.Salsa20Engine;
import org.bouncycastle.crypto.engines.XSalsa20Engine;
import org.bouncycastle.crypto.macs.Poly1305;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Pack;

import java.security.SecureRandom;

/** The box that UDP packets travel in: X25519 keys, XSalsa20-Poly1305 (NaCl's crypto_box). */
public final class X25519 {
    private static final SecureRandom RANDOM = new SecureRandom();

    private X25519() {
    }

    public static final class Keys {
        private Keys() {
        }

        public static byte[] generatePrivateKey() {
            byte[] key = new byte[32];
            org.bouncycastle.math.ec.rfc7748.X25519.generatePrivateKey(RANDOM, key);
            return key;
        }

        public static byte[] generatePublicKey(byte[] privateKey) {
            byte[] key = new byte[32];
            org.bouncycastle.math.ec.rfc7748.X25519.generatePublicKey(privateKey, 0, key, 0);
            return key;
        }
    }

    /** Seals and opens messages between one private key and the other side's public key. */
    public static final class SecretBox {
        private final byte[] key;

        public SecretBox(byte[] publicKey, byte[] privateKey) {
            byte[] shared = new byte[32];
            org.bouncycastle.math.ec.rfc7748.X25519.scalarMult(privateKey, 0, publicKey, 0, shared, 0);
            key = hsalsa20(shared);
        }

        public static int getMacSize() {
            return 16;
        }

        public byte[] nonce() {
            byte[] nonce = new byte[24];
            RANDOM.nextBytes(nonce);
            return nonce;
        }

        /** The tag, then the cipher text. */
        public byte[] seal(byte[] nonce, byte[] message) {
            XSalsa20Engine cipher = new XSalsa20Engine();
            byte[] polyKey = start(cipher, nonce);
            byte[] out = new byte[16 + message.length];
            cipher.processBytes(message, 0, message.length, out, 16);
            System.arraycopy(tag(polyKey, out), 0, out, 0, 16);
            return out;
        }

        /** The message, or null when the box was not sealed for this key or was changed. */
        public byte[] open(byte[] nonce, byte[] box) {
            if (box.length < 16) return null;
            XSalsa20Engine cipher = new XSalsa20Engine();
            byte[] polyKey = start(cipher, nonce);
            if (!Arrays.constantTimeAreEqual(tag(polyKey, box), Arrays.copyOf(box, 16))) return null;
            byte[] out = new byte[box.length - 16];
            cipher.processBytes(box, 16, out.length, out, 0);
            return out;
        }

        /** Starts the stream; its first 32 bytes key Poly1305. */
        private byte[] start(XSalsa20Engine cipher, byte[] nonce) {
            cipher.init(true, new ParametersWithIV(new KeyParameter(key), nonce));
            byte[] polyKey = new byte[32];
            cipher.processBytes(new byte[32], 0, 32, polyKey, 0);
            return polyKey;
        }

        /** Poly1305 of what follows the tag's place. */
        private static byte[] tag(byte[] polyKey, byte[] box) {
            Poly1305 mac = new Poly1305();
            mac.init(new KeyParameter(polyKey));
            mac.update(box, 16, box.length - 16);
            byte[] tag = new byte[16];
            mac.doFinal(tag, 0);
            return tag;
        }

        private static byte[] hsalsa20(byte[] shared) {
            int[] state = new int[16];
            int[] sigma = {0x61707865, 0x3320646e, 0x79622d32, 0x6b206574};
            state[0] = sigma[0];
            state[5] = sigma[1];
            state[10] = sigma[2];
            state[15] = sigma[3];
            for (int i = 0; i < 4; i++) {
                state[1 + i] = Pack.littleEndianToInt(shared, i * 4);
                state[11 + i] = Pack.littleEndianToInt(shared, 16 + i * 4);
            }
            int[] x = new int[16];
            Salsa20Engine.salsaCore(20, state, x);
            int[] words = {0, 5, 10, 15, 6, 7, 8, 9};
            byte[] out = new byte[32];
            for (int i = 0; i < 8; i++) {
                Pack.intToLittleEndian(x[words[i]] - state[words[i]], out, i * 4);
            }
            return out;
        }
    }
}
