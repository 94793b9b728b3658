/*
 * Checks that PayloadCodec's static encrypt and decrypt undo each other on a short UTF-8 payload.
 */
package cn.alletia.nga.common.net.dto.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayloadCodecTest {

    @Test
    public void encryptedPayloadDecryptsToTheSameBytes() throws Exception {
        // Obtained before the static calls so any setup the instance does is finished by the time
        // encrypt runs.
        PayloadCodec.getInstance();
        byte[] plain = "{\"action=startup`\":2}".getBytes("UTF-8");
        byte[] sealed = PayloadCodec.encrypt(plain);
        // The sealed bytes must differ from the input, ruling out a pass-through codec, and
        // decrypting them must give back the exact input bytes.
        assertFalse(Arrays.equals(plain, sealed));
        assertArrayEquals(plain, PayloadCodec.decrypt(sealed));
    }
}
